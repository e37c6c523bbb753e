// Stand-in for EnchantmentInstance: only what the mod calls.
package net.minecraft.world.item.enchantment;

public class EnchantmentInstance {
}
