// Stand-in for Minecraft's BeaconScreen: only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.BeaconMenu;

/** The beacon window. */
public class BeaconScreen extends AbstractContainerScreen<BeaconMenu> {
    public BeaconScreen(BeaconMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }
}
