// Stand-in for AnvilScreen: only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

public class AnvilScreen extends net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<net.minecraft.world.inventory.AnvilMenu> {
}
