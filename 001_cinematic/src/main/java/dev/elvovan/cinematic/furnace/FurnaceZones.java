package dev.elvovan.cinematic.furnace;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * World-space geometry for points on a cooker's front and top faces.
 */
public final class FurnaceZones {

    /**
     * Slot indices into the cooker's container; FurnaceWatch reads slots 0 to 2.
     */
    public static final int INPUT = 0;
    public static final int FUEL = 1;
    public static final int RESULT = 2;

    /** Which face a zone lives on — the front or the top. */
    public enum Face { FRONT, TOP }

    private FurnaceZones() {}

    /**
     * The cooker's local-right for a facing: the opposite direction turned clockwise.
     */
    public static Direction right(Direction facing) {
        // Example: facing NORTH gives opposite SOUTH, then clockwise WEST. That is the right-hand
        // side for a viewer standing in front of the face.
        return facing.m_122424_().m_122427_();
    }

    /**
     * The world point for (u, v) on the selected face, offset by {@code out}
     * away from that face.
     */
    public static Vec3 point(BlockPos pos, Direction facing, Face face, double u, double v, double out) {
        return face == Face.FRONT ? point(pos, facing, u, v, out) : top(pos, facing, u, v, out);
    }

    /**
     * The world point for (u, v) on the front face, pushed out from the
     * face by {@code out} along its normal — 0 rests on the casing. v is
     * measured from the block's floor.
     */
    public static Vec3 point(BlockPos pos, Direction facing, double u, double v, double out) {
        Direction right = right(facing);
        // The centre is pushed 0.5 + out along the facing, so out = 0 lands on the front face. u =
        // 0.5 is the face centre, and u = 0 or 1 are its left and right edges.
        return new Vec3(
            pos.m_123341_() + 0.5 + facing.m_122429_() * (0.5 + out) + right.m_122429_() * (u - 0.5),
            pos.m_123342_() + v,
            pos.m_123343_() + 0.5 + facing.m_122431_() * (0.5 + out) + right.m_122431_() * (u - 0.5));
    }

    /** The world point for (u, v) on the top face — u strafes, v is depth from the front edge. */
    public static Vec3 top(BlockPos pos, Direction facing, double u, double v, double up) {
        Direction right = right(facing);
        // v = 0 is the front edge, since 0.5 - 0 puts the point on the front plane. v = 1 is the
        // back edge. y sits at the block top plus up.
        return new Vec3(
            pos.m_123341_() + 0.5 + facing.m_122429_() * (0.5 - v) + right.m_122429_() * (u - 0.5),
            pos.m_123342_() + 1.0 + up,
            pos.m_123343_() + 0.5 + facing.m_122431_() * (0.5 - v) + right.m_122431_() * (u - 0.5));
    }
}
