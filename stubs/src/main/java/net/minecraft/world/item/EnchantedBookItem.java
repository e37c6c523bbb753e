// Stand-in for EnchantedBookItem: only what the mod calls.
package net.minecraft.world.item;

public class EnchantedBookItem extends net.minecraft.world.item.Item {
}
