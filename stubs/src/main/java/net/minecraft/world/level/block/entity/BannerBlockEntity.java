// Stand-in for BannerBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

public class BannerBlockEntity extends net.minecraft.world.level.block.entity.BlockEntity {
}
