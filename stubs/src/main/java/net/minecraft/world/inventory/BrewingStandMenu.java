// Stand-in for BrewingStandMenu: only what the mod calls.
package net.minecraft.world.inventory;

public class BrewingStandMenu extends net.minecraft.world.inventory.AbstractContainerMenu {
}
