/*
 * Describes up to three item placements on one block face as regions with seven numeric fields
 * each. It turns them into world points, rotated axes and fitted half-extents for drawing and hit
 * tests. Each region is an offset from a per-kind base position, and an all-default region
 * reproduces that base exactly. Fields are bounded when a record is built, and point and
 * halfExtents further keep each item inside the face. with and blend return new records.
 */
package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.station.StationKind;

import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Seven typed fields per configured item on an existing 1x1 block face. */
record SurfaceAppearance(SurfaceAppearance.Region first, SurfaceAppearance.Region second,
        SurfaceAppearance.Region third) {
    static final SurfaceAppearance VANILLA = new SurfaceAppearance(Region.VANILLA, Region.VANILLA, Region.VANILLA);

    /**
     * A null region becomes the vanilla region, so region never returns null.
     */
    SurfaceAppearance {
        first = first == null ? Region.VANILLA : first;
        second = second == null ? Region.VANILLA : second;
        third = third == null ? Region.VANILLA : third;
    }

    record Region(double x, double z, double rotation, double width, double depth, double height, double itemScale) {
        static final Region VANILLA = new Region(0, 0, 0, 1, 1, 0, 1);

        /**
         * Non-finite input takes the fallback shown, and each field is then held to its range, for
         * example x and z within -6..6 and width within 0.5..1.5.
         */
        Region {
            x = finite(x, 0, -6, 6);
            z = finite(z, 0, -6, 6);
            rotation = finite(rotation, 0, -180, 180);
            width = finite(width, 1, 0.5, 1.5);
            depth = finite(depth, 1, 0.5, 1.5);
            height = finite(height, 0, -2, 2);
            itemScale = finite(itemScale, 1, 0.5, 1.5);
        }

        /**
         * Width, depth and item scale are exposed as percentages, so a width of 1.25 reads as 125.
         * with divides them back, so value and with round-trip.
         */
        double value(int field) {
            return switch (field) {
                case 0 -> x;
                case 1 -> z;
                case 2 -> rotation;
                case 3 -> width * 100.0;
                case 4 -> depth * 100.0;
                case 5 -> height;
                case 6 -> itemScale * 100.0;
                default -> throw new IllegalArgumentException("Surface field " + field);
            };
        }

        Region with(int field, double value) {
            return new Region(field == 0 ? value : x, field == 1 ? value : z,
                    field == 2 ? value : rotation, field == 3 ? value / 100.0 : width,
                    field == 4 ? value / 100.0 : depth, field == 5 ? value : height,
                    field == 6 ? value / 100.0 : itemScale);
        }

        /**
         * Interpolates each field by t, and the constructor bounds the result again.
         */
        Region blend(Region target, double t) {
            return new Region(Mth.m_14139_(t, x, target.x), Mth.m_14139_(t, z, target.z),
                    Mth.m_14139_(t, rotation, target.rotation),
                    Mth.m_14139_(t, width, target.width), Mth.m_14139_(t, depth, target.depth),
                    Mth.m_14139_(t, height, target.height), Mth.m_14139_(t, itemScale, target.itemScale));
        }
    }

    private static double finite(double value, double fallback, double min, double max) {
        return Mth.m_14008_(Double.isFinite(value) ? value : fallback, min, max);
    }

    Region region(int slot) {
        return switch (slot) {
            case 0 -> first;
            case 1 -> second;
            case 2 -> third;
            default -> throw new IllegalArgumentException("Surface slot " + slot);
        };
    }

    SurfaceAppearance with(int slot, Region value) {
        return new SurfaceAppearance(slot == 0 ? value : first, slot == 1 ? value : second,
                slot == 2 ? value : third);
    }

    SurfaceAppearance blend(SurfaceAppearance target, double t) {
        return new SurfaceAppearance(first.blend(target.first, t), second.blend(target.second, t),
                third.blend(target.third, t));
    }

    /**
     * Smithing has three slots and every other kind has two.
     */
    static int count(StationKind kind) {
        return kind == StationKind.SMITHING ? 3 : 2;
    }

    static double baseX(StationKind kind, int slot) {
        return (kind == StationKind.SMITHING ? SmithingStation.LAYOUT : CartographyStation.LAYOUT)[slot][0];
    }

    static double baseZ(StationKind kind, int slot) {
        return (kind == StationKind.SMITHING ? SmithingStation.LAYOUT : CartographyStation.LAYOUT)[slot][1];
    }

    /**
     * Smithing uses 0.55 of the slot's size as its radius. Other kinds use 0.28 for slot 0 and
     * 0.132 for the rest.
     */
    static double radius(StationKind kind, int slot) {
        return kind == StationKind.SMITHING ? SmithingStation.SIZES[slot] * 0.55
                : slot == 0 ? 0.28 : 0.132;
    }

    /**
     * x, z and height are in sixteenths of a block and offset the base position along the side's
     * right and outward directions.
     */
    Vec3 point(StationKind kind, Vec3 top, Direction side, int slot) {
        Region r = region(slot);
        Vec3 out = Vec3.m_82528_(side.m_122436_());
        Vec3 right = Vec3.m_82528_(side.m_122424_().m_122427_().m_122436_());
        // A vanilla region returns the base position without clamping.
        if (r.equals(Region.VANILLA)) {
            return top.m_82549_(right.m_82490_(baseX(kind, slot))).m_82549_(out.m_82490_(baseZ(kind, slot)));
        }
        double a = Math.toRadians(r.rotation);
        double c = Math.abs(Math.cos(a));
        double s = Math.abs(Math.sin(a));
        double[] half = halfExtents(kind, slot);
        // This is the rotated footprint along right and out. The item centre is kept within 0.49
        // minus that extent of the face centre; if the extent reaches 0.49, the centre is pinned
        // to the face centre.
        double extentX = half[0] * c + half[1] * s;
        double extentZ = half[0] * s + half[1] * c;
        double x = Mth.m_14008_(baseX(kind, slot) + r.x / 16.0,
                -Math.max(0.0, 0.49 - extentX), Math.max(0.0, 0.49 - extentX));
        double z = Mth.m_14008_(baseZ(kind, slot) + r.z / 16.0,
                -Math.max(0.0, 0.49 - extentZ), Math.max(0.0, 0.49 - extentZ));
        return top.m_82549_(right.m_82490_(x)).m_82549_(out.m_82490_(z)).m_82520_(0, r.height / 16.0, 0);
    }

    /**
     * Across starts from the side's right direction and along from its outward direction, and both
     * are turned by the region rotation.
     */
    Vec3 axis(Direction side, int slot, boolean across) {
        Vec3 basis = Vec3.m_82528_((across ? side.m_122424_().m_122427_() : side).m_122436_());
        return basis.m_82524_((float) Math.toRadians(region(slot).rotation));
    }

    double[] halfExtents(StationKind kind, int slot) {
        Region r = region(slot);
        double x = radius(kind, slot) * r.width;
        double z = radius(kind, slot) * r.depth;
        double a = Math.toRadians(r.rotation);
        double c = Math.abs(Math.cos(a));
        double s = Math.abs(Math.sin(a));
        // Shrinks both half-extents evenly so the rotated footprint reaches at most 0.48 on each
        // side. For example, radius 0.28, width 1.5 and rotation 45 give 0.42 and 0.28, a
        // footprint of about 0.495, so both are scaled by about 0.97.
        double fit = Math.min(1.0, 0.48 / Math.max(x * c + z * s, x * s + z * c));
        return new double[]{ x * fit, z * fit };
    }

    /**
     * True when the hit's offset from the item point lies within the half-extents along both
     * rotated axes.
     */
    boolean contains(StationKind kind, Vec3 top, Direction side, int slot, Vec3 hit) {
        Vec3 delta = hit.m_82546_(point(kind, top, side, slot));
        double[] half = halfExtents(kind, slot);
        return Math.abs(delta.m_82526_(axis(side, slot, true))) <= half[0]
                && Math.abs(delta.m_82526_(axis(side, slot, false))) <= half[1];
    }
}
