// Stand-in for StonecutterMenu: only what the mod calls.
package net.minecraft.world.inventory;

public class StonecutterMenu extends net.minecraft.world.inventory.AbstractContainerMenu {
}
