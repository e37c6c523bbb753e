package dev.elvovan.cinematic.furnace;

import dev.elvovan.cinematic.station.StationKind;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.item.crafting.RecipeType;

/**
 * Where a furnace-like block's slots sit on its faces: click zones, item beds, glows and the two
 * gauges, as face fractions, plus the recipe type it cooks.
 */
public final class FurnaceLayout {

    public final List<Zone> zones;
    public final List<Bed> beds;
    public final List<Glow> glows;
    /** Face fractions: u0, u1, v0, v1. */
    public final double[] cookGauge;
    public final double[] burnGauge;
    public final RecipeType<?> recipeType;

    /** One slot's click area and highlight rectangle on a face. */
    public record Zone(int slot, FurnaceZones.Face face, double u0, double u1, double v0, double v1, double[] highlight) {
        /**
         * Bounds are inclusive, so shared edges match whichever zone comes first in the list.
         */
        boolean contains(FurnaceZones.Face f, double u, double v) {
            return f == face && u >= u0 && u <= u1 && v >= v0 && v <= v1;
        }
    }

    /** Where copies of a slot's item rest on a face. */
    public record Bed(int slot, FurnaceZones.Face face, double u0, double u1, double floor, double depth, int maxCopies, float tilt) {}

    /** A lit rectangle on a face; {@code fire} marks the flame. */
    public record Glow(FurnaceZones.Face face, double u0, double u1, double v0, double v1, boolean fire) {}

    private FurnaceLayout(List<Zone> zones, List<Bed> beds, List<Glow> glows, double[] cookGauge, double[] burnGauge, RecipeType<?> recipeType) {
        this.zones = zones; this.beds = beds; this.glows = glows;
        this.cookGauge = cookGauge; this.burnGauge = burnGauge; this.recipeType = recipeType;
    }

    /** Texture pixels (of 16) to a face fraction. */
    private static double px(double inventoryPx) { return inventoryPx / 16.0; }

    private static final FurnaceZones.Face F = FurnaceZones.Face.FRONT;
    private static final FurnaceZones.Face T = FurnaceZones.Face.TOP;

    // zones: input, result, fuel
    public static final FurnaceLayout FURNACE = new FurnaceLayout(
            List.of(new Zone(0, F, 0.11, 0.50, 0.500, 0.920, new double[]{px(3), 0.500, px(9), px(13)}),
                    new Zone(2, F, 0.50, 0.89, 0.500, 0.920, new double[]{0.500, px(13), px(9), px(13)}),
                    new Zone(1, F, 0.11, 0.89, 0.000, 0.390, new double[]{px(3), px(13), px(1), px(5)})),
            List.of(new Bed(0, F, 0.22, 0.47, px(9), 0.035, 3, 0),
                    new Bed(2, F, 0.53, 0.78, px(9), 0.035, 3, 0),
                    new Bed(1, F, 0.26, 0.74, px(1), 0.035, 4, 0)),
            List.of(new Glow(F, px(3), px(13), px(1), px(5), true),
                    new Glow(F, px(3), px(13), px(9), px(13), false)),
            new double[]{px(3), px(13), 0.405, 0.430},
            new double[]{px(3), px(13), 0.012, 0.037},
            RecipeType.f_44108_);

    public static final FurnaceLayout SMOKER = new FurnaceLayout(
            List.of(new Zone(0, F, 0.10, 0.47, 0.460, 0.860, new double[]{px(3), px(7.5), px(8), px(12)}),
                    new Zone(2, F, 0.47, 0.84, 0.460, 0.860, new double[]{px(7.5), px(12), px(8), px(12)}),
                    new Zone(1, F, 0.08, 0.92, 0.000, 0.460, new double[]{px(2), px(14), px(1), px(7)})),
            List.of(new Bed(0, F, 0.24, 0.43, px(8), 0.035, 3, 0),
                    new Bed(2, F, 0.50, 0.70, px(8), 0.035, 3, 0),
                    new Bed(1, F, 0.22, 0.78, px(1), 0.035, 4, 0)),
            List.of(new Glow(F, px(2), px(14), px(1), px(7), true),
                    new Glow(F, px(3), px(12), px(8), px(12), false)),
            new double[]{px(3), px(13), 0.452, 0.482},
            new double[]{px(3), px(13), 0.012, 0.037},
            RecipeType.f_44110_);

    // BLAST FURNACE: the input sits on the top face, result and fuel on the front.
    public static final FurnaceLayout BLAST_FURNACE = new FurnaceLayout(
            List.of(new Zone(0, T, 0.06, 0.94, 0.120, 0.940, new double[]{0.22, 0.78, 0.30, 0.86}),
                    new Zone(2, F, 0.12, 0.88, 0.520, 0.860, new double[]{px(3), px(13), px(9), px(10.5)}),
                    new Zone(1, F, 0.12, 0.88, 0.160, 0.520, new double[]{px(4), px(12), px(5), px(8)})),
            List.of(new Bed(0, T, 0.32, 0.68, 0.580, 0.045, 3, 62),
                    new Bed(2, F, 0.30, 0.70, px(9), 0.035, 3, 0),
                    new Bed(1, F, 0.32, 0.68, px(5), 0.035, 3, 0)),
            List.of(new Glow(F, px(4), px(12), px(5), px(8), true),
                    new Glow(T, 0.26, 0.74, 0.340, 0.820, false)),
            new double[]{px(4), px(12), 0.240, 0.265},
            new double[]{px(4), px(12), 0.012, 0.037},
            RecipeType.f_44109_);

    /**
     * Returns null for kinds that are not furnace-like; callers must check for it.
     */
    public static @Nullable FurnaceLayout of(StationKind kind) {
        return switch (kind) {
            case FURNACE -> FURNACE;
            case SMOKER -> SMOKER;
            case BLAST_FURNACE -> BLAST_FURNACE;
            default -> null;
        };
    }

    /**
     * Returns -1 when no zone contains the point.
     */
    public int zoneAt(FurnaceZones.Face face, double u, double v) {
        for (Zone z : zones) if (z.contains(face, u, v)) return z.slot();
        return -1;
    }

    public @Nullable Zone zone(int slot) {
        for (Zone z : zones) if (z.slot() == slot) return z;
        return null;
    }

    /** True when any zone lies on the top face. */
    public boolean usesTop() {
        for (Zone z : zones) if (z.face() == T) return true;
        return false;
    }

    /** Center of a slot's highlight rectangle, in face fractions. */
    public double[] center(int slot) {
        // Throws if the slot has no zone; only slots present in the layout may be passed.
        Zone z = zone(slot);
        double[] h = z.highlight();
        // Midpoint of the highlight rectangle as (u, v); for the furnace input that is (0.34375,
        // 0.6875).
        return new double[]{(h[0] + h[1]) / 2, (h[2] + h[3]) / 2};
    }
}
