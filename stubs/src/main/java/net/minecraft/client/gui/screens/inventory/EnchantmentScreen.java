// Stand-in for Minecraft's EnchantmentScreen: only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.EnchantmentMenu;

/** The enchanting table window. */
public class EnchantmentScreen extends AbstractContainerScreen<EnchantmentMenu> {
    public EnchantmentScreen(EnchantmentMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }
}
