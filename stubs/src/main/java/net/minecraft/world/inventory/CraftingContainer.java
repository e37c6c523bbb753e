// Stand-in for CraftingContainer: only what the mod calls.
package net.minecraft.world.inventory;

public interface CraftingContainer extends net.minecraft.world.Container {
}
