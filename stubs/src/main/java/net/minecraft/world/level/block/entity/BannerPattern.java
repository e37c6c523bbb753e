// Stand-in for BannerPattern: only what the mod calls.
package net.minecraft.world.level.block.entity;

public class BannerPattern {
}
