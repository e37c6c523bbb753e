// Stand-in for AbstractContainerMenu: only what the mod calls.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
}
