/*
 * Provides entry points that campfire and lectern rendering can call to apply a custom layout.
 * campfire draws the food itself and returns true, or returns false to leave the vanilla drawing
 * alone. lectern adjusts a pose so the book lands at the layout's point, rotation and scale, and
 * customLectern reports whether that layout differs from vanilla.
 */
package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.elvovan.cinematic.station.StationKind;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.phys.Vec3;

/** Integration points shared by station rendering paths. Vanilla rendering is left alone while a layout is vanilla. */
public final class StationDisplayLayouts {
    private StationDisplayLayouts() {
    }

    /**
     * Returns false, drawing nothing, when the server lacks the mod or the campfire layout is
     * vanilla.
     */
    public static boolean campfire(CampfireBlockEntity fire, PoseStack pose, MultiBufferSource buffers, int light) {
        if (!ClientOnly.serverHasMod()) {
            return false;
        }
        SpatialAppearance layout = SpatialLayouts.current(StationKind.CAMPFIRE);
        if (layout.equals(SpatialAppearance.VANILLA)) {
            return false;
        }
        BlockPos pos = fire.m_58899_();
        Direction facing = fire.m_58900_().m_61143_(CampfireBlock.f_51230_);
        SpatialAppearance.Frame frame = RemainingLayouts.frame(StationKind.CAMPFIRE, pos, facing);
        for (int i = 0; i < fire.m_59065_().size(); i++) {
            ItemStack food = fire.m_59065_().get(i);
            if (!food.m_41619_()) {
                // Each slot turns a further step from the block's facing through (i + facing's
                // index) mod 4, and the layout rotation is added on top.
                Direction turn = Direction.m_122407_((i + facing.m_122416_()) % 4);
                ItemPlacer.drawOriented(pose, buffers, Vec3.m_82528_(pos), food,
                        layout.point(frame, i),
                        Axis.f_252436_.m_252977_(-turn.m_122435_() - (float) layout.rotation(i))
                                .mul(Axis.f_252529_.m_252977_(90.0F)),
                        0.375F * layout.scale(i), light);
            }
        }
        return true;
    }

    public static boolean customLectern() {
        return !SpatialLayouts.current(StationKind.LECTERN).equals(SpatialAppearance.VANILLA);
    }

    /**
     * Changes the pose in place and does not restore it. Read from the last call back, it moves
     * the vanilla base point to the origin, scales it there and rotates it about the frame normal,
     * then moves it to the layout point. The book keeps its shape but takes the layout's position,
     * turn and size. Points are taken relative to the block corner.
     */
    public static void lectern(LecternBlockEntity lectern, PoseStack pose) {
        BlockPos pos = lectern.m_58899_();
        SpatialAppearance.Frame frame = RemainingLayouts.frame(StationKind.LECTERN, pos,
                lectern.m_58900_().m_61143_(LecternBlock.f_54465_));
        SpatialAppearance layout = SpatialLayouts.current(StationKind.LECTERN);
        Vec3 from = frame.base(0).m_82546_(Vec3.m_82528_(pos));
        Vec3 to = layout.point(frame, 0).m_82546_(Vec3.m_82528_(pos));
        Vec3 normal = frame.normal();
        pose.m_85837_(to.f_82479_, to.f_82480_, to.f_82481_);
        pose.m_252781_(new org.joml.Quaternionf().rotationAxis(
                (float) Math.toRadians(layout.rotation(0)), (float) normal.f_82479_,
                (float) normal.f_82480_, (float) normal.f_82481_));
        float scale = layout.scale(0);
        pose.m_85841_(scale, scale, scale);
        pose.m_85837_(-from.f_82479_, -from.f_82480_, -from.f_82481_);
    }
}
