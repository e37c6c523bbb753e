// Stand-in for BannerRenderer: only what the mod calls.
package net.minecraft.client.renderer.blockentity;

public class BannerRenderer implements net.minecraft.client.renderer.blockentity.BlockEntityRenderer<net.minecraft.world.level.block.entity.BannerBlockEntity> {
}
