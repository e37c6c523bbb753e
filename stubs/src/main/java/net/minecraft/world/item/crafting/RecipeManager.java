// Stand-in for RecipeManager: only what the mod calls.
package net.minecraft.world.item.crafting;

public class RecipeManager {
    public interface CachedCheck<C extends net.minecraft.world.Container, T extends net.minecraft.world.item.crafting.Recipe<C>> {
    }
}
