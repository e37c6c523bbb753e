// Stand-in for BannerPatternItem: only what the mod calls.
package net.minecraft.world.item;

public class BannerPatternItem extends net.minecraft.world.item.Item {
}
