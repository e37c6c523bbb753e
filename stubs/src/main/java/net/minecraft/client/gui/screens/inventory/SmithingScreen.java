// Stand-in for Minecraft's SmithingScreen: only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.SmithingMenu;

/** The smithing table window. */
public class SmithingScreen extends ItemCombinerScreen<SmithingMenu> {
    public SmithingScreen(SmithingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }
}
