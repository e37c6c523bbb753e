// Stand-in for BannerItem: only what the mod calls.
package net.minecraft.world.item;

public class BannerItem extends net.minecraft.world.item.BlockItem {
}
