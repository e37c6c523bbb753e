// Stand-in for Minecraft's BlockGetter: only what the mod calls.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Something blocks can be read from; casts rays through their shapes. */
public interface BlockGetter {
    /** getBlockState */
    BlockState m_8055_(BlockPos pos);

    default BlockState getBlockState(BlockPos pos) { return m_8055_(pos); }

    /** getBlockEntity */
    @Nullable
    BlockEntity m_7702_(BlockPos pos);

    @Nullable
    default BlockEntity getBlockEntity(BlockPos pos) { return m_7702_(pos); }

    /**
     * clip: visits the blocks the ray passes through, in order (a grid walk), and tests each
     * block's shape boxes; the first box entered gives the hit point and face, otherwise a miss.
     */
    default BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int sx = dx > 0 ? 1 : dx < 0 ? -1 : 0, sy = dy > 0 ? 1 : dy < 0 ? -1 : 0, sz = dz > 0 ? 1 : dz < 0 ? -1 : 0;
        double tdx = sx == 0 ? Double.MAX_VALUE : 1 / Math.abs(dx);
        double tdy = sy == 0 ? Double.MAX_VALUE : 1 / Math.abs(dy);
        double tdz = sz == 0 ? Double.MAX_VALUE : 1 / Math.abs(dz);
        double tx = sx == 0 ? Double.MAX_VALUE : (sx > 0 ? x + 1 - from.x : from.x - x) * tdx;
        double ty = sy == 0 ? Double.MAX_VALUE : (sy > 0 ? y + 1 - from.y : from.y - y) * tdy;
        double tz = sz == 0 ? Double.MAX_VALUE : (sz > 0 ? z + 1 - from.z : from.z - z) * tdz;
        // The walk stops after 4096 blocks and reports a miss; Minecraft's walk has no cap.
        for (int guard = 0; guard < 4096; guard++) {
            BlockHitResult hit = clipBlock(context, new BlockPos(x, y, z), from, to);
            if (hit != null) return hit;
            if (tx > 1 && ty > 1 && tz > 1) break;
            if (tx <= ty && tx <= tz) { x += sx; tx += tdx; }
            else if (ty <= tz) { y += sy; ty += tdy; }
            else { z += sz; tz += tdz; }
        }
        Direction face = Direction.m_122366_(-dx, -dy, -dz);
        return BlockHitResult.m_82426_(to, face, BlockPos.m_274561_(to.x, to.y, to.z));
    }

    /** The nearest box of the block at pos that the segment enters, as a hit, or null. */
    @Nullable
    private BlockHitResult clipBlock(ClipContext context, BlockPos pos, Vec3 from, Vec3 to) {
        // Only the block shape is tested; Minecraft's clip also tests the fluid shape from the
        // context and keeps the closer hit.
        VoxelShape shape = context.getBlockShape(m_8055_(pos), this, pos);
        if (shape.m_83281_()) return null;
        Vec3 best = null;
        AABB bestBox = null;
        for (AABB local : shape.toAabbs()) {
            AABB box = local.m_82338_(pos);
            if (box.m_82390_(from)) return new BlockHitResult(from, Direction.m_122366_(-(to.x - from.x), -(to.y - from.y), -(to.z - from.z)), pos, true);
            Vec3 p = box.m_82371_(from, to).orElse(null);
            if (p != null && (best == null || p.m_82557_(from) < best.m_82557_(from))) {
                best = p;
                bestBox = box;
            }
        }
        return best == null ? null : new BlockHitResult(best, faceOf(bestBox, best), pos, false);
    }

    /** The face of the box the point lies on (the closest one). */
    private static Direction faceOf(AABB b, Vec3 p) {
        double[] dist = {Math.abs(p.x - b.f_82288_), Math.abs(p.x - b.f_82291_), Math.abs(p.y - b.f_82289_),
                Math.abs(p.y - b.f_82292_), Math.abs(p.z - b.f_82290_), Math.abs(p.z - b.f_82293_)};
        Direction[] faces = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
        int k = 0;
        for (int i = 1; i < 6; i++) if (dist[i] < dist[k]) k = i;
        return faces[k];
    }
}
