// Stand-in for RecipeType: only what the mod calls.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends net.minecraft.world.item.crafting.Recipe<?>> {
}
