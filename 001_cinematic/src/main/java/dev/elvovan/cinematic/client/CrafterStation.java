/*
 * Drives one crafter block as a station. The player walks to its entry side, crouches or stands
 * depending on whether the grid lies flat, and picks cells or the floating result with the mouse.
 * updateCursor writes target, hoverCell and aim. act, the render methods and tooltip read those
 * fields, so they see whatever updateCursor last wrote. gridEditor is a per-station layout editor
 * whose frame, rendering, cancel and busy state are forwarded from here. The static drawGrid and
 * drawContents draw grid contents for any block position and item list without needing a station
 * instance.
 */
package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.station.StationKind;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.class_1058;
import net.minecraft.class_10725;
import net.minecraft.class_12249;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_4184;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5000;
import net.minecraft.class_746;
import net.minecraft.class_7833;
import net.minecraft.class_8881;
import net.minecraft.class_8886;

import org.joml.Quaternionf;

/** Crafter: fill or switch off cells of the 3×3 grid and take the result. */
public final class CrafterStation extends MenuStation<class_8881> implements SpatialTarget {
    final SpatialEditor gridEditor = new SpatialEditor(this);

    /**
     * HAND_Y lifts the hand above its aim in handTarget and in the flat rest pose. ITEM_REACH is
     * both the horizontal pull-back from the aim toward the shoulder and the extra lift while
     * carrying. heldItemPoint pushes the item forward by the same amount, so the item lands back
     * over the aim.
     */
    static final double HAND_Y = 0.062;
    static final double ITEM_REACH = 0.075;

    /** Resting hand offsets when the grid stands upright. */
    private static final double UPRIGHT_REST_OUT = 0.18;
    /**
     * Spread is applied left or right along right(), drop is straight down in world Y, and out is
     * along the grid normal.
     */
    private static final double UPRIGHT_REST_SPREAD = 0.38;
    private static final double UPRIGHT_REST_DROP = 0.28;

    /**
     * Centre-to-centre cell spacing used by the plane pick in updateCursor. That pick accepts hits
     * up to 1.6 pitches (0.3) from face on each axis.
     */
    static final double PITCH = 0.1875;
    /** Menu slot index of the crafted result. */
    static final int RESULT = 45;

    public enum Target { NONE, CELL, RESULT }

    /** Vanilla's own disabled-slot sprite. */
    private static final class_2960 DISABLED_SLOT = class_2960.method_60656("container/crafter/disabled_slot");

    private final class_2350 grid;
    private final class_243 face;

    /**
     * target, hoverCell and aim are reset by clearCursor and set again by updateCursor. hoverCell
     * stays -1 whenever no cell is hovered, which layoutHeldScale and the hover checks rely on.
     */
    public Target target = Target.NONE;
    public int hoverCell = -1;
    /**
     * Crafting flag from the previous tick, so tick fires its motes only on the false-to-true
     * edge.
     */
    private boolean wasCrafting;

    public CrafterStation(class_2338 pos, class_2350 side, class_2680 state) {
        super(pos, side, class_8881.class, 9);
        // The grid direction is one component of the block state's orientation property, read once
        // here and kept final.
        this.grid = ((class_5000) state.method_11654(class_2741.field_23333)).method_26428();
        // The grid sits on the block face it points out of.
        face = class_243.method_24953(pos).method_1019(class_243.method_24954(grid.method_62675()).method_1021(0.5));
    }

    @Override
    public SpatialEditor layoutEditor() {
        return gridEditor;
    }

    @Override
    public class_1799 layoutItem(int slot) {
        return slot(slot);
    }

    @Override
    public boolean busy() {
        // Busy while the base station is busy or the layout editor is mid-edit.
        return super.busy() || gridEditor.editing();
    }

    @Override
    public boolean showsInventory() {
        // The inventory is hidden whenever the grid editor is showing.
        return !gridEditor.visible();
    }

    @Override
    public void beforeFrame() {
        gridEditor.frame();
    }

    @Override
    public void onEnd() {
        // The editor is cancelled first, then the base station ends.
        gridEditor.cancel();
        super.onEnd();
    }

    @Override
    public void renderScreen(class_332 graphics, class_327 font, float alpha) {
        gridEditor.render(graphics, font, alpha);
    }

    @Override
    public SpatialAppearance.Frame layoutFrame() {
        return SpatialAppearance.Frame.of(kind(), pos, side, grid);
    }

    @Override
    public float layoutHeldScale() {
        // With no hovered cell the held item keeps scale 1; otherwise it takes the hovered cell's
        // layout scale.
        return hoverCell < 0 ? 1f : geometry().scale(hoverCell);
    }

    @Override
    public List<class_243> workSamples() {
        return layoutSamples(super.workSamples());
    }

    @Override
    public StationKind kind() {
        return StationKind.CRAFTER;
    }

    private boolean flat() {
        return grid == class_2350.field_11036;
    }

    private class_243 normal() {
        return class_243.method_24954(grid.method_62675());
    }

    /**
     * Row direction is forward() when flat and world up otherwise. updateCursor negates the
     * projection on it, so row 0 lies on its positive side, which is the top row when the grid is
     * upright.
     */
    private class_243 rows() {
        return flat() ? forward() : new class_243(0, 1, 0);
    }

    @Override
    public class_243 center() {
        return face;
    }

    @Override
    public class_3414 touchSound() {
        return class_3417.field_14921;
    }

    @Override
    public class_2338 lightPos() {
        // Light is sampled from the block the grid faces into, not from the crafter itself.
        return pos.method_10093(grid);
    }

    public class_243 cell(int i) {
        return layoutPoint(i);
    }

    @Override
    protected class_243 restPoint(int slot) {
        // Lifted 0.01 along the normal so a resting point sits just off the cell surface.
        return cell(slot).method_1019(normal().method_1021(0.01));
    }

    public class_243 resultPoint() {
        // The bob is ±0.01 on a 2.1 rad/s sine of the scene clock. A flat grid floats the result
        // 0.42 forward and 0.17 up; an upright one floats it 0.4 up and 0.14 out from the face.
        double bob = Math.sin(Scene.clock() * 2.1) * 0.01;
        return flat() ? face.method_1019(forward().method_1021(0.42)).method_1031(0, 0.17 + bob, 0)
            : face.method_1031(0, 0.4 + bob, 0).method_1019(normal().method_1021(0.14));
    }

    @Override
    public List<class_243> approach(class_746 player) {
        // Stand just out from the entry side of the block.
        class_243 middle = class_243.method_24955(pos);
        // The standing point is 0.9 along side's X and Z from the block's point, at the player's
        // own Y. Within 0.06 of it horizontally no step is returned, so the player does not
        // shuffle in place.
        class_243 stand = new class_243(middle.field_1352 + side.method_10148() * 0.9, player.method_23318(),
            middle.field_1350 + side.method_10165() * 0.9);
        boolean walk = Math.hypot(stand.field_1352 - player.method_23317(), stand.field_1350 - player.method_23321()) > 0.06;
        return walk ? List.of(stand) : List.of();
    }

    @Override
    public boolean crouches() {
        return !flat();
    }

    @Override
    public boolean workOnTop() {
        return flat();
    }

    @Override
    public boolean worksAtAnAngle() {
        return true;
    }

    @Override
    public CameraRig.Pose lean() {
        // The eye sits 0.66 out and 0.62 up over a flat grid, or 0.8 out and 0.2 up before an
        // upright one. Yaw and pitch are the angles of the eye-to-look vector, with pitch positive
        // when looking down. Example: flat with side() = (1,0,0) gives look (-0.7,-0.62,0), so yaw
        // = atan2(0.7,0) = 90° and pitch is about 41.5°.
        class_243 eye = flat() ? face.method_1019(side().method_1021(0.66)).method_1031(0, 0.62, 0)
            : face.method_1019(side().method_1021(0.8)).method_1031(0, 0.2, 0);
        class_243 look = (flat() ? face.method_1019(side().method_1021(-0.04)) : face.method_1031(0, 0.04, 0)).method_1020(eye);
        float yaw = (float) Math.toDegrees(Math.atan2(-look.field_1352, look.field_1350));
        float pitch = (float) -Math.toDegrees(Math.atan2(look.field_1351, Math.hypot(look.field_1352, look.field_1350)));
        return new CameraRig.Pose(eye, yaw, pitch, 0f);
    }

    @Override
    public float bodyPitch() {
        return flat() ? 50f : 20f;
    }

    @Override
    public class_243 rest(boolean right) {
        if (!flat()) {
            // Upright grid: the hands hang UPRIGHT_REST_OUT off the face, ±UPRIGHT_REST_SPREAD to
            // either side, and UPRIGHT_REST_DROP below the face centre.
            return face.method_1019(normal().method_1021(UPRIGHT_REST_OUT))
                .method_1019(right().method_1021(right ? UPRIGHT_REST_SPREAD : -UPRIGHT_REST_SPREAD))
                .method_1031(0, -UPRIGHT_REST_DROP, 0);
        }
        // Flat grid: the hands rest 0.36 toward side and ±0.25 across from the top-face point,
        // HAND_Y above it.
        class_243 top = class_243.method_24953(pos).method_1031(0, 0.5, 0);
        return top.method_1019(side().method_1021(0.36))
            .method_1019(right().method_1021(right ? 0.25 : -0.25))
            .method_1031(0, HAND_Y, 0);
    }

    @Override
    public void updateCursor(boolean overPanel) {
        // Resetting first means every early return leaves no stale target or hover.
        clearCursor();
        class_8881 menu = menu();
        if (overPanel || menu == null) {
            return;
        }
        double[] mouse = Picking.mouseGui();

        // The result is tested before the cells and wins over them, but only when a result exists
        // and the hand is empty. The aim drops 0.12 and comes 0.12 toward the side so the hand
        // reaches under the floating item.
        if (!slot(RESULT).method_7960() && Hands.carried().method_7960()
            && GrindstoneStation.under(mouse, resultPoint(), 0.12)) {
            target = Target.RESULT;
            aim = resultPoint().method_1031(0, -0.12, 0).method_1019(side().method_1021(0.12));
            return;
        }

        // Any non-vanilla layout is picked through layoutPick, since the plane math below holds
        // only for the vanilla spacing. A miss still returns here, leaving target NONE.
        if (!geometry().equals(SpatialAppearance.VANILLA)) {
            hoverCell = layoutPick();
            if (hoverCell >= 0) {
                target = Target.CELL;
                aim = cell(hoverCell);
            }
            return;
        }

        class_243 hit = Picking.cursorOnPlane(face, normal());
        if (hit == null) {
            return;
        }
        // across runs along right() and down runs against rows(), both measured from the grid
        // centre.
        class_243 rel = hit.method_1020(face);
        double across = rel.method_1026(right());
        double down = -rel.method_1026(rows());
        // Hits more than 0.3 from the centre on either axis miss the grid.
        if (Math.abs(across) > PITCH * 1.6 || Math.abs(down) > PITCH * 1.6) {
            return;
        }
        // Rounding to the nearest pitch and then clamping to 0..2 picks the cell. Example: across
        // 0.29 and down -0.1 give col round(1.55)+1 = 3, clamped to 2, and row round(-0.53)+1 = 0,
        // so the cell is 0*3+2 = 2.
        int col = (int) Math.round(across / PITCH) + 1;
        int row = (int) Math.round(down / PITCH) + 1;
        hoverCell = Math.max(0, Math.min(2, row)) * 3 + Math.max(0, Math.min(2, col));
        target = Target.CELL;
        aim = cell(hoverCell);
    }

    @Override
    public void clearCursor() {
        super.clearCursor();
        target = Target.NONE;
        hoverCell = -1;
    }

    @Override
    public class_243 handTarget(class_243 aim, class_243 shoulder, boolean carrying, double tap) {
        // Upright cells: the hand stands off the face by 0.10, pressing in to 0.05 as tap reaches
        // 1, and sits 0.04 below the aim.
        if (!flat() && target == Target.CELL) {
            return aim.method_1019(normal().method_1021(0.10 - 0.05 * tap)).method_1031(0, -0.04, 0);
        }
        // The hand stops ITEM_REACH short of the aim along the horizontal shoulder-to-aim
        // direction. It sits HAND_Y plus hover above the aim and dips 0.06 on a full tap.
        class_243 reach = new class_243(aim.field_1352 - shoulder.field_1352, 0,
            aim.field_1350 - shoulder.field_1350).method_1029();
        double hover = carrying ? ITEM_REACH : 0.045;
        return aim.method_1031(0, HAND_Y + hover - 0.06 * tap, 0).method_1020(reach.method_1021(ITEM_REACH));
    }

    @Override
    public class_243 heldItemPoint(class_243 hand, class_243 shoulder) {
        // Undoes handTarget's pull-back: a carried item at tap 0 ends over the aim's X and Z,
        // 0.062+0.075-0.05 = 0.087 above it.
        class_243 reach = new class_243(hand.field_1352 - shoulder.field_1352, 0,
            hand.field_1350 - shoulder.field_1350).method_1029();
        return hand.method_1019(reach.method_1021(ITEM_REACH)).method_1031(0, -0.05, 0);
    }

    @Override
    protected void act(int button, boolean shift) {
        class_8881 menu = menu();
        class_310 mc = class_310.method_1551();
        // Only cell targets act here; every other target falls through with nothing done.
        if (target == Target.CELL && menu != null && mc.field_1761 != null) {
            boolean carrying = !Hands.carried().method_7960();
            // enable is the cell's current disabled flag, so the toggle flips it. The new state is
            // applied to the local menu and also passed to mc.field_1761 with menu.field_7763. The
            // sound pitch drops to 0.75 when switching a cell off.
            if (slot(hoverCell).method_7960() && !carrying) {
                // Empty and empty-handed: this is the on/off switch.
                boolean enable = menu.method_54461(hoverCell);
                menu.method_54458(hoverCell, enable);
                mc.field_1761.method_54634(hoverCell, menu.field_7763, enable);
                Hands.tap();
                Scene.sound(class_3417.field_15015.comp_349(), 0.4f, enable ? 1f : 0.75f);
                return;
            }
            // A carried stack may not go into a switched-off cell.
            if (carrying && menu.method_54461(hoverCell)) {
                deny();
                return;
            }
            // Filled cells, and enabled cells with a stack in hand, go through the normal slot
            // click.
            slotClick(hoverCell, button, shift);
            Scene.sound(class_3417.field_14791, 0.35f, 1.4f);
            return;
        }
    }

    @Override
    public void tick() {
        class_310 mc = class_310.method_1551();
        class_2680 state = mc.field_1687 == null ? null : mc.field_1687.method_8320(pos);
        // No world, or a state without the property, counts as not crafting.
        boolean crafting = state != null && state.method_28498(class_8886.field_46799)
            && state.method_11654(class_8886.field_46799);
        // On the rising edge only, motes burst 0.55 out along the state's other orientation
        // direction.
        if (crafting && !wasCrafting) {
            class_2350 front = ((class_5000) state.method_11654(class_2741.field_23333)).method_26426();
            Fx.motes(class_243.method_24953(pos).method_1019(class_243.method_24954(front.method_62675()).method_1021(0.55)),
                0.15, 16, 1f, 0.35f, 0.25f, 0.25);
        }
        wasCrafting = crafting;
    }

    @Override
    public void renderScene(class_4587 pose, class_4597 buffers, class_4184 camera, int light) {
        if (outro()) {
            // Only what was left in the grid lingers, shrinking away.
            float stay = (float) (1 - Anim.smoother(Anim.window(Scene.time / 1.05, 0.1, 0.55)));
            // Below 0.01 nothing is drawn at all. Only leftBehind() items are shown, with no
            // hovered cell.
            if (stay > 0.01f) {
                drawGrid(pose, buffers, camera.method_71156(), pos, grid, side, leftBehind(), -1, light, stay);
            }
            return;
        }
        // Live view: the nine grid slots 0..8, with the hovered one enlarged by drawGrid.
        List<class_1799> items = new java.util.ArrayList<>(9);
        for (int i = 0; i < 9; i++) {
            items.add(slot(i));
        }
        drawGrid(pose, buffers, camera.method_71156(), pos, grid, side, items, hoverCell, light);
    }

    /** Draws the items sitting in the 3×3 grid. */
    static void drawGrid(class_4587 pose, class_4597 buffers, class_243 cam, class_2338 pos, class_2350 grid, class_2350 side,
                         List<class_1799> items, int hover, int light) {
        // Full-size overload with scale 1.
        drawGrid(pose, buffers, cam, pos, grid, side, items, hover, light, 1f);
    }

    static void drawGrid(class_4587 pose, class_4597 buffers, class_243 cam, class_2338 pos, class_2350 grid, class_2350 side,
                         List<class_1799> items, int hover, int light, float scale) {
        SpatialAppearance layout = SpatialLayouts.current(StationKind.CRAFTER);
        SpatialAppearance.Frame frame = SpatialAppearance.Frame.of(StationKind.CRAFTER, pos, side, grid);
        class_243 normal = frame.normal();
        // Lists shorter than nine draw only what they hold, and longer ones stop at nine. The
        // hovered cell grows 1.1 times, multiplied by the outro scale and the layout's per-cell
        // scale.
        for (int i = 0; i < Math.min(9, items.size()); i++) {
            class_1799 stack = items.get(i);
            if (stack.method_7960()) {
                continue;
            }
            class_243 at = layout.point(frame, i);
            float grow = (i == hover ? 1.1f : 1f) * scale * layout.scale(i);
            if (grid == class_2350.field_11036) {
                // Spin the item about its own point by the layout's rotation.
                pose.method_22903();
                // Translating to the camera-relative pivot and back makes the rotation act about
                // the item's point. The push/pop pair keeps it out of later items. Each cell
                // passes seed 4242+i and a 0.001 lift.
                class_243 pivot = at.method_1020(cam);
                pose.method_22904(pivot.field_1352, pivot.field_1351, pivot.field_1350);
                pose.method_22907(class_7833.field_40716.rotationDegrees((float) layout.rotation(i)));
                pose.method_22904(-pivot.field_1352, -pivot.field_1351, -pivot.field_1350);
                ItemPlacer.render(pose, buffers, cam, stack, at.method_1031(0, 0.001, 0), side, 4242L + i, 0.55f * grow, 0f, light);
                pose.method_22909();
            } else {
                // Upright grids: block items draw at 0.085 and are pushed out by half their size
                // so they sit on the face; other items draw at 0.12, just 0.006 off it. The layout
                // rotation about the grid normal is applied on top of the lying orientation.
                boolean block = ItemPlacer.isBlock(stack);
                float size = (block ? 0.085f : 0.12f) * grow;
                ItemPlacer.drawOriented(pose, buffers, cam, stack, at.method_1019(normal.method_1021(block ? size / 2 : 0.006)),
                    new Quaternionf().rotationAxis((float) Math.toRadians(layout.rotation(i)), (float) normal.field_1352, (float) normal.field_1351,
                        (float) normal.field_1350).mul(ItemPlacer.lying(ItemPlacer.awayYaw(side), 90f)),
                    size, light);
            }
        }
    }

    @Override
    public void renderWorld(class_4587 pose, class_4597 buffers, class_243 camera, int light) {
        gridEditor.renderWorld(pose, buffers, camera, light);
        class_8881 menu = menu();
        if (menu == null) {
            return;
        }
        class_310 mc = class_310.method_1551();
        class_4184 cam = mc.field_1773.method_19418();
        double clock = Scene.clock();

        // Only disabled or hovered cells get an overlay.
        for (int i = 0; i < 9; i++) {
            boolean disabled = menu.method_54461(i);
            boolean hovered = i == hoverCell;
            if (!disabled && !hovered) {
                continue;
            }
            class_243 at = cell(i).method_1019(normal().method_1021(0.004));
            // The pulse swings between 0.16 and 0.28 at 5 rad/s.
            float p = (float) (0.22 + 0.06 * Math.sin(clock * 5.0));
            if (disabled) {
                // The disabled-slot mark over a switched-off cell.
                drawShut(pose, buffers, camera, at, i, hovered ? 1.1 : 1.0);
            } else {
                // The hover tint stays warm when the hand is empty, the cell is empty, or
                // method_31577 accepts the two stacks. Otherwise green and blue drop to 0.25 and
                // 0.2 of red.
                boolean ok = Hands.carried().method_7960() || slot(i).method_7960()
                    || class_1799.method_31577(Hands.carried(), slot(i));
                Fx.facePatch(pose, buffers, camera, at, geometry().axis(layoutFrame(), i, true),
                    geometry().axis(layoutFrame(), i, false), 0.075 * geometry().scale(i), p,
                    ok ? p * 0.85f : p * 0.25f, ok ? p * 0.6f : p * 0.2f);
            }
        }

        // The result floats above the grid, spinning faster while targeted.
        class_1799 result = slot(RESULT);
        // Powered menus pulse the glow between 0.2 and 0.5 at 8 rad/s with a red-heavy tint;
        // unpowered ones hold 0.16. The item spins 70°/s while targeted and 32°/s otherwise. It is
        // drawn 0.22 or 0.19 across, and block items at 1.6 times that.
        if (!result.method_7960()) {
            boolean powered = menu.method_54462();
            class_243 at = resultPoint();
            float g = (float) (powered ? 0.35 + 0.15 * Math.sin(clock * 8.0) : 0.16);
            EnchantFx.billboard(pose, buffers, cam, at, 0.10, clock * 0.3, EnchantFx.GLOW,
                g, powered ? g * 0.30f : g * 0.85f, powered ? g * 0.25f : g * 0.70f);
            pose.method_22903();
            pose.method_22904(at.field_1352 - camera.field_1352, at.field_1351 - camera.field_1351,
                at.field_1350 - camera.field_1350);
            pose.method_22907(class_7833.field_40716.rotationDegrees((float) (clock * (target == Target.RESULT ? 70 : 32) % 360)));
            float size = target == Target.RESULT ? 0.22f : 0.19f;
            float scale = ItemPlacer.isBlock(result) ? size * 1.6f : size;
            pose.method_22905(scale, scale, scale);
            ItemModels.drawStatic(result, 15728880, class_4608.field_21444, pose, buffers);
            pose.method_22909();
        }
    }

    /** The block's own disabled-slot overlay, drawn in the grid's framing rather than vanilla's. */
    private void drawShut(class_4587 pose, class_4597 buffers, class_243 cam, class_243 at, int slot, double scale) {
        class_1058 sprite = class_310.method_1551().method_72703().method_73025(class_10725.field_56385)
            .method_4608(DISABLED_SLOT);
        class_4588 vc = buffers.method_73477(class_12249.method_76000(sprite.method_45852()));
        // The quad spans the cell's half extents along its two layout axes, shrunk to 95% and
        // multiplied by scale (1.1 when hovered).
        double[] half = geometry().half(layoutFrame(), slot);
        class_243 u = geometry().axis(layoutFrame(), slot, true).method_1021(half[0] * 0.95 * scale);
        class_243 v = geometry().axis(layoutFrame(), slot, false).method_1021(half[1] * 0.95 * scale);
        class_243 n = normal();
        // Corner order -u+v, -u-v, +u-v, +u+v; each corner takes the uv row at the same index.
        class_243[] corners = {
            at.method_1020(u).method_1019(v),
            at.method_1020(u).method_1020(v),
            at.method_1019(u).method_1020(v),
            at.method_1019(u).method_1019(v),
        };
        float[][] uv = {
            {sprite.method_4594(), sprite.method_4593()},
            {sprite.method_4594(), sprite.method_4575()},
            {sprite.method_4577(), sprite.method_4575()},
            {sprite.method_4577(), sprite.method_4593()},
        };
        for (int i = 0; i < 4; i++) {
            class_243 p = corners[i].method_1020(cam);
            // Every vertex shares alpha 235, the grid normal and the same light value.
            vc.method_56824(pose.method_23760(), (float) p.field_1352, (float) p.field_1351, (float) p.field_1350)
                .method_1336(255, 255, 255, 235).method_22913(uv[i][0], uv[i][1])
                .method_22922(class_4608.field_21444).method_60803(15728880)
                .method_60831(pose.method_23760(), (float) n.field_1352, (float) n.field_1351, (float) n.field_1350);
        }
    }

    /** Draws a crafter's grid contents unless its grid faces down. */
    static void drawContents(class_4587 pose, class_4597 buffers, class_243 cam, class_2338 pos, class_2680 state,
                             class_2350 side, List<class_1799> items, int light) {
        // Reads the grid direction from the given state, so it needs no station. The single
        // direction it tests for draws nothing.
        class_2350 grid = state.method_11654(class_2741.field_23333).method_26428();
        if (grid != class_2350.field_11033) {
            drawGrid(pose, buffers, cam, pos, grid, side, items, -1, light);
        }
    }

    @Override
    public @Nullable List<class_2561> tooltip(class_1799 carried) {
        // The editor tooltip takes priority. While editing, its result is returned even when null,
        // which hides the station's own tips.
        double[] editorMouse = Picking.mouseGui();
        List<class_2561> editorTip = gridEditor.tooltip(editorMouse[0], editorMouse[1]);
        if (editorTip != null || gridEditor.editing()) {
            return editorTip;
        }
        class_310 mc = class_310.method_1551();
        class_8881 menu = menu();
        if (menu == null) {
            return null;
        }
        if (target == Target.RESULT) {
            // Result: the item's tooltip plus a line telling whether the menu reports power.
            List<class_2561> lines = new java.util.ArrayList<>(class_437.method_25408(mc, slot(RESULT)));
            lines.add(class_2561.method_43471(menu.method_54462()
                ? "cinematic.crafter.powered" : "cinematic.crafter.signal").method_27692(class_124.field_1061));
            return lines;
        }
        if (target != Target.CELL) {
            return null;
        }
        // Switched-off cell: a shut line and an open hint.
        if (menu.method_54461(hoverCell)) {
            return List.of(class_2561.method_43471("cinematic.crafter.shut").method_27692(class_124.field_1061),
                class_2561.method_43471("cinematic.crafter.open").method_27692(class_124.field_1080));
        }
        class_1799 there = slot(hoverCell);
        // Filled cell with an empty hand: item tooltip plus a take hint. Empty cell with an empty
        // hand: toggle hint. Carrying over an enabled cell: no tooltip.
        if (!there.method_7960() && carried.method_7960()) {
            List<class_2561> lines = new java.util.ArrayList<>(class_437.method_25408(mc, there));
            lines.add(class_2561.method_43471("cinematic.crafter.take").method_27692(class_124.field_1080));
            return lines;
        }
        return carried.method_7960()
            ? List.of(class_2561.method_43471("cinematic.crafter.toggle").method_27692(class_124.field_1080))
            : null;
    }

    @Override
    public class_2561 hint() {
        return class_2561.method_43471("cinematic.hint.crafter");
    }
}
