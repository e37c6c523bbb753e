package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.Direction;

/** The free-flying arm, built from three cubes of the player skin: the upper arm, the
 *  hand below it, and a cap carrying the top face. {@link #render} takes a stretch
 *  factor and scales only the {@code upper} cube about the elbow; the {@code hand}
 *  and {@code cap} cubes stay rigid. */
public final class ArmMesh {
    /** Length of the upper arm cube. */
    public static final float UPPER = 8;
    /** Length of the hand cube. */
    public static final float HAND = 4;

    private final ModelPart.Cube upper, hand, cap;

    private ArmMesh(int u, int v, float x0, float width, float grow) {
        // Only the four sides are shared; the top and bottom faces are split between the cap and
        // the upper cube so none is drawn twice.
        Set<Direction> sides = EnumSet.of(Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST);
        Set<Direction> upperFaces = EnumSet.copyOf(sides);
        upperFaces.add(Direction.DOWN); // the top face is drawn by the cap
        // Each cube's UV origin is the arm's corner on the 64x64 skin sheet; grow inflates every
        // axis equally for the sleeve layer.
        upper = new ModelPart.Cube(u, v, x0, -2, -2, width, UPPER, 4, grow, grow, grow, false, 64, 64, upperFaces);
        // The hand starts 6 px below the pivot, at the elbow, and takes the skin rows 8 px lower.
        hand = new ModelPart.Cube(u, v + 8, x0, 6, -2, width, 4, 4, grow, grow, grow, false, 64, 64, sides);
        // The cap spans the whole 12 px arm but shows only its top face, so stretching the upper
        // cube never moves the top of the arm.
        cap = new ModelPart.Cube(u, v, x0, -2, -2, width, 12, 4, grow, grow, grow, false, 64, 64, EnumSet.of(Direction.UP));
    }

    // Right arm occupies u=40,v=16 in the 64² sheet and the left sits at 32,48; the
    // sleeve is the matching second layer, inflated by 0.25.
    private static final ArmMesh RIGHT_WIDE = new ArmMesh(40, 16, -3, 4, 0);
    private static final ArmMesh RIGHT_WIDE_SLEEVE = new ArmMesh(40, 32, -3, 4, 0.25F);
    private static final ArmMesh LEFT_WIDE = new ArmMesh(32, 48, -1, 4, 0);
    private static final ArmMesh LEFT_WIDE_SLEEVE = new ArmMesh(48, 48, -1, 4, 0.25F);
    private static final ArmMesh RIGHT_SLIM = new ArmMesh(40, 16, -2, 3, 0);
    private static final ArmMesh RIGHT_SLIM_SLEEVE = new ArmMesh(40, 32, -2, 3, 0.25F);
    private static final ArmMesh LEFT_SLIM = new ArmMesh(32, 48, -1, 3, 0);
    private static final ArmMesh LEFT_SLIM_SLEEVE = new ArmMesh(48, 48, -1, 3, 0.25F);

    public static ArmMesh arm(boolean right, boolean slim) {
        return right ? (slim ? RIGHT_SLIM : RIGHT_WIDE) : (slim ? LEFT_SLIM : LEFT_WIDE);
    }

    public static ArmMesh sleeve(boolean right, boolean slim) {
        return right ? (slim ? RIGHT_SLIM_SLEEVE : RIGHT_WIDE_SLEEVE)
                : (slim ? LEFT_SLIM_SLEEVE : LEFT_WIDE_SLEEVE);
    }

    /** Expects the pose already anchored at the shoulder. */
    public void render(PoseStack pose, VertexConsumer buffer, int light, int overlay, float stretch) {
        // Drawn before the push, so the stretch scale never reaches the hand or cap.
        hand.m_171332_(pose.m_85850_(), buffer, light, overlay, 1, 1, 1, 1);
        cap.m_171332_(pose.m_85850_(), buffer, light, overlay, 1, 1, 1, 1);
        pose.m_85836_();
        float joint = 0.375F; // the elbow, 6 px below the pivot, in blocks
        // Translate, scale, translate back: scales about y=0.375 so the elbow stays put; a stretch
        // of 1 leaves the cube unchanged.
        pose.m_252880_(0, joint, 0);
        pose.m_85841_(1, stretch, 1); // stretch the upper arm about the elbow
        pose.m_252880_(0, -joint, 0);
        upper.m_171332_(pose.m_85850_(), buffer, light, overlay, 1, 1, 1, 1);
        pose.m_85849_();
    }
}
