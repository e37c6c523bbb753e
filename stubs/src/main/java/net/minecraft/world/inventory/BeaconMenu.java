// Stand-in for BeaconMenu: only what the mod calls.
package net.minecraft.world.inventory;

public class BeaconMenu extends net.minecraft.world.inventory.AbstractContainerMenu {
}
