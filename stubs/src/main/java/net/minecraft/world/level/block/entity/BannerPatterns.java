// Stand-in for BannerPatterns: only what the mod calls.
package net.minecraft.world.level.block.entity;

public class BannerPatterns {
}
