// Stand-in for EnchantmentHelper: only what the mod calls.
package net.minecraft.world.item.enchantment;

public class EnchantmentHelper {
}
