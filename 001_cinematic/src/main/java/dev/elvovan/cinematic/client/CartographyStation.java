/*
 * Runs a cartography table as an in-world station, with the map and the addition laid on the table
 * top and picked, placed and worked with the cursor and animated hands. updateCursor sets target,
 * hoverSlot, placeSlot and aim each frame; act, tooltip and renderWorld then read those fields.
 * When act starts work, the slots are snapshotted and a timed move begins; moveTime then drives
 * handsOverride, frame and renderScene until the move's callback clicks the result slot. The
 * static drawMap and drawContents draw a map, or the table's contents, without needing a station
 * instance.
 */
package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.elvovan.cinematic.station.StationKind;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.inventory.CartographyTableMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** The cartography table worked in the world: the map and the addition lie on the table top. Clicking the map
 * while a result is ready plays the zoom, lock or copy work and then takes the result (shift sends it to the
 * inventory). */
public final class CartographyStation extends SurfaceStation<CartographyTableMenu> {

    @Override public StationKind kind() { return StationKind.CARTOGRAPHY; }
    @Override public Vec3 center() { return top; }
    @Override public SoundEvent touchSound() { return SoundEvents.f_12638_; }

    /**
     * Centre of the block's top face, one unit above the block origin; the reference point for
     * every slot position, the approach point and the camera lean.
     */
    public final Vec3 top;
    /**
     * Cursor state, reset together by clearCursor: hoverSlot is the slot under an empty hand, and
     * placeSlot is the slot a carried item would go to, or -1 when slotFor refuses it.
     */
    public Target target = Target.NONE;
    public int hoverSlot = -1;
    private int placeSlot = -1;

    /** Slot offsets on the table top: the map, then the addition. */
    static final double[][] LAYOUT = {{-0.04, 0.04}, {0.34, -0.1}};
    static Vec3 slotPoint(Vec3 top, Direction side, int slot) {
        return SurfaceLayouts.current(StationKind.CARTOGRAPHY).point(StationKind.CARTOGRAPHY, top, side, slot);
    }
    /**
     * Hand height above an aim point, and how far a held item sits ahead of the hand.
     */
    static final double HAND_Y = 0.062;
    static final double ITEM_REACH = 0.075;
    /**
     * Camera offset for the lean: LEAN_BACK out from the table along the station side, LEAN_UP
     * above the top.
     */
    static final double LEAN_BACK = 0.70;
    static final double LEAN_UP = 0.64;

    private static final ResourceLocation MAP_BACKGROUND =
            new ResourceLocation("textures/map/map_background.png");
    static final float MAP_SIZE = 0.5f;
    static final float ADDITION_SIZE = 0.24f;
    /**
     * The same values appear as the literals in work, handsOverride and renderScene: 1.55 ends the
     * working phase and 2.1 ends the move. Changing one without the others puts the phases out of
     * step.
     */
    public static final double WORK_LENGTH = 2.1;
    static final double BEAT = 1.55;

    /**
     * Chosen in work from the addition: the ZOOM item, else the LOCK item, else COPY for anything
     * else.
     */
    private enum Work { ZOOM, LOCK, COPY }

    /**
     * A pending placement's slot sets the held item's scale; otherwise the hovered slot does.
     */
    @Override float heldItemScale() { return heldItemScale(placeSlot >= 0 ? placeSlot : hoverSlot); }
    public enum Target { NONE, PLACE, ITEM }

    public CartographyStation(BlockPos pos, Direction side) {
        super(pos, side, CartographyTableMenu.class, 2);
        this.top = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5);
    }

    /**
     * Stands 0.86 out from the table centre along the side, at the player's current height.
     * Example: top (10.5, 65, 3.5) with a side whose x step is 1 gives a stand point at x 11.36, z
     * 3.5. An empty list means the player is already within 0.06 horizontally, so there is no
     * walk.
     */
    @Override public List<Vec3> approach(LocalPlayer player) {
        Vec3 stand = new Vec3(top.f_82479_ + side.m_122429_() * 0.86, player.m_20186_(), top.f_82481_ + side.m_122431_() * 0.86);
        boolean walk = Math.hypot(stand.f_82479_ - player.m_20185_(), stand.f_82481_ - player.m_20189_()) > 0.06;
        return walk ? List.of(stand) : List.of();
    }

    @Override public boolean worksAtAnAngle() { return true; }

    /**
     * The camera sits 0.70 out and 0.64 up from the top and tilts down by atan2(0.64, 0.72), about
     * 41.6 degrees, so it looks across the table.
     */
    @Override public CameraRig.Pose lean() {
        Vec3 at = top.m_82549_(side().m_82490_(LEAN_BACK)).m_82520_(0, LEAN_UP, 0);
        float pitch = (float) Math.toDegrees(Math.atan2(LEAN_UP, 0.72));
        return new CameraRig.Pose(at, side.m_122424_().m_122435_(), pitch, 0f);
    }

    /**
     * Idle hands rest 0.40 out toward the viewer, 0.26 to either side, HAND_Y above the top.
     */
    @Override public Vec3 rest(boolean right) {
        return top.m_82549_(side().m_82490_(0.40))
                .m_82549_(right().m_82490_(right ? 0.26 : -0.26)).m_82520_(0, HAND_Y, 0);
    }

    @Override public void updateCursor(boolean overPanel) {
        // Cleared first, so every early return below leaves no target behind.
        clearCursor();
        if (overPanel || gridEditor.editing() || menu() == null || moving()) return;
        // Any non-vanilla geometry uses the surface's own slot picking. An empty hand hovers the
        // slot found; a carried item asks slotFor which slot it may go to.
        if (!geometry().equals(SurfaceAppearance.VANILLA)) {
            int s = surfaceSlot(Hands.carried().m_41619_());
            if (s >= 0) {
                if (Hands.carried().m_41619_()) { target = Target.ITEM; hoverSlot = s; }
                else { target = Target.PLACE; placeSlot = slotFor(Hands.carried(), s); }
                aim = restPoint(placeSlot < 0 ? s : placeSlot);
            }
            return;
        }
        ItemStack carried = Hands.carried();
        double[] mouse = Picking.mouseGui();
        if (carried.m_41619_()) {
            // Slot 1 is tested before slot 0, so where the two hit areas overlap, the smaller
            // addition wins. Empty slots are skipped, and the map's pick radius is 0.20 against
            // the addition's 0.10.
            for (int i = 1; i >= 0; i--) {
                if (slot(i).m_41619_()) continue;
                if (GrindstoneStation.under(mouse, restPoint(i), i == 0 ? 0.20 : 0.10)) {
                    target = Target.ITEM; hoverSlot = i; aim = restPoint(i);
                    return;
                }
            }
            return;
        }
        // A carried item is placed by where the cursor meets the plane of the table top. Hits more
        // than 0.52 from the centre along x or z, or no hit at all, give no target.
        Vec3 hit = Picking.cursorOnPlane(top.f_82480_);
        if (hit == null || Math.abs(hit.f_82479_ - top.f_82479_) > 0.52 || Math.abs(hit.f_82481_ - top.f_82481_) > 0.52) return;
        // Squared distances are compared, so the nearer rest point picks the slot. The aim still
        // falls back to that nearer slot when slotFor refuses the item (-1), so the refusal disc
        // shows where the cursor is.
        int s = hit.m_82557_(restPoint(0)) < hit.m_82557_(restPoint(1)) ? 0 : 1;
        target = Target.PLACE; placeSlot = slotFor(carried, s);
        aim = restPoint(placeSlot < 0 ? s : placeSlot);
    }

    @Override public void clearCursor() {
        super.clearCursor();
        target = Target.NONE; hoverSlot = -1; placeSlot = -1;
    }

    /**
     * Takes the horizontal unit direction from shoulder to aim and pulls the hand back by
     * ITEM_REACH along it, so the held item, which heldItemPoint puts ITEM_REACH ahead, lands over
     * the aim. Height is HAND_Y plus 0.075 when carrying or 0.045 otherwise, dropped by 0.06 ×
     * tap. Example: carrying at full tap gives 0.062 + 0.075 - 0.06 = 0.077 above the aim.
     */
    @Override public Vec3 handTarget(Vec3 aim, Vec3 shoulder, boolean carrying, double tap) {
        Vec3 reach = new Vec3(aim.f_82479_ - shoulder.f_82479_, 0, aim.f_82481_ - shoulder.f_82481_).m_82541_();
        double hover = carrying ? ITEM_REACH : 0.045;
        return aim.m_82520_(0, HAND_Y + hover - 0.06 * tap, 0).m_82546_(reach.m_82490_(ITEM_REACH));
    }

    @Override public Vec3 heldItemPoint(Vec3 hand, Vec3 shoulder) {
        Vec3 reach = new Vec3(hand.f_82479_ - shoulder.f_82479_, 0, hand.f_82481_ - shoulder.f_82481_).m_82541_();
        return hand.m_82549_(reach.m_82490_(ITEM_REACH)).m_82520_(0, -0.05, 0);
    }

    /**
     * PLACE clicks the chosen slot with the pressed button, or denies when slotFor refused. ITEM
     * starts the work only on a left click on the map while slot 2 holds a result, as the class
     * comment describes. Any other ITEM click always uses button 0, with shift passed through.
     */
    @Override protected void act(int button, boolean shift) {
        switch (target) {
            case PLACE -> {
                if (placeSlot < 0) { deny(); return; }
                slotClick(placeSlot, button, false);
                Scene.sound(SoundEvents.f_11713_, 0.5f, 1.2f);
            }
            case ITEM -> {
                if (button == 0 && hoverSlot == 0 && !slot(2).m_41619_()) work(shift);
                else slotClick(hoverSlot, 0, shift);
            }
            default -> {}
        }
    }

    // snapshot of the slots taken when the work starts, drawn while it plays
    private ItemStack mapBefore = ItemStack.f_41583_, addition = ItemStack.f_41583_, result = ItemStack.f_41583_;
    /**
     * Per-run state set in work. toInventory holds the shift choice until the callback runs;
     * gleamed makes frame's mid-work sound fire once per run.
     */
    private Work work = Work.ZOOM;
    private boolean toInventory;
    private boolean gleamed;

    /**
     * The map and the addition are copied before any click, because the menu changes once the
     * result is taken while the animation still draws these snapshots. The callback re-checks slot
     * 2 and cancels the move rather than clicking when nothing is there. Otherwise it clicks slot
     * 2 with QUICK_MOVE when shift was held, else PICKUP.
     */
    private void work(boolean shift) {
        mapBefore = slot(0).m_255036_(1);
        addition = slot(1).m_255036_(1);
        result = slot(2).m_41777_();
        work = addition.m_150930_(Items.f_42516_) ? Work.ZOOM
                : addition.m_150930_(Items.f_42027_) ? Work.LOCK : Work.COPY;
        toInventory = shift;
        gleamed = false;
        final Minecraft mc = Minecraft.m_91087_();
        startMove(2.1, 1.55, () -> {
            var menu = menu();
            if (slot(2).m_41619_()) { cancelMove(); return; }
            mc.f_91072_.m_171799_(menu.f_38840_, 2, 0, toInventory ? ClickType.QUICK_MOVE : ClickType.PICKUP, mc.f_91074_);
        });
        Scene.sound(SoundEvents.f_11713_, 0.7f, 0.9f);
    }

    /**
     * Base sizes scaled by each region's surface scale, slot 0 for the map and slot 1 for the
     * addition.
     */
    private float mapSize() { return MAP_SIZE * surfaceScale(0); }
    private float additionSize() { return ADDITION_SIZE * surfaceScale(1); }
    /**
     * Between t 0.1 and 0.55, turns the addition from its own region rotation to the map's, eased.
     * Halfway through the eased window it sits midway between the two rotations.
     */
    private float additionYaw(double t) {
        double k = Anim.inOutCubic(Anim.window(t, 0.1, 0.55));
        return ItemPlacer.awayYaw(side) + (float) (surfaceRotation(1) + (surfaceRotation(0) - surfaceRotation(1)) * k);
    }

    /** The addition's position while it travels onto the map (lying on the surface). */
    private Vec3 additionPos(double t) {
        // ZOOM ends just under the map, LOCK just over it, and COPY 0.02 off to one side and
        // toward the viewer. Along the way the addition arcs up by Anim.hump scaled by 0.16 for
        // LOCK or 0.07 otherwise.
        Vec3 from = restPoint(1);
        Vec3 to = switch (work) {
            case ZOOM -> restPoint(0).m_82520_(0, -0.002, 0);
            case LOCK -> restPoint(0).m_82520_(0, 0.012, 0);
            case COPY -> restPoint(0).m_82549_(surfaceRight(0).m_82490_(-0.02)).m_82549_(surfaceOut(0).m_82490_(0.02));
        };
        double k = Anim.inOutCubic(Anim.window(t, 0.1, 0.55));
        return Anim.lerp(from, to, k).m_82520_(0, (work == Work.LOCK ? 0.16 : 0.07) * Anim.hump(k), 0);
    }

    /**
     * Null outside a move, so the default hands apply. Right hand: carry factor rises over t
     * 0–0.12 and falls over 0.6–0.85. Left hand: eases onto the map corner over 0.05–0.30 and off
     * again from 1.45.
     */
    @Override @Nullable public Vec3[] handsOverride() {
        double t = moveTime();
        if (t < 0) return null;
        // right: rest -> addition at the map -> the working stroke -> rest; left: rest -> holding the map's corner -> rest
        double carry = Anim.inOutCubic(Anim.window(t, 0, 0.12)) * (1 - Anim.inOutCubic(Anim.window(t, 0.6, 0.85)));
        Vec3 right = Anim.lerp(rest(true),
                additionPos(t).m_82549_(surfaceOut(0).m_82490_(ITEM_REACH)).m_82520_(0, 0.082, 0), carry);
        Vec3 corner = restPoint(0).m_82549_(surfaceRight(0).m_82490_(-mapSize() * 0.4))
                .m_82549_(surfaceOut(0).m_82490_(mapSize() * 0.35)).m_82520_(0, 0.072, 0);
        double hold = Anim.inOutCubic(Anim.window(t, 0.05, 0.30))
                * (1 - Anim.inOutCubic(Anim.window(t, 1.45, 1.6500000000000001)));
        Vec3 left = Anim.lerp(rest(false), corner, hold);
        // the working stroke over the map: a weaving drag across it
        if (t > 0.85 && t < 1.55) {
            double s = Anim.window(t, 0.85, 1.5);
            Vec3 stroke = restPoint(0).m_82549_(surfaceRight(0).m_82490_(-0.15 + 0.30 * s))
                    .m_82549_(surfaceOut(0).m_82490_(0.08 * Math.sin(s * Math.PI * 3))).m_82520_(0, 0.082, 0);
            right = Anim.lerp(rest(true), stroke, Anim.hump(s) * 0.9 + 0.1);
        }
        // From 1.45 the right hand reaches a grab point 0.18 out from the map, then returns to
        // rest over 1.6–2.1. It ends 0.05 higher when the result stays on the cursor.
        if (t >= 1.45) {
            double k = Anim.inOutCubic(Anim.window(t, 1.45, 1.60));
            Vec3 grab = restPoint(0).m_82549_(surfaceOut(0).m_82490_(0.18)).m_82520_(0, 0.092, 0);
            right = Anim.lerp(Anim.lerp(right, grab, k),
                    rest(true).m_82520_(0, toInventory ? 0 : 0.05, 0), Anim.inOutCubic(Anim.window(t, 1.6, 2.1)));
        }
        return new Vec3[] { right, left };
    }

    @Override void frame() {
        super.frame();
        double t = moveTime();
        if (t < 0) return;
        Vec3 map = restPoint(0).m_82520_(0, 0.02, 0);
        // The chance per frame is frameDt × 30, so motes come about 30 times a second at any frame
        // rate. At 60 fps that is a 0.5 chance per frame.
        if (work == Work.COPY && t > 0.60 && t < 1.55
                && Fx.RANDOM.m_188500_() < Scene.frameDt * 30) {
            Fx.motes(map, mapSize() * 0.3, 1, 0.35f, 0.30f, 0.25f, 0.08);
        }
        // The first frame past t 0.90 plays the work sound; LOCK gets its own sound and pitch plus
        // a burst of 12 motes.
        if (!gleamed && t > 0.90) {
            gleamed = true;
            Scene.sound(work == Work.LOCK ? SoundEvents.f_11986_ : SoundEvents.f_11713_,
                    0.6f, work == Work.LOCK ? 1.4f : 1.0f);
            if (work == Work.LOCK) Fx.motes(map, mapSize() * 0.4, 12, 0.8f, 0.9f, 1.0f, 0.15);
        }
    }

    @Override public void renderScene(PoseStack pose, MultiBufferSource buffers, Camera camera, int light) {
        Vec3 cam = camera.m_90583_();
        if (outro()) {
            drawLeaving(pose, buffers, camera, light);
            return;
        }
        double t = moveTime();
        float yaw = ItemPlacer.awayYaw(side) + surfaceRotation(0);
        // Idle: the live slot contents are drawn, the map 3% larger and the addition 8% larger
        // while hovered.
        if (t < 0) {
            drawMap(pose, buffers, cam, slot(0), restPoint(0), yaw, mapSize() * (hoverSlot == 0 ? 1.03f : 1f), light);
            SmithingStation.drawLaid(pose, buffers, cam, slot(1), restPoint(1), side, 2,
                    (hoverSlot == 1 ? 1.08f : 1f) * additionSize() / 0.2f, light, surfaceRotation(1));
            return;
        }
        // one addition is in play over the map while it works; the rest stay on their spot
        ItemStack restAddition = t < 1.55 ? slot(1).m_255036_(Math.max(0, slot(1).m_41613_() - 1)) : slot(1);
        SmithingStation.drawLaid(pose, buffers, cam, restAddition, restPoint(1), side, 2,
                additionSize() / 0.2f, light, surfaceRotation(1));
        if (t < 1.55) { drawWorking(pose, buffers, camera, t, yaw, light); return; }
        // After 1.55 the snapshot map arcs off the table toward either a point 0.5 up and 0.6
        // ahead of the camera (shift) or the right hand's held-item point. It shrinks to 30% of
        // its size at k = 1.
        double k = Anim.inOutCubic(Anim.window(t, 1.55, 2.1));
        Vec3 destination = toInventory
                ? cam.m_82520_(0, 0.5, 0).m_82549_(Scene.yawForward(camera.m_90590_()).m_82490_(0.6))
                : heldItemPoint(Hands.position(true), Hands.shoulder(true, cam, camera.m_90590_()));
        Vec3 at = Anim.lerp(restPoint(0).m_82520_(0, 0.10 * Anim.hump(k), 0), destination, Anim.inCubic(k));
        float size = (float) (mapSize() * (1 - 0.7 * k));
        drawMap(pose, buffers, cam, mapBefore, at, yaw, size, light);
        // A COPY whose result stack holds more than one map shows a second map beside the first.
        // It is offset 0.03 and turned 8 degrees, and the offset closes as it travels.
        if (work == Work.COPY && result.m_41613_() > 1) {
            drawMap(pose, buffers, cam, mapBefore,
                    at.m_82549_(surfaceRight(0).m_82490_(0.03 * (1 - k))).m_82520_(0, -0.004, 0), yaw + 8f, size, light);
        }
    }

    /**
     * Draws the working phase up to 1.55; settle eases over 0.55–1.25. ZOOM grows the addition to
     * 1.04 × the map while the map shrinks to half. LOCK flips the addition 180 degrees and grows
     * it to 1.02 × the map, then sweeps a glow across. COPY slides the original aside while the
     * blank moves over.
     */
    private void drawWorking(PoseStack pose, MultiBufferSource buffers, Camera camera, double t, float yaw, int light) {
        Vec3 cam = camera.m_90583_();
        Vec3 map = restPoint(0);
        Vec3 add = additionPos(t);
        double settle = Anim.inOutCubic(Anim.window(t, 0.55, 1.25));
        switch (work) {
            case ZOOM -> {
                float slide = (float) (additionSize() + (mapSize() * 1.04 - additionSize()) * settle);
                ItemPlacer.drawOriented(pose, buffers, cam, addition,
                        add.m_82520_(0, 0.002, 0), ItemPlacer.lying(additionYaw(t), 0f), slide, light);
                drawMap(pose, buffers, cam, mapBefore, map.m_82520_(0, 0.006, 0), yaw,
                        (float) (mapSize() * (1 - 0.5 * settle)), light);  // zoom factor reads as smaller
            }
            case LOCK -> {
                drawMap(pose, buffers, cam, mapBefore, map, yaw, mapSize(), light);
                // The flip runs over t 0.15–0.50, about the horizontal surfaceRight axis; the axis
                // y is 0 so it stays level.
                double flip = 180 * Anim.inOutCubic(Anim.window(t, 0.15, 0.50));
                Quaternionf turn = new Quaternionf(ItemPlacer.lying(additionYaw(t), 0f))
                        .premul(new Quaternionf().rotateAxis(
                                (float) Math.toRadians(flip), (float) surfaceRight(0).f_82479_, 0f, (float) surfaceRight(0).f_82481_));
                ItemPlacer.drawOriented(pose, buffers, cam, addition,
                        add.m_82520_(0, 0.006, 0), turn,
                        (float) (additionSize() + (mapSize() * 1.02 - additionSize()) * settle), light);
                if (t > 0.90) {
                    double g = Anim.window(t, 0.90, 1.40);
                    float b = (float) (0.4 * Anim.hump(g));
                    // The glow runs corner to corner: at g = 0 it is half a map to the left and
                    // 0.3 map sizes out, at g = 1 half a map to the right and 0.3 map sizes in.
                    Vec3 at = map.m_82549_(surfaceRight(0).m_82490_(-mapSize() / 2 + mapSize() * g))
                            .m_82549_(surfaceOut(0).m_82490_(mapSize() * (0.5 - g) * 0.6)).m_82520_(0, 0.02, 0);
                    EnchantFx.billboard(pose, buffers, camera, at, 0.08, 0, EnchantFx.GLOW, b, b, b);
                }
            }
            case COPY -> {
                drawMap(pose, buffers, cam, mapBefore,
                        map.m_82549_(surfaceRight(0).m_82490_(-0.06 * settle)), yaw - 6 * (float) settle, mapSize(), light);
                Vec3 copy = add.m_82549_(surfaceRight(0).m_82490_(0.08 * settle))
                        .m_82549_(surfaceOut(0).m_82490_(-0.02 * settle)).m_82520_(0, 0.004, 0);
                // Once the smoothed trace passes 0.5, the blank is no longer drawn and a second
                // copy of the map is drawn in its place.
                double traced = Anim.smoother(Anim.window(t, 0.85, 1.5));
                // halfway through the trace the blank turns into the copy
                if (traced < 0.5) {
                    ItemPlacer.drawOriented(pose, buffers, cam, addition, copy,
                            ItemPlacer.lying(additionYaw(t) + 6f, 0f),
                            (float) (additionSize() + (mapSize() - additionSize()) * settle), light);
                } else {
                    drawMap(pose, buffers, cam, mapBefore, copy, yaw + 6f, mapSize(), light);
                }
                if (t > 0.85) {
                    float b = (float) (0.3 * Anim.hump(traced));
                    EnchantFx.billboard(pose, buffers, camera,
                            Anim.lerp(map, copy, traced).m_82520_(0, 0.03, 0), 0.07, 0, EnchantFx.GLOW, b, b * 0.9f, b * 0.7f);
                }
            }
        }
    }

    /** The real map at the table: the vanilla map renderer's art over a paper quad, laid flat at the given yaw.
     * Falls back to the plain item when the map data isn't known. */
    static void drawMap(PoseStack pose, MultiBufferSource buffers, Vec3 cam, ItemStack stack,
                        Vec3 at, float yaw, float size, int light) {
        if (stack.m_41619_()) return;
        Minecraft mc = Minecraft.m_91087_();
        // A stack with no map id, or no loaded level, gives no map data, so the plain item is
        // drawn lying flat instead.
        Integer id = MapItem.m_151131_(stack);
        MapItemSavedData data = id == null || mc.f_91073_ == null ? null
                : MapItem.m_151128_(id, mc.f_91073_);
        if (data == null) {
            ItemPlacer.drawOriented(pose, buffers, cam, stack, at.m_82520_(0, 0.004, 0),
                    ItemPlacer.lying(yaw, 0f), size, light);
            return;
        }
        pose.m_85836_();
        // Positions are relative to the camera, and the map is lifted 0.004 so it sits just above
        // the table.
        pose.m_85837_(at.f_82479_ - cam.f_82479_, at.f_82480_ + 0.004 - cam.f_82480_, at.f_82481_ - cam.f_82481_);
        pose.m_252781_(Axis.f_252436_.m_252977_(yaw));
        pose.m_252781_(Axis.f_252529_.m_252977_(90f));   // lay flat
        // Map art spans 128 units, so scaling by size/128 makes it size wide, and the -64 shift
        // centres it on the given point.
        float s = size / 128f;
        pose.m_85841_(s, s, s);
        pose.m_252880_(-64f, -64f, 0f);
        // the paper: the map background texture, drawn under the map art
        VertexConsumer paper = buffers.m_6299_(RenderType.m_110497_(MAP_BACKGROUND));
        Matrix4f m = pose.m_85850_().m_252922_();
        // The paper quad spans -7 to 135, extending 7 units past the 128-unit art on every side as
        // a border.
        paper.m_252986_(m, -7f, 135f, 0.005f).m_6122_(255, 255, 255, 255).m_7421_(0, 1).m_85969_(light).m_5752_();
        paper.m_252986_(m, 135f, 135f, 0.005f).m_6122_(255, 255, 255, 255).m_7421_(1, 1).m_85969_(light).m_5752_();
        paper.m_252986_(m, 135f, -7f, 0.005f).m_6122_(255, 255, 255, 255).m_7421_(1, 0).m_85969_(light).m_5752_();
        paper.m_252986_(m, -7f, -7f, 0.005f).m_6122_(255, 255, 255, 255).m_7421_(0, 0).m_85969_(light).m_5752_();
        mc.f_91063_.m_109151_().m_168771_(pose, buffers, id, data, false, light);
        pose.m_85849_();
    }

    /**
     * The grid editor draws first and, while visible, hides the placement disc. The disc pulses
     * between 0.12 and 0.24 brightness. An accepted slot shows warm tones; a refused one damps
     * green and blue to 20%. A refused item gets the addition's smaller radius.
     */
    @Override public void renderWorld(PoseStack pose, MultiBufferSource buffers, Vec3 camera, int light) {
        gridEditor.renderWorld(pose, buffers, camera, light);
        if (gridEditor.visible()) return;
        if (target == Target.PLACE && aim != null) {
            float p = (float) (0.18 + 0.06 * Math.sin(Scene.clock() * 5));
            boolean ok = placeSlot >= 0;
            EnchantFx.disc(pose, buffers, camera, aim.m_82520_(0, 0.004, 0),
                    placeSlot == 0 ? 0.26 * surfaceScale(0) : 0.12 * surfaceScale(1), 0, EnchantFx.GLOW,
                    p, ok ? p * 0.8f : p * 0.2f, ok ? p * 0.6f : p * 0.2f);
        }
    }

    /**
     * Draws a table's contents from a plain item list, without a station instance, using the
     * current layout's rotation and scale for each region. It matches the idle branch of
     * renderScene but has no hover scaling.
     */
    static void drawContents(PoseStack pose, MultiBufferSource buffers, Vec3 cam, BlockPos pos, Direction side,
                             List<ItemStack> items, int light) {
        Vec3 top = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5);
        if (!items.isEmpty()) {
            drawMap(pose, buffers, cam, items.get(0), slotPoint(top, side, 0),
                    ItemPlacer.awayYaw(side) + (float) SurfaceLayouts.current(StationKind.CARTOGRAPHY).region(0).rotation(),
                    MAP_SIZE * (float) SurfaceLayouts.current(StationKind.CARTOGRAPHY).region(0).itemScale(), light);
        }
        if (items.size() > 1) {
            SmithingStation.drawLaid(pose, buffers, cam, items.get(1), slotPoint(top, side, 1), side, 2,
                    ADDITION_SIZE / 0.2f * (float) SurfaceLayouts.current(StationKind.CARTOGRAPHY).region(1).itemScale(),
                    light, (float) SurfaceLayouts.current(StationKind.CARTOGRAPHY).region(1).rotation());
        }
    }

    /**
     * The grid editor's tooltip wins, and while editing its null also hides the rest. PLACE shows
     * the refusal in red or the target slot's name. ITEM shows the hovered item's own tooltip and
     * a blank line, then the work line chosen the same way work picks ZOOM, LOCK or COPY when a
     * result is ready over the map. Otherwise it shows a hint to add or a cannot line, then the
     * take line.
     */
    @Override @Nullable public List<Component> tooltip(ItemStack carried) {
        double[] mouse = Picking.mouseGui();
        List<Component> editorTip = gridEditor.tooltip(mouse[0], mouse[1]);
        if (editorTip != null || gridEditor.editing()) return editorTip;
        Minecraft mc = Minecraft.m_91087_();
        if (target == Target.PLACE) {
            return placeSlot < 0 ? List.of(Component.m_237115_("cinematic.cartography.refuse")
                    .m_130940_(ChatFormatting.RED)) : List.of(Component.m_237115_(placeSlot == 0 ? "cinematic.cartography.slot.map"
                    : "cinematic.cartography.slot.addition").m_130940_(ChatFormatting.GRAY));
        }
        if (target != Target.ITEM) return null;
        List<Component> lines = new ArrayList<>(Screen.m_280152_(mc, slot(hoverSlot)));
        lines.add(Component.m_237119_());
        ItemStack addition = slot(1);
        if (!slot(2).m_41619_() && hoverSlot == 0) {
            String key = addition.m_150930_(Items.f_42516_) ? "zoom"
                    : addition.m_150930_(Items.f_42027_) ? "lock" : "copy";
            lines.add(Component.m_237115_("cinematic.cartography." + key).m_130940_(ChatFormatting.GRAY));
            lines.add(Component.m_237115_("cinematic.cartography.work").m_130940_(ChatFormatting.GOLD));
        } else {
            if (hoverSlot == 0 && addition.m_41619_()) {
                lines.add(Component.m_237115_("cinematic.cartography.add").m_130940_(ChatFormatting.DARK_GRAY));
            } else if (!addition.m_41619_() && slot(2).m_41619_() && !slot(0).m_41619_()) {
                lines.add(Component.m_237115_("cinematic.cartography.cannot").m_130940_(ChatFormatting.RED));
            }
            lines.add(Component.m_237115_("cinematic.cartography.take").m_130940_(ChatFormatting.GRAY));
        }
        return lines;
    }

    @Override public Component hint() {
        if (gridEditor.editing()) return SurfaceEditor.text("hint");
        return Component.m_237115_("cinematic.hint.cartography");
    }
}
