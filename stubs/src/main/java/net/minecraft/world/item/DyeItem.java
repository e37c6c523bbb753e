// Stand-in for DyeItem: only what the mod calls.
package net.minecraft.world.item;

public class DyeItem extends net.minecraft.world.item.Item {
}
