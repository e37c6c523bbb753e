// Stand-in for Minecraft's StonecutterScreen: only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.StonecutterMenu;

/** The stonecutter window. */
public class StonecutterScreen extends AbstractContainerScreen<StonecutterMenu> {
    public StonecutterScreen(StonecutterMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }
}
