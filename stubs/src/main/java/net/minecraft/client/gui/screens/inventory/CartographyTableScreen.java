// Stand-in for Minecraft's CartographyTableScreen: only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.CartographyTableMenu;

/** The cartography table window. */
public class CartographyTableScreen extends AbstractContainerScreen<CartographyTableMenu> {
    public CartographyTableScreen(CartographyTableMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }
}
