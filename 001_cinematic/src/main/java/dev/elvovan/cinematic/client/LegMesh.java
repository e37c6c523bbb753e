package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.EnumSet;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** The player's legs, drawn as two skinned boxes each (thigh and shin) bent at the knee.
 *
 *  Each box is drawn in a rotated frame whose y axis runs along its segment and is stretched to the
 *  segment's length; the x axis is kept as close as possible to the given outward direction. */
public final class LegMesh {

    /** The two boxes of one leg: the thigh with its top face, the shin without. */
    private final ModelPart.Cube thigh, shin;

    /** Length of one leg box in model pixels. */
    private static final float HALF = 6f;

    private LegMesh(int u, int v, float grow) {
        EnumSet<Direction> sides = EnumSet.of(Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST);
        EnumSet<Direction> thighFaces = EnumSet.copyOf(sides);
        thighFaces.add(Direction.DOWN);
        // The thigh keeps its min-y face to close the hip, and the shin is drawn without caps. Both
        // use the skin's 64×64 layout.
        thigh = new ModelPart.Cube(u, v, -2, 0, -2, 4, 6, 4, grow, grow, grow, false, 64, 64, thighFaces);
        shin = new ModelPart.Cube(u, v + 6, -2, 0, -2, 4, 6, 4, grow, grow, grow, false, 64, 64, sides);
    }

    private static final LegMesh RIGHT = new LegMesh(0, 16, 0f);
    /**
     * The pants layers grow by 0.25 pixel, so they enclose the skin boxes.
     */
    private static final LegMesh RIGHT_PANTS = new LegMesh(0, 32, 0.25f);
    private static final LegMesh LEFT = new LegMesh(16, 48, 0f);
    private static final LegMesh LEFT_PANTS = new LegMesh(0, 48, 0.25f);

    /** Both segments of a leg, as far as the sole. */
    static void draw(PoseStack pose, MultiBufferSource buffers, Vec3 cam, LocalPlayer player,
                     boolean right, Vec3 hip, Vec3 knee, Vec3 foot, Vec3 side, int light) {
        ResourceLocation skin = player.m_108560_();
        LegMesh body = right ? RIGHT : LEFT;
        LegMesh pants = right ? RIGHT_PANTS : LEFT_PANTS;
        boolean openPants = player.m_36170_(right ? PlayerModelPart.RIGHT_PANTS_LEG : PlayerModelPart.LEFT_PANTS_LEG);
        segment(pose, buffers.m_6299_(RenderType.m_110446_(skin)), cam, body.thigh, hip, knee, side, light);
        segment(pose, buffers.m_6299_(RenderType.m_110446_(skin)), cam, body.shin, knee, foot, side, light);
        // The overlay layer is drawn only when the player's skin settings show that pants leg.
        if (openPants) {
            segment(pose, buffers.m_6299_(RenderType.m_110473_(skin)), cam, pants.thigh, hip, knee, side, light);
            segment(pose, buffers.m_6299_(RenderType.m_110473_(skin)), cam, pants.shin, knee, foot, side, light);
        }
    }

    private static void segment(PoseStack pose, VertexConsumer buffer, Vec3 cam, ModelPart.Cube cube,
                                Vec3 from, Vec3 to, Vec3 side, int light) {
        Vec3 dir = to.m_82546_(from);
        double length = dir.m_82553_();
        // Segments shorter than 0.1 mm are skipped, because normalising them would divide by a
        // near-zero length.
        if (length < 1e-4) return;
        dir = dir.m_82490_(1 / length);
        // This removes the part of side that lies along the leg, leaving an outward x axis
        // perpendicular to the segment.
        Vec3 x = side.m_82546_(dir.m_82490_(side.m_82526_(dir)));
        // When side is parallel to the leg, up × leg is used instead. A leg pointing straight up
        // would give a zero vector here too.
        if (x.m_82556_() < 1e-6) x = new Vec3(0, 1, 0).m_82537_(dir);   // side and leg agree - any side
        x = x.m_82541_();
        // x, the leg direction and z form an orthonormal frame whose columns become the rotation.
        Vec3 z = x.m_82537_(dir);
        Matrix3f axes = new Matrix3f(new Vector3f((float) x.f_82479_, (float) x.f_82480_, (float) x.f_82481_),
                                     new Vector3f((float) dir.f_82479_, (float) dir.f_82480_, (float) dir.f_82481_),
                                     new Vector3f((float) z.f_82479_, (float) z.f_82480_, (float) z.f_82481_));
        Quaternionf rot = axes.getNormalizedRotation(new Quaternionf());

        float scale = 0.55f;
        // The cube is 6 model pixels tall, and a pixel is 1/16 block times scale. For example, a
        // 0.4-block segment gives stretch 0.4 × 16 / 0.55 / 6 ≈ 1.94.
        float stretch = (float) (length * 16.0 / scale / 6.0);
        pose.m_85836_();
        pose.m_85837_(from.f_82479_ - cam.f_82479_, from.f_82480_ - cam.f_82480_, from.f_82481_ - cam.f_82481_);
        pose.m_252781_(rot);
        pose.m_85841_(scale, scale * stretch, scale);
        cube.m_171332_(pose.m_85850_(), buffer, light, OverlayTexture.f_118083_, 1, 1, 1, 1);
        pose.m_85849_();
    }
}
