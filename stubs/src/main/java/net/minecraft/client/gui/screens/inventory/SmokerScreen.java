// Stand-in for Minecraft's SmokerScreen: only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.SmokerMenu;

/** The smoker window. */
public class SmokerScreen extends AbstractFurnaceScreen<SmokerMenu> {
    public SmokerScreen(SmokerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }
}
