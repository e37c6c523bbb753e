package dev.elvovan.cinematic.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.phys.Vec3;

/**
 * A menu station whose slots rest on a block surface. Slot points, item scale and rotation come
 * from the current surface layout of the station's kind; in developer mode a {@link SurfaceEditor}
 * edits that layout.
 */
abstract class SurfaceStation<M extends AbstractContainerMenu>
        extends dev.elvovan.cinematic.client.MenuStation<M> {

    final SurfaceEditor gridEditor = new SurfaceEditor(this);

    SurfaceStation(BlockPos pos, Direction side, Class<M> menuType, int inputs) {
        super(pos, side, menuType, inputs);
    }

    /** The surface layout currently in effect for this station's kind. */
    SurfaceAppearance geometry() { return SurfaceLayouts.current(kind()); }

    /** Slot point on the surface, offset sideways by the deny shake. */
    @Override protected Vec3 restPoint(int slot) {
        // The shake is added along the station's right axis after the layout point, so the surface
        // point itself stays fixed and only the rendered rest point moves.
        return geometry().point(kind(), center(), side, slot).m_82549_(right().m_82490_(denyShake()));
    }

    float surfaceScale(int slot) { return (float) geometry().region(slot).itemScale(); }
    float surfaceRotation(int slot) { return (float) geometry().region(slot).rotation(); }
    Vec3 surfaceRight(int slot) { return geometry().axis(side, slot, true); }
    Vec3 surfaceOut(int slot) { return geometry().axis(side, slot, false); }

    /** {@code true} while the layout editor is open. */
    @Override public boolean busy() { return super.busy() || gridEditor.editing(); }

    /** The inventory is hidden while the editor panel is visible. */
    @Override public boolean showsInventory() { return !gridEditor.visible(); }

    @Override public void beforeFrame() { gridEditor.frame(); }

    /**
     * The editor is cancelled before the base end logic runs, which also drops any preview layout.
     */
    @Override public void onEnd() { gridEditor.cancel(); super.onEnd(); }

    @Override public void renderScreen(GuiGraphics g, Font font, float alpha) { gridEditor.render(g, font, alpha); }

    /** Adds a point just above each surface slot unless the layout is the vanilla one. */
    @Override public List<Vec3> workSamples() {
        // A vanilla layout keeps the base samples alone; only a changed layout adds one point per
        // slot.
        if (geometry().equals(SurfaceAppearance.VANILLA)) { return super.workSamples(); }
        List<Vec3> points = new ArrayList<>(super.workSamples());
        for (int i = 0; i < SurfaceAppearance.count(kind()); i++) {
            // Each sample sits 0.04 above the slot's rest point.
            points.add(restPoint(i).m_82520_(0.0, 0.04, 0.0));
        }
        return points;
    }

    /** The slot whose surface region the cursor points at, nearest to the camera, or -1;
     * with {@code occupiedOnly} empty slots are skipped. */
    int surfaceSlot(boolean occupiedOnly) {
        int selected = -1;
        double distance = Double.MAX_VALUE;
        for (int i = 0; i < SurfaceAppearance.count(kind()); i++) {
            if (occupiedOnly && slot(i).m_41619_()) { continue; }
            Vec3 at = restPoint(i);
            // The cursor ray is cut with the horizontal plane at the slot's own height, so slots
            // at different heights are each tested on their own plane.
            Vec3 hit = Picking.cursorOnPlane(at.f_82480_);
            if (hit != null && geometry().contains(kind(), center(), side, i, hit)) {
                // Squared distance to the camera is enough for picking the nearest slot, since
                // only the ordering matters.
                double d = hit.m_82557_(Picking.camera());
                if (d < distance) {
                    distance = d;
                    selected = i;
                }
            }
        }
        return selected;
    }

    /** Item scale over the target slot; 1 when there is none. */
    float heldItemScale(int target) { return target < 0 ? 1.0F : surfaceScale(target); }

    abstract float heldItemScale();
}
