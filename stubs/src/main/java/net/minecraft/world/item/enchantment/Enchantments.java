// Stand-in for Enchantments: only what the mod calls.
package net.minecraft.world.item.enchantment;

public class Enchantments {
}
