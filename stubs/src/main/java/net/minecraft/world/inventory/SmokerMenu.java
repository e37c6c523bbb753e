// Stand-in for SmokerMenu: only what the mod calls.
package net.minecraft.world.inventory;

public class SmokerMenu extends net.minecraft.world.inventory.AbstractFurnaceMenu {
}
