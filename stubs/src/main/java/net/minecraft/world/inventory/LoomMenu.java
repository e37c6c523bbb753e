// Stand-in for LoomMenu: only what the mod calls.
package net.minecraft.world.inventory;

public class LoomMenu extends net.minecraft.world.inventory.AbstractContainerMenu {
}
