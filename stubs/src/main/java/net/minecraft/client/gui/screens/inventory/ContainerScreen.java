// Stand-in for ContainerScreen: only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

public class ContainerScreen extends net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<net.minecraft.world.inventory.ChestMenu> {
}
