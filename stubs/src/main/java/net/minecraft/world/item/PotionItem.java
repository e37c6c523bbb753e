// Stand-in for PotionItem: only what the mod calls.
package net.minecraft.world.item;

public class PotionItem extends net.minecraft.world.item.Item {
}
