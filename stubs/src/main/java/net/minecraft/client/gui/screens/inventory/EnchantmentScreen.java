// Stand-in for EnchantmentScreen: only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

public class EnchantmentScreen extends net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<net.minecraft.world.inventory.EnchantmentMenu> {
}
