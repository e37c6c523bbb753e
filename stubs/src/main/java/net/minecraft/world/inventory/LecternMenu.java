// Stand-in for LecternMenu: only what the mod calls.
package net.minecraft.world.inventory;

public class LecternMenu extends net.minecraft.world.inventory.AbstractContainerMenu {
}
