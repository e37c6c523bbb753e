// Stand-in for GrindstoneMenu: only what the mod calls.
package net.minecraft.world.inventory;

public class GrindstoneMenu extends net.minecraft.world.inventory.AbstractContainerMenu {
}
