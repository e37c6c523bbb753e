package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.station.StationKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * The appearance of a station drawn from separately placed parts: one group region that applies to
 * every part, plus one region per slot (nine, padded with vanilla).
 */
record SpatialAppearance(SurfaceAppearance.Region group, List<SurfaceAppearance.Region> slots) {
    /** Placement bound for enchanting parts. */
    private static final double FLOATING_BOUND = 0.8;

    static final SpatialAppearance VANILLA = new SpatialAppearance(SurfaceAppearance.Region.VANILLA,
            Collections.nCopies(9, SurfaceAppearance.Region.VANILLA));

    SpatialAppearance {
        // A null group or a missing, short or null-holding slot list is padded with vanilla, so
        // every instance has exactly nine slot regions.
        if (group == null) group = SurfaceAppearance.Region.VANILLA;
        List<SurfaceAppearance.Region> padded = new ArrayList<>(9);
        for (int i = 0; i < 9; i++) {
            padded.add(slots != null && i < slots.size() && slots.get(i) != null
                    ? slots.get(i) : SurfaceAppearance.Region.VANILLA);
        }
        // The copy is unmodifiable; with() builds a new list rather than editing this one.
        slots = List.copyOf(padded);
    }

    SurfaceAppearance.Region region(int slot) {
        // Any negative slot selects the group region; slots of 9 or more throw.
        return slot < 0 ? group : slots.get(slot);
    }

    SpatialAppearance with(int slot, SurfaceAppearance.Region region) {
        if (slot < 0) return new SpatialAppearance(region, slots);
        List<SurfaceAppearance.Region> next = new ArrayList<>(slots);
        next.set(slot, region);
        return new SpatialAppearance(group, next);
    }

    SpatialAppearance blend(SpatialAppearance target, double amount) {
        List<SurfaceAppearance.Region> blended = new ArrayList<>(9);
        // All nine slots are blended even when a kind uses fewer parts.
        for (int i = 0; i < 9; i++) blended.add(region(i).blend(target.region(i), amount));
        return new SpatialAppearance(group.blend(target.group, amount), blended);
    }

    /** How many independently placeable parts a spatial station kind has. */
    static int count(StationKind kind) {
        return switch (kind) {
            case CHISELED_BOOKSHELF -> 6;
            case LECTERN, JUKEBOX -> 1;
            case BREWING -> 5;
            case CAMPFIRE -> 4;
            case ENCHANTING -> 5;
            case LOOM -> 3;
            case ANVIL, GRINDSTONE, STONECUTTER -> 3;
            case BEACON -> 8;
            default -> throw new IllegalArgumentException("Not a spatial layout: " + kind);
        };
    }

    /**
     * The frame a spatial kind is posed in: parts are laid along `across` and `up`, and `normal`
     * points out of the station.
     */
    record Frame(StationKind kind, BlockPos pos, Direction side, Direction grid,
                 Vec3 origin, Vec3 across, Vec3 up, Vec3 normal) {
        /** The block's frame for the given face; kinds not handled here come from {@link RemainingLayouts}. */
        static Frame of(StationKind kind, BlockPos pos, Direction side, Direction grid) {
            Vec3 out = Vec3.m_82528_(side.m_122436_());
            Vec3 across = ShelfBooks.right(side);
            return switch (kind) {
                case CHISELED_BOOKSHELF -> new Frame(kind, pos, side, side,
                        Vec3.m_82512_(pos).m_82549_(out.m_82490_(0.5)), across,
                        new Vec3(0, 1, 0), out);
                case BREWING -> new Frame(kind, pos, side, Direction.UP,
                        Vec3.m_82539_(pos).m_82520_(0, 0.45, 0),
                        new Vec3(1, 0, 0), new Vec3(0, 0, 1), new Vec3(0, 1, 0));
                case ENCHANTING -> new Frame(kind, pos, side, Direction.UP,
                        Vec3.m_82539_(pos).m_82520_(0, 0.75, 0), across, out, new Vec3(0, 1, 0));
                case LOOM -> new Frame(kind, pos, side, Direction.UP,
                        Vec3.m_82539_(pos).m_82520_(0, 1, 0), across, out, new Vec3(0, 1, 0));
                default -> RemainingLayouts.frame(kind, pos, side);
            };
        }

        /** A cell's base anchor, before the group and the cell's own placement apply. */
        Vec3 base(int slot) {
            if (RemainingLayouts.supports(kind)) return RemainingLayouts.base(this, slot);
            if (kind == StationKind.LOOM) return origin.m_82549_(across.m_82490_(LoomStation.CORNERS[slot][0])).m_82549_(up.m_82490_(LoomStation.CORNERS[slot][1]));
            if (kind == StationKind.ENCHANTING) {
                if (slot == 0) return EnchantFx.itemCenter(pos, side, 0.0);
                if (slot == 1) return EnchantFx.lapisCorner(pos, side);
                // Slots 3 and 4 map to book 0 and 1; slot 2 gives book -1, placed across on the
                // opposite side.
                int book = slot - 3;
                return origin.m_82520_(0, book == 0 ? 0.92 : 0.74, 0)
                        .m_82549_(up.m_82490_(book == 0 ? -0.12 : 0.02))
                        .m_82549_(across.m_82490_(book * 0.4));
            }
            if (kind == StationKind.CHISELED_BOOKSHELF) {
                int[] rect = ShelfBooks.SPINES[slot];
                // Spine rectangles are in sixteenths, so the midpoint is (a+b)/32; for example 1
                // and 7 give 0.25, an offset of -0.25 from the face centre. The small push along
                // the normal lifts the book off the face.
                return origin.m_82549_(across.m_82490_((rect[0] + rect[2]) / 32.0 - 0.5))
                        .m_82549_(up.m_82490_(0.5 - (rect[1] + rect[3]) / 32.0))
                        .m_82549_(normal.m_82490_(0.004));
            }
            // Brewing: the first three parts stand on the bottle feet, the other two are fixed points on the stand.
            if (slot < 3) {
                return new Vec3(pos.m_123341_() + BrewingStation.FEET[slot][0] / 16.0,
                        pos.m_123342_() + BrewingStation.BELLY, pos.m_123343_() + BrewingStation.FEET[slot][1] / 16.0);
            }
            return slot == 3
                    ? Vec3.m_82539_(pos).m_82520_(0, 0.885, 0)
                    : Vec3.m_82539_(pos).m_82549_(Vec3.m_82528_(side.m_122436_()).m_82490_(0.1)).m_82520_(0, 0.16, 0);
        }
    }

    /**
     * Unit direction of a part's local x or z axis in the frame, turned by the group rotation and the
     * slot's own rotation. Slot -1 gives the group's axis.
     */
    Vec3 axis(Frame frame, int slot, boolean x) {
        // Slot -1 uses the group rotation alone; other slots add their own rotation.
        double inRadians = Math.toRadians(group.rotation() + (slot < 0 ? 0 : region(slot).rotation()));
        return x
                ? frame.across.m_82490_(Math.cos(inRadians)).m_82549_(frame.up.m_82490_(Math.sin(inRadians)))
                : frame.up.m_82490_(Math.cos(inRadians)).m_82546_(frame.across.m_82490_(Math.sin(inRadians)));
    }

    /** Group rotation plus the slot's own rotation. */
    double rotation(int slot) {
        return group.rotation() + region(slot).rotation();
    }

    /** A part's rendered size: group scale times part scale. */
    float scale(int slot) {
        return (float) (group.itemScale() * region(slot).itemScale());
    }

    /** A part's half-extents along its own axes, scaled. */
    double[] half(Frame frame, int slot) {
        if (RemainingLayouts.supports(frame.kind)) {
            double[] base = RemainingLayouts.half(frame.kind, slot);
            return new double[] { base[0] * group.width() * region(slot).width(),
                    base[1] * group.depth() * region(slot).depth() };
        }
        if (frame.kind == StationKind.LOOM || frame.kind == StationKind.ENCHANTING) {
            double baseHalf = frame.kind == StationKind.LOOM
                    ? (slot == 0 ? 0.21 : 0.1)
                    : (slot == 1 ? 0.115 : 0.15);
            double baseUp = frame.kind == StationKind.LOOM && slot == 0 ? 0.42 : baseHalf;
            return new double[] { baseHalf * group.width() * region(slot).width(),
                    baseUp * group.depth() * region(slot).depth() };
        }
        // Shelf books use width 6/32 for slots 0 and 3 and 5/32 for the rest, a half-height of
        // 0.25, and brewing uses 0.1 for both.
        double baseHalf = frame.kind == StationKind.BREWING ? 0.1 : (slot % 3 == 0 ? 6.0 : 5.0) / 32.0;
        double baseUp = frame.kind == StationKind.BREWING ? 0.1 : 0.25;
        double halfAcross = baseHalf * group.width() * region(slot).width();
        double halfUp = baseUp * group.depth() * region(slot).depth();
        double theta = Math.toRadians(rotation(slot));
        double cos = Math.abs(Math.cos(theta));
        double sin = Math.abs(Math.sin(theta));
        // Shrink so the rotated footprint stays within 0.48 of the frame.
        double fit = Math.min(1.0, 0.48 / Math.max(halfAcross * cos + halfUp * sin, halfAcross * sin + halfUp * cos));
        return new double[] { halfAcross * fit, halfUp * fit };
    }

    /** A part's rendered centre in world space. */
    Vec3 point(Frame frame, int slot) {
        // Untouched parts sit at their base anchor.
        if (group.equals(SurfaceAppearance.Region.VANILLA)
                && region(slot).equals(SurfaceAppearance.Region.VANILLA)) return frame.base(slot);
        // Scale and turn the anchor's offset with the group, then add the part's and the group's offsets.
        Vec3 anchor = frame.base(slot).m_82546_(frame.origin);
        SurfaceAppearance.Region part = region(slot);
        // The anchor's across and up components are scaled by group width and depth, turned with
        // the group axes, and then shifted by the part offset; group offsets are added along the
        // unrotated frame axes. Offsets are given in sixteenths.
        Vec3 offset = axis(frame, -1, true).m_82490_(anchor.m_82526_(frame.across) * group.width() + part.x() / 16.0)
                .m_82549_(axis(frame, -1, false).m_82490_(anchor.m_82526_(frame.up) * group.depth() + part.z() / 16.0))
                .m_82549_(frame.across.m_82490_(group.x() / 16.0)).m_82549_(frame.up.m_82490_(group.z() / 16.0));

        // Keep the part's rotated footprint inside the frame's bound.
        double[] half = half(frame, slot);
        if (frame.kind == StationKind.CHISELED_BOOKSHELF) {
            // Shelf books are bounded by their spine rectangle.
            int[] rect = ShelfBooks.SPINES[slot];
            half = new double[] { (rect[2] - rect[0]) / 32.0 * scale(slot),
                    (rect[3] - rect[1]) / 32.0 * scale(slot) };
        }
        Vec3 a = axis(frame, slot, true);
        Vec3 b = axis(frame, slot, false);
        // Projects the slot's rotated half-extents onto the frame axes and caps each at 0.48.
        half = new double[] {
                Math.min(0.48, Math.abs(a.m_82526_(frame.across)) * half[0] + Math.abs(b.m_82526_(frame.across)) * half[1]),
                Math.min(0.48, Math.abs(a.m_82526_(frame.up)) * half[0] + Math.abs(b.m_82526_(frame.up)) * half[1]) };

        double bound = RemainingLayouts.supports(frame.kind) ? 1.2
                : frame.kind == StationKind.ENCHANTING
                ? FLOATING_BOUND : 0.49;
        // Caps each half one hundredth below the bound, so the clamp range below always keeps a
        // width of at least 0.02.
        half[0] = Math.min(bound - 0.01, half[0]);
        half[1] = Math.min(bound - 0.01, half[1]);
        double u = Mth.m_14008_(offset.m_82526_(frame.across), -bound + half[0], bound - half[0]);
        double v = Mth.m_14008_(offset.m_82526_(frame.up), -bound + half[1], bound - half[1]);

        // Height offsets from the group and the part are added in sixteenths along the normal.
        double n = anchor.m_82526_(frame.normal) + (group.height() + part.height()) / 16.0;
        // Scaled brewing bottles keep their foot in place.
        if (frame.kind == StationKind.BREWING && slot < 3) {
            n += 0.18374999426305294 * (scale(slot) - 1.0f);
        }
        // Brewing parts are clamped to a fixed normal range. Other kinds, except loom and those
        // from RemainingLayouts, cannot sink behind the face, and shelf books keep their 0.004
        // lift.
        if (frame.kind == StationKind.BREWING) n = Mth.m_14008_(n, -0.33, 0.675);
        else if (frame.kind != StationKind.LOOM && !RemainingLayouts.supports(frame.kind)) n = Math.max(
                frame.kind == StationKind.CHISELED_BOOKSHELF ? 0.004 : 0.0, n);
        return frame.origin.m_82549_(frame.across.m_82490_(u))
                .m_82549_(frame.up.m_82490_(v))
                .m_82549_(frame.normal.m_82490_(n));
    }

    /** Whether a world point falls within a part's rotated footprint. */
    boolean contains(Frame frame, int slot, Vec3 world) {
        // contains uses the rendered centre, which is clamped, and the unclamped half-extents from
        // half().
        Vec3 offset = world.m_82546_(point(frame, slot));
        double[] half = half(frame, slot);
        return Math.abs(offset.m_82526_(axis(frame, slot, true))) <= half[0]
                && Math.abs(offset.m_82526_(axis(frame, slot, false))) <= half[1];
    }

}
