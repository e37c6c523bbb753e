// Stand-in for LecternRenderer: only what the mod calls.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.LecternBlockEntity;

public class LecternRenderer implements BlockEntityRenderer<LecternBlockEntity> {
    /**
     * The book on the lectern (LecternRendererMixin's target): the book is placed inside its own
     * push/pop of the pose, and nothing is drawn.
     */
    public void render(LecternBlockEntity lectern, float partialTick, PoseStack pose, MultiBufferSource buffers,
                       int light, int overlay) {
        pose.pushPose();
        pose.popPose();
    }

    @Override
    public void m_6922_(LecternBlockEntity lectern, float partialTick, PoseStack pose, MultiBufferSource buffers,
                        int light, int overlay) {
        render(lectern, partialTick, pose, buffers, light, overlay);
    }
}
