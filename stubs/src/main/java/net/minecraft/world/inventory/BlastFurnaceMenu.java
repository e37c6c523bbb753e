// Stand-in for BlastFurnaceMenu: only what the mod calls.
package net.minecraft.world.inventory;

public class BlastFurnaceMenu extends net.minecraft.world.inventory.AbstractFurnaceMenu {
}
