/*
 * Runs the station scene's world render each frame: it returns with no level, refreshes cursor and
 * hand state, draws every renderer's stations and sparks, then the active station's extras, and
 * flushes the shared buffer source once at the end.
 */
package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.client.event.RenderLevelStageEvent;

public final class SceneRenderer {
    private SceneRenderer() {}

    /**
     * Skips when there is no neighbor or its shape is empty; the bounds grow 0.004 and shift by
     * minus the camera position because the pose is camera-relative.
     */
    private static void outlineNeighbor(PoseStack pose, MultiBufferSource buffers, Vec3 cam, ClientLevel level) {
        if (Scene.neighbor == null) return;
        VoxelShape shape = level.m_8055_(Scene.neighbor).m_60808_(level, Scene.neighbor);
        if (shape.m_83281_()) return;
        AABB box = shape.m_83215_().m_82338_(Scene.neighbor).m_82400_(0.004)
                .m_82386_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        LevelRenderer.m_109646_(pose, buffers.m_6299_(RenderType.m_110504_()),
                box, 1f, 0.88f, 0.6f, 0.75f);
    }

    public static void render(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) return;
        Camera camera = event.getCamera();
        Vec3 cam = camera.m_90583_();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();

        // Updated before any drawing so every renderer below sees this frame's cursor and hands.
        Scene.updateCursor();
        Hands.update(cam, camera.m_90590_());
        TableRenderer.renderAll(pose, buffers, cam, event.getFrustum(), level);
        FurnaceRenderer.renderAll(pose, buffers, cam, event.getFrustum(), level);
        EnchantRenderer.renderAll(pose, buffers, camera, event.getFrustum(), level);
        MenuRenderer.renderAll(pose, buffers, camera, event.getFrustum(), level);
        ShelfBooks.renderAll(pose, buffers, camera, event.getFrustum(), level);
        Fx.renderSparks(pose, buffers, camera, Scene.frameDt);

        ClientStation station = Scene.station;
        if (Scene.active() && station != null) {
            int light = LevelRenderer.m_109541_(level, station.lightPos());
            // World items and the neighbor outline appear only in ACTIVE; body and hands draw
            // whenever free look doesn't show the body.
            if (Scene.phase == Scene.Phase.ACTIVE) {
                station.renderWorld(pose, buffers, cam, light);
                outlineNeighbor(pose, buffers, cam, level);
            }
            if (!FreeLook.showsBody()) {
                station.renderBody(pose, buffers, cam, light);
                Hands.render(pose, buffers, cam, camera.m_90590_(), light);
            }
        }
        // One flush submits everything queued above before the probe samples.
        buffers.m_109911_();
        if (Showcase.ENABLED) FrameProbe.sample(camera);
    }
}
