/*
 * Describes a crafting-table top as an immutable value and turns it into world positions, cell
 * indices, render transforms and item bounds. The compact constructor bounds every field, then
 * shrinks the rotated footprint and its offset to fit the block, so every instance, including
 * those from with and blend, keeps that invariant. point maps local cell coordinates through
 * rotation and size onto center, cellAt inverts it, and cell, cellPose and renderItem reuse the
 * same transform.
 */
package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.elvovan.cinematic.table.TableGrid;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Persisted placement, rotation, size and item scale of the crafting-table top. */
record TableLayout(double x, double z, double rotation, double width, double depth,
                   double height, double itemScale) {
    static final TableLayout VANILLA = new TableLayout(0, 0, 0, 1, 1, 0, 1);

    /**
     * Non-finite inputs fall back to the vanilla value and each field is held to its range;
     * rotation is in degrees, and height, x and z are in sixteenths of a block.
     */
    TableLayout {
        rotation = finite(rotation, 0, -180, 180);
        width = finite(width, 1, 0.5, 1.7);
        depth = finite(depth, 1, 0.5, 1.7);
        height = finite(height, 0, -2, 2);
        itemScale = finite(itemScale, 1, 0.5, 1.5);
        // Scale the top to a bounded rectangular footprint, then bind translation to it.
        double c = Math.abs(Math.cos(Math.toRadians(rotation)));
        double s = Math.abs(Math.sin(Math.toRadians(rotation)));
        double half = 0.28125;
        double extentX = half * (c * width + s * depth);
        double extentZ = half * (s * width + c * depth);
        // extentX and extentZ are the half-extents of the rotated rectangle's axis-aligned box;
        // fit shrinks width and depth together until the larger is at most 0.48. Example: rotation
        // 45 with width and depth 1.7 gives extents about 0.676 and fit about 0.71, so both become
        // about 1.21.
        double fit = Math.min(1, 0.48 / Math.max(extentX, extentZ));
        width *= fit;
        depth *= fit;
        extentX *= fit;
        extentZ *= fit;
        // The margin left up to 0.49 block is converted to sixteenths; in the 45-degree example
        // maxX is (0.49 - 0.48) * 16 = 0.16, while the vanilla layout allows about 3.34.
        double maxX = Math.max(0, (0.49 - extentX) * 16);
        double maxZ = Math.max(0, (0.49 - extentZ) * 16);
        x = finite(x, 0, -maxX, maxX);
        z = finite(z, 0, -maxZ, maxZ);
    }

    /**
     * NaN or infinite values become fallback before bounding, so a corrupt number never reaches
     * the geometry.
     */
    private static double finite(double value, double fallback, double min, double max) {
        return Mth.m_14008_(Double.isFinite(value) ? value : fallback, min, max);
    }

    /** Center of the table's top face. */
    Vec3 center(BlockPos pos) {
        return new Vec3(pos.m_123341_() + .5 + x / 16, surfaceY(pos), pos.m_123343_() + .5 + z / 16);
    }

    double surfaceY(BlockPos pos) {
        return pos.m_123342_() + 1 + height / 16;
    }

    /** Local coordinates use {@code 0.5,0.5} as the cell center. */
    Vec3 point(BlockPos pos, double localX, double localZ) {
        // Offsets from 0.5 are scaled by width and depth, then rotated about the vertical, so
        // local 0.5,0.5 lands on center(pos).
        double a = Math.toRadians(rotation);
        double c = Math.cos(a), s = Math.sin(a);
        double dx = (localX - 0.5) * width;
        double dz = (localZ - 0.5) * depth;
        return center(pos).m_82520_(dx * c + dz * s, 0, -dx * s + dz * c);
    }

    Vec3 cell(BlockPos pos, int index) {
        return point(pos, TableGrid.cellX(index), TableGrid.cellZ(index));
    }

    /** Inverse of {@link #point} for a world position. */
    int cellAt(BlockPos pos, Vec3 world) {
        // Applies the transposed rotation to the horizontal offset from center and divides by
        // width and depth, recovering local coordinates for TableGrid.cellAt; the vertical part is
        // ignored.
        Vec3 d = world.m_82546_(center(pos));
        double a = Math.toRadians(rotation);
        double c = Math.cos(a), s = Math.sin(a);
        return TableGrid.cellAt(.5 + (d.f_82479_ * c - d.f_82481_ * s) / width,
                .5 + (d.f_82479_ * s + d.f_82481_ * c) / depth);
    }

    void cellPose(PoseStack pose, BlockPos pos, int index, Vec3 camera) {
        // Raised 0.002 above the surface, then rotated and scaled so geometry drawn in cell-local
        // units matches the top.
        Vec3 at = cell(pos, index).m_82546_(camera);
        pose.m_85837_(at.f_82479_, at.f_82480_ + 0.002, at.f_82481_);
        pose.m_252781_(Axis.f_252436_.m_252977_((float) rotation));
        pose.m_85841_((float) width, 1, (float) depth);
    }

    void renderItem(PoseStack pose, MultiBufferSource buffers, Vec3 camera,
                    ItemStack stack, Vec3 base, Direction facing, long seed,
                    float scale, float tilt, int light, float opacity, boolean one) {
        // With no rotation the pose is left untouched; otherwise it is rotated about base inside
        // its own pushed entry.
        if (rotation == 0) {
            if (one) ItemPlacer.renderOne(pose, buffers, camera, stack, base, facing, seed,
                    scale * (float) itemScale, tilt, light);
            else ItemPlacer.render(pose, buffers, camera, stack, base, facing, seed,
                    scale * (float) itemScale, tilt, light, opacity);
            return;
        }
        pose.m_85836_();
        Vec3 d = base.m_82546_(camera);
        // Translate to base, rotate, translate back: ItemPlacer positions relative to the camera
        // itself, so this pivots the item in place.
        pose.m_85837_(d.f_82479_, d.f_82480_, d.f_82481_);
        pose.m_252781_(Axis.f_252436_.m_252977_((float) rotation));
        pose.m_85837_(-d.f_82479_, -d.f_82480_, -d.f_82481_);
        if (one) ItemPlacer.renderOne(pose, buffers, camera, stack, base, facing, seed,
                scale * (float) itemScale, tilt, light);
        else ItemPlacer.render(pose, buffers, camera, stack, base, facing, seed,
                scale * (float) itemScale, tilt, light, opacity);
        pose.m_85849_();
    }

    /** Box around the resting item that holds it at any rotation and scale. */
    AABB bounds(ItemStack stack, Vec3 base) {
        AABB original = ItemPlacer.restingBounds(stack, base);
        // The larger horizontal half-extent grows with itemScale above 1 and by 1.42, just over
        // the square root of 2, so the footprint still fits at any rotation; the top scales with
        // itemScale.
        double half = Math.max(base.f_82479_ - original.f_82288_, base.f_82481_ - original.f_82290_)
                * Math.max(1, itemScale) * 1.42;
        return new AABB(base.f_82479_ - half, base.f_82480_, base.f_82481_ - half,
                base.f_82479_ + half, base.f_82480_ + (original.f_82292_ - base.f_82480_) * itemScale,
                base.f_82481_ + half);
    }

    double value(int field) {
        return switch (field) {
            case 0 -> x;
            case 1 -> z;
            case 2 -> rotation;
            // Sizes and item scale read as percentages, so 1.0 is 100; with divides the same
            // fields by 100.
            case 3 -> width * 100;
            case 4 -> depth * 100;
            case 5 -> height;
            case 6 -> itemScale * 100;
            default -> throw new IllegalArgumentException("Layout field " + field);
        };
    }

    TableLayout with(int field, double value) {
        // Goes through the constructor, so changing size or rotation can pull existing x and z
        // inside the new margin.
        return new TableLayout(field == 0 ? value : x, field == 1 ? value : z,
                field == 2 ? value : rotation, field == 3 ? value / 100 : width,
                field == 4 ? value / 100 : depth, field == 5 ? value : height,
                field == 6 ? value / 100 : itemScale);
    }

    TableLayout blend(TableLayout target, double t) {
        return new TableLayout(Mth.m_14139_(t, x, target.x), Mth.m_14139_(t, z, target.z),
                Mth.m_14139_(t, rotation, target.rotation), Mth.m_14139_(t, width, target.width),
                Mth.m_14139_(t, depth, target.depth), Mth.m_14139_(t, height, target.height),
                Mth.m_14139_(t, itemScale, target.itemScale));
    }
}
