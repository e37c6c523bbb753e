// Stand-in for ItemCombinerMenu: only what the mod calls.
package net.minecraft.world.inventory;

public abstract class ItemCombinerMenu extends net.minecraft.world.inventory.AbstractContainerMenu {
}
