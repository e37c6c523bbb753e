// Stand-in for EnchantmentNames: only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

public class EnchantmentNames {
}
