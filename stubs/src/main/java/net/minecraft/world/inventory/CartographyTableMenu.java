// Stand-in for CartographyTableMenu: only what the mod calls.
package net.minecraft.world.inventory;

public class CartographyTableMenu extends net.minecraft.world.inventory.AbstractContainerMenu {
}
