/*
 * Holds per-region adjustments for a furnace's three slots and two gauges, and maps face
 * coordinates through them. Each region can shift, scale and lift its rectangle on the block face.
 * The record constructors replace nulls and clamp out-of-range values, so every instance stays
 * within fixed bounds. transform works out the moved center and scale from the layout's original
 * rectangle, uv maps a point through that, and rect, glowRect, point and center build on uv. with
 * and blend return new copies, either to edit one value or to ease between two appearances.
 */
package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.furnace.FurnaceLayout;
import dev.elvovan.cinematic.furnace.FurnaceZones;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Per-region offsets and scales applied to the furnace's slot and gauge rectangles. */
record FurnaceAppearance(FurnaceAppearance.Region input, FurnaceAppearance.Region fuel,
                         FurnaceAppearance.Region result, FurnaceAppearance.Region cooking,
                         FurnaceAppearance.Region burning) {
    static final FurnaceAppearance VANILLA = new FurnaceAppearance(
            Region.VANILLA, Region.VANILLA, Region.VANILLA, Region.VANILLA, Region.VANILLA);

    /**
     * Null regions fall back to VANILLA, so region() and blend never receive null.
     */
    FurnaceAppearance {
        input = input == null ? Region.VANILLA : input;
        fuel = fuel == null ? Region.VANILLA : fuel;
        result = result == null ? Region.VANILLA : result;
        cooking = cooking == null ? Region.VANILLA : cooking;
        burning = burning == null ? Region.VANILLA : burning;
    }

    record Region(double u, double v, double width, double height, double out,
                  double itemU, double itemV, double itemScale,
                  double clickWidth, double clickHeight) {
        static final Region VANILLA = new Region(0, 0, 1, 1, 0, 0, 0, 1, 1, 1);

        /**
         * A NaN or infinite component is first replaced by its neutral value and then clamped to
         * its range. For example, a width of 2.0 becomes 1.5, and a NaN width becomes 1.
         */
        Region {
            u = finite(u, 0, -6, 6);
            v = finite(v, 0, -6, 6);
            width = finite(width, 1, 0.5, 1.5);
            height = finite(height, 1, 0.5, 1.5);
            out = finite(out, 0, -2, 2);
            itemU = finite(itemU, 0, -3, 3);
            itemV = finite(itemV, 0, -3, 3);
            itemScale = finite(itemScale, 1, 0.5, 1.5);
            clickWidth = finite(clickWidth, 1, 0.5, 1.5);
            clickHeight = finite(clickHeight, 1, 0.5, 1.5);
        }

        /**
         * Exposes the fields by index for editing, with scale-like fields given as percentages, so
         * a width of 1.1 reads as 110. The index order differs from the constructor order: 5 is
         * itemScale, and 8 and 9 are itemU and itemV.
         */
        double value(int field) {
            return switch (field) {
                case 0 -> u;
                case 1 -> v;
                case 2 -> width * 100;
                case 3 -> height * 100;
                case 4 -> out;
                case 5 -> itemScale * 100;
                case 6 -> clickWidth * 100;
                case 7 -> clickHeight * 100;
                case 8 -> itemU;
                case 9 -> itemV;
                default -> throw new IllegalArgumentException("Furnace field " + field);
            };
        }

        /**
         * Reverses value: percentages are divided back by 100, so with(2, 120) sets width to 1.2.
         * The result passes through the clamping constructor. An index outside 0 to 9 returns an
         * unchanged copy instead of throwing.
         */
        Region with(int field, double value) {
            return new Region(
                    field == 0 ? value : this.u,
                    field == 1 ? value : this.v,
                    field == 2 ? value / 100 : this.width,
                    field == 3 ? value / 100 : this.height,
                    field == 4 ? value : this.out,
                    field == 8 ? value : this.itemU,
                    field == 9 ? value : this.itemV,
                    field == 5 ? value / 100 : this.itemScale,
                    field == 6 ? value / 100 : this.clickWidth,
                    field == 7 ? value / 100 : this.clickHeight);
        }

        /**
         * Interpolates every field separately: t = 0 gives this region and t = 1 gives target.
         */
        Region blend(Region target, double t) {
            return new Region(
                    Mth.m_14139_(t, this.u, target.u),
                    Mth.m_14139_(t, this.v, target.v),
                    Mth.m_14139_(t, this.width, target.width),
                    Mth.m_14139_(t, this.height, target.height),
                    Mth.m_14139_(t, this.out, target.out),
                    Mth.m_14139_(t, this.itemU, target.itemU),
                    Mth.m_14139_(t, this.itemV, target.itemV),
                    Mth.m_14139_(t, this.itemScale, target.itemScale),
                    Mth.m_14139_(t, this.clickWidth, target.clickWidth),
                    Mth.m_14139_(t, this.clickHeight, target.clickHeight));
        }
    }

    /**
     * Non-finite input takes the fallback before clamping, so NaN never reaches the clamp.
     */
    private static double finite(double value, double fallback, double min, double max) {
        return Mth.m_14008_(Double.isFinite(value) ? value : fallback, min, max);
    }

    /** 0 input, 1 fuel, 2 result, 3 cooking gauge, 4 burning gauge. */
    Region region(int index) {
        return switch (index) {
            case 0 -> input;
            case 1 -> fuel;
            case 2 -> result;
            case 3 -> cooking;
            case 4 -> burning;
            default -> throw new IllegalArgumentException("Furnace region " + index);
        };
    }

    FurnaceAppearance with(int index, Region value) {
        return new FurnaceAppearance(
                index == 0 ? value : this.input,
                index == 1 ? value : this.fuel,
                index == 2 ? value : this.result,
                index == 3 ? value : this.cooking,
                index == 4 ? value : this.burning);
    }

    FurnaceAppearance blend(FurnaceAppearance target, double t) {
        return new FurnaceAppearance(this.input.blend(target.input, t), this.fuel.blend(target.fuel, t),
                this.result.blend(target.result, t), this.cooking.blend(target.cooking, t),
                this.burning.blend(target.burning, t));
    }

    /**
     * Slots 0 to 2 use their zone's face, and both gauges sit on the front face.
     */
    FurnaceZones.Face face(FurnaceLayout layout, int region) {
        return region < 3 ? layout.zone(region).face() : FurnaceZones.Face.FRONT;
    }

    /**
     * Rectangles are {u0, u1, v0, v1} in fractions of the face. Slots use their zone's highlight,
     * and the gauges use the layout's gauge rectangles.
     */
    double[] original(FurnaceLayout layout, int region) {
        return region < 3 ? layout.zone(region).highlight()
                : region == 3 ? layout.cookGauge : layout.burnGauge;
    }

    /**
     * Returns {original cx, cy, moved u, v, scale w, h}. Offsets are in sixteenths of the face, so
     * u = 3 moves the center by 3/16. Scale is capped so the scaled rectangle spans at most 0.96;
     * a rectangle 0.8 wide therefore caps its scale at 1.2.
     */
    private double[] transform(FurnaceLayout layout, int index) {
        double[] rect = original(layout, index);
        Region r = region(index);
        double cx = (rect[0] + rect[1]) / 2;
        double cy = (rect[2] + rect[3]) / 2;
        double w = Math.min(r.width, 0.96 / (rect[1] - rect[0]));
        double h = Math.min(r.height, 0.96 / (rect[3] - rect[2]));
        // Keep the moved rectangle inside a small margin of the face.
        double hw = (rect[1] - rect[0]) * w / 2;
        // With u0 = 0.25, u1 = 0.75 and scale 1, hw = 0.25, so the center may only range from 0.27
        // to 0.73.
        double hh = (rect[3] - rect[2]) * h / 2;
        double u = Mth.m_14008_(cx + r.u / 16, 0.02 + hw, 0.98 - hw);
        double v = Mth.m_14008_(cy + r.v / 16, 0.02 + hh, 0.98 - hh);
        // An axis left untouched keeps its original center, even if that lies outside the margin.
        if (r.u == 0 && r.width == 1) u = cx;
        if (r.v == 0 && r.height == 1) v = cy;
        return new double[]{cx, cy, u, v, w, h};
    }

    /**
     * Scales the point's distance from the original center and moves it to the new center. Item
     * points add their own itemU and itemV offsets, also in sixteenths. A VANILLA region returns
     * the point as given.
     */
    double[] uv(FurnaceLayout layout, int index, double u, double v, boolean item) {
        if (region(index).equals(Region.VANILLA)) return new double[]{u, v};
        double[] t = transform(layout, index);
        Region r = region(index);
        return new double[]{
                t[2] + (u - t[0]) * t[4] + (item ? r.itemU / 16 : 0),
                t[3] + (v - t[1]) * t[5] + (item ? r.itemV / 16 : 0)
        };
    }

    double[] rect(FurnaceLayout layout, int index, boolean click) {
        double[] source = original(layout, index);
        // A VANILLA region returns the layout's original array itself, not a copy.
        if (!click && region(index).equals(Region.VANILLA)) return source;
        // Click areas for slots start from the zone bounds rather than the highlight.
        if (click && index < 3) {
            FurnaceLayout.Zone z = layout.zone(index);
            source = new double[]{z.u0(), z.u1(), z.v0(), z.v1()};
        }
        double[] low = uv(layout, index, source[0], source[2], false);
        double[] high = uv(layout, index, source[1], source[3], false);
        // The mapped click area is scaled about its own center by clickWidth and clickHeight, then
        // clamped to the face. For example, clickWidth 1.5 on a 0.2-wide area gives 0.3.
        if (click) {
            Region r = region(index);
            double cx = (low[0] + high[0]) / 2;
            double cy = (low[1] + high[1]) / 2;
            double hw = (high[0] - low[0]) * r.clickWidth / 2;
            double hh = (high[1] - low[1]) * r.clickHeight / 2;
            return new double[]{Mth.m_14008_(cx - hw, 0, 1), Mth.m_14008_(cx + hw, 0, 1),
                    Mth.m_14008_(cy - hh, 0, 1), Mth.m_14008_(cy + hh, 0, 1)};
        }
        return new double[]{low[0], high[0], low[1], high[1]};
    }

    /**
     * The region's out offset is in sixteenths and is added to the requested depth.
     */
    Vec3 point(FurnaceLayout layout, BlockPos pos, Direction side, int index,
               double u, double v, double out, boolean item) {
        if (region(index).equals(Region.VANILLA)) {
            return FurnaceZones.point(pos, side, face(layout, index), u, v, out);
        }
        double[] at = uv(layout, index, u, v, item);
        return FurnaceZones.point(pos, side, face(layout, index), at[0], at[1],
                out + region(index).out / 16);
    }

    Vec3 center(FurnaceLayout layout, BlockPos pos, Direction side, int index) {
        double[] r = original(layout, index);
        // Uses the center of the original rectangle, so it lands on the moved center, 0.004 off
        // the face.
        return point(layout, pos, side, index, (r[0] + r[1]) / 2, (r[2] + r[3]) / 2, 0.004, false);
    }

    double[] glowRect(FurnaceLayout layout, FurnaceLayout.Glow glow, int index) {
        double u0 = glow.u0(), u1 = glow.u1(), v0 = glow.v0(), v1 = glow.v1();
        // Only a fully vanilla appearance skips clipping; a single edited region forces every glow
        // through its bounds.
        if (this.equals(VANILLA)) return new double[]{u0, u1, v0, v1};
        double[] bounds = original(layout, index);
        u0 = Math.max(u0, bounds[0]); u1 = Math.min(u1, bounds[1]);
        v0 = Math.max(v0, bounds[2]); v1 = Math.min(v1, bounds[3]);
        // Returns null when the glow and the region's original rectangle do not overlap.
        if (u0 >= u1 || v0 >= v1) return null;
        double[] low = uv(layout, index, u0, v0, false);
        double[] high = uv(layout, index, u1, v1, false);
        return new double[]{low[0], high[0], low[1], high[1]};
    }

    static boolean contains(double[] r, double u, double v) {
        // Bounds are inclusive, in the {u0, u1, v0, v1} order used throughout.
        return u >= r[0] && u <= r[1] && v >= r[2] && v <= r[3];
    }
}
