// Stand-in for FurnaceMenu: only what the mod calls.
package net.minecraft.world.inventory;

public class FurnaceMenu extends net.minecraft.world.inventory.AbstractFurnaceMenu {
}
