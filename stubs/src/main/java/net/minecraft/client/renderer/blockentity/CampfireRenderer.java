// Stand-in for CampfireRenderer: only what the mod calls.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;

public class CampfireRenderer implements BlockEntityRenderer<CampfireBlockEntity> {
    /** The food on the fire (CampfireRendererMixin's target): nothing is drawn. */
    public void render(CampfireBlockEntity fire, float partialTick, PoseStack pose, MultiBufferSource buffers,
                       int light, int overlay) {}

    @Override
    public void m_6922_(CampfireBlockEntity fire, float partialTick, PoseStack pose, MultiBufferSource buffers,
                        int light, int overlay) {
        render(fire, partialTick, pose, buffers, light, overlay);
    }
}
