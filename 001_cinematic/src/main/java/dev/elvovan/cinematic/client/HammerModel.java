package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.elvovan.cinematic.Cinematic;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.model.data.ModelData;

import org.joml.Matrix3f;
import org.joml.Quaternionf;

/**
 * A hammer prop, drawn from its baked model either at a point in the world
 * or in the first-person arm.
 */
public final class HammerModel {
    private HammerModel() {}

    public static final ResourceLocation LOCATION =
            Cinematic.id("prop/hammer");

    /** Scale of the model when drawn in the world. */
    private static final float SCALE = 0.30f;

    static BakedModel model() {
        return Minecraft.m_91087_().m_91304_().getModel(LOCATION);
    }

    /** Where the hand grips, in model units; the model is drawn with this point at the origin. */
    private static final Vec3 GRIP = new Vec3(0.5, 0.18, 0.5);

    /** Where the head strikes, as offsets from {@link #GRIP} in world units. */
    static final double STRIKE_ALONG = (1.125 - GRIP.f_82480_) * SCALE;
    static final double STRIKE_ACROSS = 0.375F * SCALE;

    /** Scale of the model when held in the first-person arm. */
    private static final float ARM_SCALE = 0.39000002F;

    /** Tilt of the hammer in the first-person hand. */
    private static final double WRIST = Math.toRadians(18.0);

    /**
     * Draw the hammer with its grip at a world point, the shaft along {@code along}
     * and the head along {@code headAxis}.
     */
    static void render(
            PoseStack pose, MultiBufferSource buffers, Vec3 camera, Vec3 grip,
            Vec3 along, Vec3 headAxis, int light) {
        pose.m_85836_();
        // Positions are camera-relative, matching a pose stack already in camera space.
        pose.m_85837_(
                grip.f_82479_ - camera.f_82479_,
                grip.f_82480_ - camera.f_82480_,
                grip.f_82481_ - camera.f_82481_);
        draw(pose, buffers, along, headAxis, SCALE, light);
        pose.m_85849_();
    }

    /** Draw the hammer in the first-person arm, scaled by {@code shown}. */
    static void renderInArm(PoseStack pose, MultiBufferSource buffers, double shown, int light) {
        pose.m_85836_();
        pose.m_252880_(-0.0625f, 0.6f, -0.1f);
        // The shaft and head axes are both rotated by WRIST about X. They stay unit length and
        // orthogonal, as draw's rotation needs.
        draw(pose, buffers, new Vec3(0, Math.cos(WRIST), -Math.sin(WRIST)),
                new Vec3(0, -Math.sin(WRIST), -Math.cos(WRIST)),
                (float) (ARM_SCALE * shown), light);
        pose.m_85849_();
    }

    /**
     * Rotate so {@code headAxis} becomes model X, {@code along} model Y and their
     * cross product model Z, then draw the baked model around its grip.
     */
    private static void draw(
            PoseStack pose, MultiBufferSource buffers, Vec3 along,
            Vec3 headAxis, float scale, int light) {
        // headAxis and along are expected to be orthonormal; getNormalizedRotation only recovers
        // the nearest rotation when they are not.
        Vec3 z = headAxis.m_82537_(along);
        Quaternionf rotation = new Matrix3f(
                (float) headAxis.f_82479_, (float) headAxis.f_82480_, (float) headAxis.f_82481_,
                (float) along.f_82479_, (float) along.f_82480_, (float) along.f_82481_,
                (float) z.f_82479_, (float) z.f_82480_, (float) z.f_82481_)
                .getNormalizedRotation(new Quaternionf());
        pose.m_85836_();
        pose.m_252781_(rotation);
        // Scaling comes before the grip translation, so GRIP stays in model units and lands on the
        // pivot origin.
        pose.m_85841_(scale, scale, scale);
        pose.m_85837_(-GRIP.f_82479_, -GRIP.f_82480_, -GRIP.f_82481_);
        Minecraft.m_91087_().m_91289_().m_110937_().renderModel(
                pose.m_85850_(),
                buffers.m_6299_(RenderType.m_110458_(InventoryMenu.f_39692_)),
                null, model(), 1, 1, 1, light, OverlayTexture.f_118083_, ModelData.EMPTY, null);
        pose.m_85849_();
    }
}
