// Stand-in for ChestMenu: only what the mod calls.
package net.minecraft.world.inventory;

public class ChestMenu extends net.minecraft.world.inventory.AbstractContainerMenu {
}
