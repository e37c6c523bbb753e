// Stand-in for CraftingMenu: only what the mod calls.
package net.minecraft.world.inventory;

public class CraftingMenu extends net.minecraft.world.inventory.AbstractContainerMenu {
}
