// Stand-in for InventoryMenu: only what the mod calls.
package net.minecraft.world.inventory;

public class InventoryMenu extends net.minecraft.world.inventory.AbstractContainerMenu {
}
