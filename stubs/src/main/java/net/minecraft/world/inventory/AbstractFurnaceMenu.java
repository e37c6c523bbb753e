// Stand-in for AbstractFurnaceMenu: only what the mod calls.
package net.minecraft.world.inventory;

public abstract class AbstractFurnaceMenu extends net.minecraft.world.inventory.AbstractContainerMenu {
}
