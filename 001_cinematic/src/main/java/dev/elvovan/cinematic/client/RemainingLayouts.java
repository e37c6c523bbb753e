/*
 * Lays out and draws items on seven station kinds. frame builds a per-block frame (origin, across,
 * slope, normal) from the block, its state and the viewer's side, and base, half and billboard
 * give each slot's default anchor, size and facing in it. point, transform, scale and rotation
 * rebuild a frame with frameAt and pass it to the layout SpatialLayouts.current returns. item
 * picks a slot's live stack, and ghost draws a placeholder per slot.
 */
package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.elvovan.cinematic.station.StationKind;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/**
 * Layouts for anvil, grindstone, stonecutter, campfire, lectern, beacon and jukebox.
 */
final class RemainingLayouts {
    private RemainingLayouts() {
    }

    /**
     * These are exactly the kinds base has anchors for; base throws IllegalArgumentException for
     * every other kind.
     */
    static boolean supports(StationKind kind) {
        return switch (kind) {
            case ANVIL, GRINDSTONE, STONECUTTER, CAMPFIRE, LECTERN, BEACON, JUKEBOX -> true;
            default -> false;
        };
    }

    /**
     * Camera-facing slots: every beacon slot after 0, plus slot 2 of anvil and stonecutter.
     */
    static boolean billboard(StationKind kind, int slot) {
        return (kind == StationKind.BEACON && slot > 0)
                || (kind == StationKind.ANVIL && slot == 2)
                || (kind == StationKind.STONECUTTER && slot == 2);
    }

    static SpatialAppearance.Frame frame(StationKind kind, BlockPos pos, Direction side) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Campfire frames ignore the side: axes are world X, Z and Y, and facing comes from the
        // block's property, or NORTH when there is no level or no such property.
        if (kind == StationKind.CAMPFIRE) {
            Direction facing = level != null && level.m_8055_(pos).m_61138_(CampfireBlock.f_51230_)
                    ? level.m_8055_(pos).m_61143_(CampfireBlock.f_51230_) : Direction.NORTH;
            return new SpatialAppearance.Frame(kind, pos, facing, Direction.UP,
                    Vec3.m_82539_(pos).m_82520_(0, 0.44921875, 0),
                    new Vec3(1, 0, 0), new Vec3(0, 0, 1), new Vec3(0, 1, 0));
        }
        // Tilts 22.5 degrees: slope = (0, sin, 0) - out*cos and normal = (0, cos, 0) + out*sin are
        // perpendicular for a horizontal unit out. For out (0, 0, 1): slope ≈ (0, 0.383, -0.924),
        // normal ≈ (0, 0.924, 0.383).
        if (kind == StationKind.LECTERN) {
            Vec3 out = Vec3.m_82528_(side.m_122436_());
            Vec3 across = ShelfBooks.right(side);
            double angle = Math.toRadians(22.5);
            Vec3 slope = new Vec3(0, Math.sin(angle), 0).m_82546_(out.m_82490_(Math.cos(angle)));
            Vec3 normal = new Vec3(0, Math.cos(angle), 0).m_82549_(out.m_82490_(Math.sin(angle)));
            Vec3 origin = Vec3.m_82539_(pos)
                    .m_82520_(0, 15.96 / 16, 0)
                    .m_82549_(out.m_82490_(1.67 / 16))
                    .m_82549_(normal.m_82490_(0.012));
            return new SpatialAppearance.Frame(kind, pos, side, Direction.UP,
                    origin, across, slope, normal);
        }
        // Top is 9/16 up for stonecutter, 1.0 otherwise; grindstone uses its wheel centre plus
        // 0.375, with a default block state when no level exists.
        Vec3 top = Vec3.m_82539_(pos).m_82520_(0, kind == StationKind.STONECUTTER ? 9.0 / 16 : 1.0, 0);
        if (kind == StationKind.GRINDSTONE) {
            var state = level == null ? Blocks.f_50623_.m_49966_() : level.m_8055_(pos);
            top = GrindstoneStation.wheelCenter(pos, state).m_82520_(0, 0.375, 0);
        }
        return frameAt(kind, top, side);
    }

    /**
     * Needs no level. The block position comes from 0.01 below top, so a top on a block's upper
     * face stays in that block. Beacon swaps slope and normal, standing its slots upright facing
     * the side; other kinds lie flat.
     */
    static SpatialAppearance.Frame frameAt(StationKind kind, Vec3 top, Direction side) {
        Vec3 out = Vec3.m_82528_(side.m_122436_());
        return new SpatialAppearance.Frame(kind, BlockPos.m_274446_(top.m_82520_(0, -0.01, 0)), side, Direction.UP,
                top, ShelfBooks.right(side),
                kind == StationKind.BEACON ? new Vec3(0, 1, 0) : out,
                kind == StationKind.BEACON ? out : new Vec3(0, 1, 0));
    }

    /**
     * Default anchor of slot s; campfire defers to CampfireStation.vanillaSpot, and lectern and
     * jukebox use the origin for every slot.
     */
    static Vec3 base(SpatialAppearance.Frame f, int s) {
        Vec3 at = f.origin();
        Vec3 right = f.across();
        Vec3 out = Vec3.m_82528_(f.side().m_122436_());
        return switch (f.kind()) {
            case ANVIL -> s == 0 ? at.m_82549_(right.m_82490_(-0.02))
                    : s == 1 ? at.m_82549_(right.m_82490_(0.07)).m_82549_(out.m_82490_(-0.03)).m_82520_(0, 0.012, 0)
                    : at.m_82549_(out.m_82490_(0.02)).m_82520_(0, 0.2, 0);
            case GRINDSTONE -> s < 2 ? at.m_82549_(right.m_82490_(s == 0 ? 0.1 : -0.1))
                    : at.m_82549_(out.m_82490_(0.04)).m_82520_(0, 0.03, 0);
            case STONECUTTER -> s == 0 ? at.m_82549_(right.m_82490_(-0.25)).m_82549_(out.m_82490_(0.24))
                    : s == 1 ? at : at.m_82549_(out.m_82490_(-0.06)).m_82520_(0, 0.29, 0);
            case CAMPFIRE -> CampfireStation.vanillaSpot(f.pos(), f.side(), s);
            case LECTERN, JUKEBOX -> at;
            case BEACON -> {
                if (s == 0) {
                    yield at.m_82549_(out.m_82490_(0.27)).m_82520_(0, 0.14, 0);
                }
                // The other beacon slots stack up in columns beside the beacon
                int tower = s - 1;
                // Towers 0 to 3 alternate x -0.8 and -0.45 in rows 0.31 apart, tower 4 sits at
                // -0.62 with y 0.82, towers 5 and up at x 0.6 rising from 0.36. The outward push
                // shrinks with |x|: x -0.8 gives 0.14 - 0.064 = 0.076.
                double x = tower < 4 ? (tower % 2 == 0 ? -0.8 : -0.45)
                        : tower == 4 ? -0.62 : 0.6;
                double y = tower < 5 ? 0.2 + 0.31 * (tower / 2)
                        : 0.36 + 0.31 * (tower - 5);
                yield at.m_82549_(out.m_82490_(0.14 - 0.08 * Math.abs(x))).m_82549_(right.m_82490_(x)).m_82520_(0, y, 0);
            }
            default -> throw new IllegalArgumentException("No station anchors: " + f.kind());
        };
    }

    /**
     * Two half extents per slot; any kind or slot not matched gets 0.13 by 0.13.
     */
    static double[] half(StationKind kind, int s) {
        return switch (kind) {
            case ANVIL -> s == 2 ? new double[]{0.3, 0.08} : new double[]{0.2, 0.14};
            case STONECUTTER -> s == 2 ? new double[]{0.72, 0.28} : new double[]{0.15, 0.15};
            case LECTERN -> new double[]{0.447, 0.280381679389313};
            case JUKEBOX -> new double[]{0.25, 0.25};
            default -> new double[]{0.13, 0.13};
        };
    }

    static Vec3 point(StationKind kind, Vec3 top, Direction side, int slot) {
        return SpatialLayouts.current(kind).point(frameAt(kind, top, side), slot);
    }

    /**
     * Remaps a point placed around a slot's default base: its offset is projected on across, up
     * and normal, then scaled by group times region width, group times region depth, and slot
     * scale along the layout's axes. Across 0.1 with widths 2 and 1.5 moves 0.3.
     */
    static Vec3 transform(StationKind kind, Vec3 top, Direction side, int slot, Vec3 point) {
        SpatialAppearance.Frame frame = frameAt(kind, top, side);
        SpatialAppearance layout = SpatialLayouts.current(kind);
        Vec3 delta = point.m_82546_(frame.base(slot));
        return layout.point(frame, slot)
                .m_82549_(layout.axis(frame, slot, true).m_82490_(delta.m_82526_(frame.across()) * layout.group().width() * layout.region(slot).width()))
                .m_82549_(layout.axis(frame, slot, false).m_82490_(delta.m_82526_(frame.up()) * layout.group().depth() * layout.region(slot).depth()))
                .m_82549_(frame.normal().m_82490_(delta.m_82526_(frame.normal()) * layout.scale(slot)));
    }

    static float scale(StationKind kind, int s) {
        return SpatialLayouts.current(kind).scale(s);
    }

    /**
     * Negated except for lectern and beacon: a stored 30 gives -30 for an anvil, 30 for a beacon.
     */
    static float rotation(StationKind kind, int s) {
        return (float) SpatialLayouts.current(kind).rotation(s)
                * ((kind == StationKind.LECTERN || kind == StationKind.BEACON) ? 1 : -1);
    }

    /**
     * Vanilla geometry returns the given list itself; otherwise a copy gains one point per counted
     * slot, lifted 0.04 along the normal. Anvil and grindstone count two inputs, stonecutter and
     * beacon only slot 0.
     */
    static List<Vec3> samples(SpatialTarget target, List<Vec3> old) {
        if (target.geometry().equals(SpatialAppearance.VANILLA)) {
            return old;
        }
        List<Vec3> samples = new ArrayList<>(old);
        int count = switch (target.layoutStation().kind()) {
            case ANVIL, GRINDSTONE -> 2;
            case STONECUTTER, BEACON -> 1;
            default -> SpatialAppearance.count(target.layoutStation().kind());
        };
        for (int s = 0; s < count; s++) {
            samples.add(target.layoutPoint(s).m_82549_(target.layoutFrame().normal().m_82490_(0.04)));
        }
        return samples;
    }

    /**
     * Campfire reads the block entity's list directly, so slot must lie within it. Menu stations
     * give inputs (two for anvil and grindstone, one otherwise), beacon slots 1 to 6 a fixed item,
     * and anything else the empty stack.
     */
    static ItemStack item(ClientStation station, int slot) {
        if (station instanceof CampfireStation
                && Minecraft.m_91087_().f_91073_ != null
                && Minecraft.m_91087_().f_91073_.m_7702_(station.pos) instanceof CampfireBlockEntity fire) {
            return fire.m_59065_().get(slot);
        }
        if (station instanceof LecternStation) {
            return new ItemStack(Items.f_42615_);
        }
        if (station instanceof MenuStation<?> menu) {
            int inputs = station.kind() == StationKind.ANVIL || station.kind() == StationKind.GRINDSTONE ? 2 : 1;
            if (slot < inputs) {
                return menu.slot(slot);
            }
            if (station.kind() == StationKind.BEACON && slot < 7) {
                return new ItemStack(Items.f_42686_);
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Draws a fixed placeholder item per kind and slot; branches mix the raw geometry rotation
     * with the sign-adjusted rotation(kind, slot).
     */
    static void ghost(SpatialTarget target, PoseStack pose, MultiBufferSource buffers, Vec3 camera,
                      int slot, int light) {
        ClientStation station = target.layoutStation();
        StationKind kind = station.kind();
        Item item = switch (kind) {
            case ANVIL -> slot == 0 ? Items.f_42385_
                    : slot == 1 ? Items.f_42690_ : Items.f_42656_;
            case GRINDSTONE -> slot < 2 ? Items.f_42383_ : Items.f_42484_;
            case STONECUTTER -> slot == 0 ? Items.f_41905_
                    : slot == 1 ? Items.f_41922_ : Items.f_42371_;
            case CAMPFIRE -> Items.f_42579_;
            case LECTERN -> Items.f_42615_;
            case BEACON -> slot == 0 ? Items.f_42417_ : Items.f_42686_;
            case JUKEBOX -> Items.f_42752_;
            default -> Items.f_42516_;
        };
        ItemStack example = new ItemStack(item);
        float scale = target.geometry().scale(slot);
        float rotation = (float) target.geometry().rotation(slot);
        // Anvil inputs lie flat, yawed 45 from the side; slot 1 turns 70 more and is drawn at 0.3
        // instead of 0.4.
        if (kind == StationKind.ANVIL && slot < 2) {
            ItemPlacer.drawOriented(pose, buffers, camera, example,
                    target.layoutPoint(slot).m_82520_(0, 0.004, 0),
                    ItemPlacer.lying(ItemPlacer.awayYaw(station.sideDirection()) + 45f
                            + (slot == 1 ? 70 : 0) + rotation(kind, slot), 0f),
                    (slot == 0 ? 0.4f : 0.3f) * scale, light);
        } else if (kind == StationKind.GRINDSTONE && slot < 2) {
            GrindstoneStation.drawLying(pose, buffers, camera, example,
                    target.layoutPoint(slot), station.sideDirection(), slot, 1f, light);
        } else if (kind == StationKind.STONECUTTER && slot == 0) {
            StonecutterStation.drawStack(pose, buffers, camera, example,
                    target.layoutPoint(slot), station.sideDirection(), light);
        } else if (kind == StationKind.STONECUTTER) {
            // Slot 1 is lifted half its size so its base rests on the anchor; slot 2 gets no lift.
            float size = (slot == 1 ? 0.2f : 0.12750001f) * scale;
            ItemPlacer.drawOriented(pose, buffers, camera, example,
                    target.layoutPoint(slot).m_82520_(0, slot == 1 ? size / 2f : 0, 0),
                    Axis.f_252436_.m_252977_(ItemPlacer.awayYaw(station.sideDirection()) + rotation(kind, slot)),
                    size, light);
        } else if (kind == StationKind.BEACON && slot == 0) {
            EnchantStation.drawFloating(pose, buffers, camera, example,
                    target.layoutPoint(slot), (float) (Scene.clock() * 50), 0.26f * scale);
        } else if (kind == StationKind.BEACON || (kind == StationKind.ANVIL && slot == 2)) {
            // Copies the camera rotation so it stays unchanged, turns 180 and adds the raw
            // rotation.
            Quaternionf cameraRotation = new Quaternionf(Minecraft.m_91087_().f_91063_
                    .m_109153_().m_253121_());
            cameraRotation.mul(Axis.f_252436_.m_252977_(180));
            cameraRotation.mul(Axis.f_252403_.m_252977_(rotation));
            ItemPlacer.drawOriented(pose, buffers, camera, example,
                    target.layoutPoint(slot), cameraRotation, 0.16f * scale, light);
        } else if (kind == StationKind.CAMPFIRE) {
            // Direction index is (slot + the side's m_122416_ value) mod 4, e.g. slot 1 with value
            // 2 gives 3, so slots step through the four indices.
            Direction direction = Direction.m_122407_((slot
                    + target.layoutFrame().side().m_122416_()) % 4);
            ItemPlacer.drawOriented(pose, buffers, camera, example,
                    target.layoutPoint(slot),
                    Axis.f_252436_.m_252977_(-direction.m_122435_() - rotation)
                            .mul(Axis.f_252529_.m_252977_(90f)),
                    0.375f * scale, light);
        } else {
            // Jukebox stands upright, lifted 0.20 times scale; all other cases lie flat 0.015 up
            // at 0.25 size.
            ItemPlacer.drawOriented(pose, buffers, camera, example,
                    target.layoutPoint(slot).m_82520_(0, kind == StationKind.JUKEBOX
                            ? 0.20 * scale : 0.015, 0),
                    kind == StationKind.JUKEBOX
                            ? Axis.f_252436_.m_252977_(-station.sideDirection().m_122435_()
                            + rotation(kind, slot))
                            : ItemPlacer.lying(ItemPlacer.awayYaw(station.sideDirection()) + rotation, 0f),
                    (kind == StationKind.JUKEBOX ? 0.60f : 0.25f) * scale, light);
        }
    }
}
