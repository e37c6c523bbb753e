/*
 * Supplies default behaviour for client stations whose item slots have a configurable layout.
 * Positions, facing normals, in-plane axes, cursor picking and ghost drawing all come from the
 * current SpatialLayouts entry for the station's kind, combined with a frame built from the
 * station's position and side. Implementers must also be ClientStation, because layoutStation
 * casts this. Picking tests the cursor against a flat rectangle per slot, except for brewing,
 * which tests a ray against three-dimensional boxes.
 */
package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.elvovan.cinematic.station.StationKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/** Shared render and pick behavior for every spatially-configured station. */
interface SpatialTarget {
    /**
     * Throws ClassCastException when the implementer is not a ClientStation.
     */
    default ClientStation layoutStation() {
        return (ClientStation) this;
    }

    SpatialEditor layoutEditor();

    default SpatialAppearance.Frame layoutFrame() {
        ClientStation station = layoutStation();
        return SpatialAppearance.Frame.of(station.kind(), station.pos, station.sideDirection(), Direction.UP);
    }

    default ItemStack layoutItem(int slot) {
        return RemainingLayouts.item(layoutStation(), slot);
    }

    default SpatialAppearance geometry() {
        return SpatialLayouts.current(layoutStation().kind());
    }

    default Vec3 layoutPoint(int slot) {
        return geometry().point(layoutFrame(), slot);
    }

    /**
     * Billboard slots face from the slot point toward the camera; other slots use the frame's
     * fixed normal.
     */
    default Vec3 layoutNormal(int slot) {
        return RemainingLayouts.billboard(layoutStation().kind(), slot)
                ? Picking.camera().m_82546_(layoutPoint(slot)).m_82541_() : layoutFrame().normal();
    }

    /**
     * Billboard slots get axes built from the camera-facing normal and world up, then turned by
     * the slot's rotation in degrees. Other slots take the layout's own axes.
     */
    default Vec3 layoutAxis(int slot, boolean across) {
        if (!RemainingLayouts.billboard(layoutStation().kind(), slot)) {
            return geometry().axis(layoutFrame(), slot, across);
        }
        Vec3 n = layoutNormal(slot);
        Vec3 a = new Vec3(0, 1, 0).m_82537_(n).m_82541_();
        Vec3 b = n.m_82537_(a);
        double angle = Math.toRadians(geometry().rotation(slot));
        return across
                ? a.m_82490_(Math.cos(angle)).m_82549_(b.m_82490_(Math.sin(angle)))
                : b.m_82490_(Math.cos(angle)).m_82546_(a.m_82490_(Math.sin(angle)));
    }

    /**
     * With a vanilla layout the given list itself is returned. Otherwise a copy gets one extra
     * point per slot, lifted 0.04 along the frame normal.
     */
    default List<Vec3> layoutSamples(List<Vec3> original) {
        if (geometry().equals(SpatialAppearance.VANILLA)) {
            return original;
        }
        List<Vec3> points = new ArrayList<>(original);
        for (int i = 0; i < SpatialAppearance.count(layoutStation().kind()); i++) {
            points.add(layoutPoint(i).m_82549_(layoutFrame().normal().m_82490_(0.04)));
        }
        return points;
    }

    /**
     * Returns the index of the slot under the cursor, or -1 if there is none. A hit must fall
     * within the slot's half-extents on both in-plane axes.
     */
    default int layoutPick() {
        if (layoutStation().kind() == StationKind.BREWING) {
            return volumePick();
        }
        int best = -1;
        double distance = Double.MAX_VALUE;
        for (int i = 0; i < SpatialAppearance.count(layoutStation().kind()); i++) {
            Vec3 hit = Picking.cursorOnPlane(layoutPoint(i), layoutNormal(i));
            double[] half = geometry().half(layoutFrame(), i);
            Vec3 rel = hit == null ? null : hit.m_82546_(layoutPoint(i));
            if (rel != null && Math.abs(rel.m_82526_(layoutAxis(i, true))) <= half[0]
                    && Math.abs(rel.m_82526_(layoutAxis(i, false))) <= half[1]) {
                // Where RemainingLayouts supports the kind, overlapping slots are ranked by how
                // central the hit is, as a squared normalized offset. For example, halfway across
                // and centred along scores 0.25. The squared camera distance times 1e-7 only
                // breaks ties. Other kinds take the hit nearest the camera.
                double d = RemainingLayouts.supports(layoutStation().kind())
                        ? Math.pow(rel.m_82526_(layoutAxis(i, true)) / half[0], 2)
                                + Math.pow(rel.m_82526_(layoutAxis(i, false)) / half[1], 2)
                                + hit.m_82557_(Picking.camera()) * 1e-7
                        : hit.m_82557_(Picking.camera());
                if (d < distance) {
                    best = i;
                    distance = d;
                }
            }
        }
        return best;
    }

    /**
     * Runs a slab test of the cursor ray against one box for each of the five brewing slots. Slots
     * 0 to 2 take their height from the bottle touch constant and slots 3 and 4 from the loose
     * one, both times the slot scale. Returns the slot whose box the ray enters first, or -1.
     */
    private int volumePick() {
        Vec3[] ray = Picking.cursorRay();
        if (ray == null) {
            return -1;
        }
        int best = -1;
        double nearest = Double.MAX_VALUE;
        SpatialAppearance.Frame frame = layoutFrame();
        SpatialAppearance layout = geometry();
        for (int i = 0; i < 5; i++) {
            Vec3 origin = ray[0].m_82546_(layoutPoint(i));
            double[] half = layout.half(frame, i);
            double[] lengths = {half[0], half[1], (i < 3 ? BrewingStation.BOTTLE_TOUCH_HALF_HEIGHT
                    : BrewingStation.LOOSE_TOUCH_HALF_HEIGHT) * layout.scale(i)};
            Vec3[] axes = {layout.axis(frame, i, true), layout.axis(frame, i, false), frame.normal()};
            // enter starts at 0, so boxes behind the ray origin are ignored, and a box that
            // contains the origin counts as entered at 0.
            double enter = 0.0;
            double leave = Double.MAX_VALUE;
            for (int a = 0; a < 3; a++) {
                double p = origin.m_82526_(axes[a]);
                double d = ray[1].m_82526_(axes[a]);
                // A ray parallel to this axis misses unless its origin already lies within the
                // half-length; setting leave to -1 forces the miss.
                if (Math.abs(d) < 1e-9) {
                    if (Math.abs(p) > lengths[a]) {
                        leave = -1.0;
                        break;
                    }
                } else {
                    double t0 = (-lengths[a] - p) / d;
                    double t1 = (lengths[a] - p) / d;
                    enter = Math.max(enter, Math.min(t0, t1));
                    leave = Math.min(leave, Math.max(t0, t1));
                }
            }
            // The ray crosses the box only if it enters before it leaves on all three axes.
            if (leave >= enter && enter < nearest) {
                nearest = enter;
                best = i;
            }
        }
        return best;
    }

    /**
     * Supported kinds use slot 0's scale for the held item; other kinds use 1.
     */
    default float layoutHeldScale() {
        return RemainingLayouts.supports(layoutStation().kind()) ? geometry().scale(0) : 1.0F;
    }

    default void layoutGhost(PoseStack pose, MultiBufferSource buffers, Vec3 camera, int slot, int light) {
        StationKind kind = layoutStation().kind();
        if (RemainingLayouts.supports(kind)) {
            RemainingLayouts.ghost(this, pose, buffers, camera, slot, light);
            return;
        }
        // For brewing ghosts, slots below 3 share one item, while slot 3 and slot 4 each use
        // another.
        ItemStack item = new ItemStack(slot < 3 ? Items.f_42590_ : slot == 3 ? Items.f_42588_ : Items.f_42593_);
        if (slot < 3) {
            BrewingBottles.draw(pose, buffers, camera, camera, item, layoutPoint(slot), 1.0F,
                    geometry().scale(slot), BrewingStation.itemRotation(slot), light);
        } else {
            // Loose slots are drawn through the full brewing renderer, using a five-entry list
            // that is empty except at this slot.
            List<ItemStack> items = new ArrayList<>(Collections.nCopies(5, ItemStack.f_41583_));
            items.set(slot, item);
            BrewingStation.draw(pose, buffers, Minecraft.m_91087_().f_91063_.m_109153_(), layoutStation().pos,
                    layoutStation().sideDirection(), items, -1, -1.0, light);
        }
    }
}
