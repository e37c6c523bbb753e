/*
 * Client-side scene for a smithing table that lays the menu's three input slots on the block's top
 * face, lets the cursor hover an input or drop a carried item onto a slot, and plays a scripted
 * smithing move. updateCursor sets target, hoverSlot, placeSlot and aim, and act turns them into
 * slot clicks or into smith(). smith snapshots the inputs and result, resets the one-shot flags
 * and starts a move whose callback, scheduled with PEAK, clicks the result slot. frame,
 * handsOverride, cameraKick and renderScene all read moveTime() on the same timeline to fire
 * sounds and particles, pose both hands and draw the items. The static helpers draw the table's
 * contents and effects from only a position and side.
 */
package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.elvovan.cinematic.station.StationKind;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.armortrim.ArmorTrim;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/** The smithing table: template, base and addition laid out on the top, then carried onto the
 *  base and pressed into the result, with heat, sparks and steam along the way. */
public final class SmithingStation extends SurfaceStation<SmithingMenu> {
    /**
     * Height of the hands above a surface point. handTarget and heldItemPoint shift by the same
     * ITEM_REACH in opposite directions, so the held item ends up over the aim point. With
     * carrying set, tap 0 and an aim height of y, the item sits at y + 0.062 + 0.075 - 0.05 = y +
     * 0.087.
     */
    static final double HAND_Y = 0.062;
    static final double ITEM_REACH = 0.075;
    /** Camera lean over the table. */
    static final double LEAN_BACK = 0.70;
    /**
     * lean() puts the camera 0.70 out and 0.62 up from the top, and pitches it by atan2(0.62,
     * 0.74), about 40 degrees, so it looks down at the table.
     */
    static final double LEAN_UP = 0.62;

    /** Template, base, addition. */
    static final double[][] LAYOUT = {{-0.26, -0.12}, {0.0, 0.06}, {0.27, -0.12}};
    /**
     * Drawn sizes per slot, in the order template, base, addition. They also set the hover radius
     * (SIZES[i] * 0.42) and feed the stacking heights.
     */
    static final float[] SIZES = {0.22f, 0.34f, 0.20f};

    /**
     * Total move length. The constants below are points on the same time axis and must stay
     * ordered TEMPLATE_DOWN < MATERIAL_UP < MATERIAL_DOWN < PRESS < PEAK < COOLED < SMITH_LENGTH.
     * Literal times further down (0.84, 1.29, 2.05, 2.27) assume this order.
     */
    public static final double SMITH_LENGTH = 2.6;
    /** Timeline of the smithing move. */
    static final double TEMPLATE_DOWN = 0.38;
    /**
     * The addition lifts in a window around MATERIAL_UP and lands at MATERIAL_DOWN, after the
     * template has been set down.
     */
    static final double MATERIAL_UP = 0.50;
    static final double MATERIAL_DOWN = 0.76;
    /** The press lands. */
    static final double PRESS = 0.95;
    /** Peak heat; the result replaces the inputs here. */
    static final double PEAK = 1.35;
    /** The heat is gone by here. */
    static final double COOLED = 2.15;

    /** Resting heights of the template and the material on the base. */
    static final double ON_GEAR = 0.025;
    /**
     * Sits 0.016 above ON_GEAR, so the addition rests on top of the template rather than inside
     * it.
     */
    static final double ON_TEMPLATE = 0.041;

    /**
     * Centre of the block's upper face; all slot rest points are measured from it.
     */
    public final Vec3 top;

    /**
     * NONE means nothing is targeted, PLACE means a carried item is over the table, and ITEM means
     * an empty hand is over a filled input.
     */
    public enum Target { NONE, PLACE, ITEM }

    public Target target = Target.NONE;
    /**
     * Read only when target is ITEM; -1 otherwise.
     */
    public int hoverSlot = -1;

    /**
     * Read only when target is PLACE. It stays -1 when no slot accepts the carried item, which
     * makes act deny the click and the tooltip show the refusal.
     */
    private int placeSlot = -1;

    /**
     * Single-count copies of the three inputs, taken when the move starts, so the flight can be
     * drawn after the menu has changed at PEAK.
     */
    private final ItemStack[] before = {ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_};
    /**
     * Copy of the result that is drawn in place of the base from PEAK on.
     */
    private ItemStack after = ItemStack.f_41583_;
    private boolean toInventory;
    /** Spark and glow colour, taken from the result's trim material. */
    private float[] molten = {1f, 0.55f, 0.2f};

    /**
     * One-shot flags, all cleared in smith. frame sets each one the first frame its moment has
     * passed, so every sound and burst fires once per move.
     */
    private boolean templateLaid, materialLaid, pressed, peaked, hissed;

    public SmithingStation(BlockPos pos, Direction side) {
        super(pos, side, SmithingMenu.class, 3);
        // Block centre in x and z, at the top face in y; drawContents and onlookerFx rebuild the
        // same point from a BlockPos.
        this.top = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5);
    }

    @Override public StationKind kind() { return StationKind.SMITHING; }
    @Override public Vec3 center() { return top; }
    @Override public SoundEvent touchSound() { return SoundEvents.f_12068_; }

    /**
     * Static so that the static drawing helpers can place slots without a station instance; it
     * reads the layout currently chosen for smithing.
     */
    static Vec3 slotPoint(Vec3 top, Direction side, int slot) {
        return SurfaceLayouts.current(StationKind.SMITHING).point(StationKind.SMITHING, top, side, slot);
    }

    /**
     * Scales the held item for the destination slot while placing, otherwise for the hovered one.
     */
    @Override float heldItemScale() { return heldItemScale(placeSlot >= 0 ? placeSlot : hoverSlot); }

    @Override
    public List<Vec3> approach(LocalPlayer player) {
        // Standing spot 0.86 out from the block centre on the working side, at the player's own
        // height. No walk is returned when the player is already within 0.06 of it horizontally.
        Vec3 stand = new Vec3(top.f_82479_ + side.m_122429_() * 0.86, player.m_20186_(),
                top.f_82481_ + side.m_122431_() * 0.86);
        boolean walk = Math.hypot(stand.f_82479_ - player.m_20185_(), stand.f_82481_ - player.m_20189_()) > 0.06;
        return walk ? List.of(stand) : List.of();
    }

    @Override public boolean worksAtAnAngle() { return true; }

    @Override
    public CameraRig.Pose lean() {
        Vec3 at = top.m_82549_(side().m_82490_(LEAN_BACK)).m_82520_(0, LEAN_UP, 0);
        // The extra 0.04 in the horizontal leg lowers the pitch slightly compared with aiming
        // straight at the top centre.
        float pitch = (float) Math.toDegrees(Math.atan2(LEAN_UP, LEAN_BACK + 0.04));
        // The yaw faces the opposite direction of the side, looking back at the block.
        return new CameraRig.Pose(at, side.m_122424_().m_122435_(), pitch, 0);
    }

    /** Resting hand positions either side of the work. */
    @Override public Vec3 rest(boolean right) {
        // 0.40 out toward the player and 0.25 to either side, at hand height.
        return top.m_82549_(side().m_82490_(0.40)).m_82549_(right().m_82490_(right ? 0.25 : -0.25))
                .m_82520_(0, HAND_Y, 0);
    }

    @Override
    public void updateCursor(boolean overPanel) {
        // Clearing first means every early return below leaves the cursor with nothing targeted.
        clearCursor();
        if (overPanel || gridEditor.editing() || menu() == null || moving()) return;
        // Custom layouts pick the slot through surfaceSlot. An empty hand targets that slot as an
        // ITEM; a carried item becomes a PLACE into whichever slot slotFor accepts. The aim falls
        // back to the selected slot when slotFor gives -1, or in ITEM mode, where placeSlot is
        // still -1.
        if (!geometry().equals(SurfaceAppearance.VANILLA)) {
            int selected = surfaceSlot(Hands.carried().m_41619_());
            if (selected >= 0) {
                if (Hands.carried().m_41619_()) { target = Target.ITEM; hoverSlot = selected; }
                else { target = Target.PLACE; placeSlot = slotFor(Hands.carried(), selected); }
                aim = restPoint(placeSlot < 0 ? selected : placeSlot);
            }
            return;
        }
        ItemStack carried = Hands.carried();
        double[] mouse = Picking.mouseGui();

        if (carried.m_41619_()) {
            // Default layout, empty hand: the first filled slot whose pick radius contains the
            // mouse wins, for example 0.34 * 0.42 ≈ 0.143 for the base. Scanning 0 to 2 means the
            // lower index takes any overlap.
            for (int i = 0; i < 3; i++) if (!slot(i).m_41619_()
                    && GrindstoneStation.under(mouse, restPoint(i), SIZES[i] * 0.42)) {
                target = Target.ITEM;
                hoverSlot = i;
                aim = restPoint(i);
                return;
            }
            return;
        }

        /* Carrying something: over the table top, snap to the nearest slot. */
        Vec3 hit = Picking.cursorOnPlane(top.f_82480_);
        // No hit on the plane through the top face leaves the cursor cleared.
        if (hit == null) return;
        Vec3 rel = hit.m_82546_(top);
        // Accepts hits up to 0.52 from the centre on each axis, slightly past the block's
        // half-width.
        if (Math.abs(rel.f_82479_) > 0.52 || Math.abs(rel.f_82481_) > 0.52) return;
        int nearest = 0;
        // Nearest by squared distance; on a tie the lower index is kept.
        for (int i = 1; i < 3; i++)
            if (hit.m_82557_(restPoint(i)) < hit.m_82557_(restPoint(nearest))) nearest = i;
        target = Target.PLACE;
        // slotFor may refuse with -1, which still leaves target as PLACE so the refusal can be
        // shown.
        placeSlot = slotFor(carried, nearest);
        /* Aim at the accepting slot, or at the nearest one if none takes the item. */
        aim = restPoint(placeSlot < 0 ? nearest : placeSlot);
    }

    @Override
    public void clearCursor() {
        // Resets all cursor state, so that a stale placeSlot or hoverSlot cannot reach act.
        super.clearCursor();
        target = Target.NONE;
        hoverSlot = -1;
        placeSlot = -1;
    }

    @Override
    public Vec3 handTarget(Vec3 aim, Vec3 shoulder, boolean carrying, double tap) {
        // Horizontal unit vector from shoulder to aim. The hand stops ITEM_REACH short of the aim
        // along it, hovers higher when carrying, and dips by 0.06 at a full tap.
        Vec3 reach = new Vec3(aim.f_82479_ - shoulder.f_82479_, 0, aim.f_82481_ - shoulder.f_82481_).m_82541_();
        double hover = carrying ? ITEM_REACH : 0.045;
        return aim.m_82520_(0, HAND_Y + hover - 0.06 * tap, 0).m_82546_(reach.m_82490_(ITEM_REACH));
    }

    @Override
    public Vec3 heldItemPoint(Vec3 hand, Vec3 shoulder) {
        Vec3 reach = new Vec3(hand.f_82479_ - shoulder.f_82479_, 0, hand.f_82481_ - shoulder.f_82481_).m_82541_();
        // The item is held one ITEM_REACH ahead of the hand and 0.05 below it.
        return hand.m_82549_(reach.m_82490_(ITEM_REACH)).m_82520_(0, -0.05, 0);
    }

    @Override
    protected void act(int button, boolean shift) {
        switch (target) {
            case PLACE -> {
                // A carried item that no slot takes is refused instead of clicked.
                if (placeSlot < 0) { deny(); return; }
                slotClick(placeSlot, button, false);
                // The pitch rises with the slot: 1.0 for the template, 1.15 for the base, 1.3 for
                // the addition.
                Scene.sound(SoundEvents.f_11745_, 0.5f, 1f + placeSlot * 0.15f);
            }
            case ITEM -> {
                // Only a left click with a result in slot 3 starts the smithing move. Any other
                // click on a hovered input is passed on as a plain click with the shift state.
                if (button == 0 && !slot(3).m_41619_()) smith(shift);
                else slotClick(hoverSlot, 0, shift);
            }
            default -> {}
        }
    }

    private void smith(boolean shift) {
        // Takes one of each input and a copy of the result before anything in the menu changes.
        for (int i = 0; i < 3; i++) before[i] = slot(i).m_255036_(1);
        after = slot(3).m_41777_();
        // Shift at the moment of the click decides whether the result goes to the inventory or
        // into the hand.
        toInventory = shift;
        molten = moltenColor(after);
        hissed = peaked = pressed = materialLaid = templateLaid = false;
        // The callback scheduled with PEAK checks slot 3 again. It cancels the move if the result
        // is gone; otherwise it sends a click on slot 3, as a quick move when shift was held and
        // as a pickup otherwise.
        startMove(SMITH_LENGTH, PEAK, () -> {
            SmithingMenu menu = menu();
            Minecraft mc = Minecraft.m_91087_();
            /* The result may be gone by the time the press lands. */
            if (slot(3).m_41619_()) { cancelMove(); return; }
            mc.f_91072_.m_171799_(menu.f_38840_, 3, 0,
                    toInventory ? ClickType.QUICK_MOVE : ClickType.PICKUP, mc.f_91074_);
        });
        Scene.sound(SoundEvents.f_11679_, 0.5f, 1f);
    }

    /** The glow colour, read from the result's trim material; a default orange when it has no
     *  trim or the trim has no colour. */
    static float[] moltenColor(ItemStack result) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Without a client level, or when the result carries no trim, the default colour is
        // returned.
        ArmorTrim trim = level == null ? null
                : ArmorTrim.m_266285_(level.m_9598_(), result).orElse(null);
        if (trim != null) {
            var style = trim.m_266210_().m_203334_().f_266021_().m_7383_();
            TextColor colour = style.m_131135_();
            if (colour != null) {
                int rgb = colour.m_131265_();
                // The packed colour is split into its 8-bit channels. Then the largest channel is
                // scaled up to 1, for example (0.2, 0.4, 0.1) becomes (0.5, 1, 0.25). The 0.05
                // floor keeps black from dividing by zero; it comes out as black.
                float r = ((rgb >> 16) & 0xFF) / 255f, g = ((rgb >> 8) & 0xFF) / 255f, b = (rgb & 0xFF) / 255f;
                /* Scale to full brightness, keeping the hue. */
                float max = Math.max(0.05f, Math.max(r, Math.max(g, b)));
                return new float[] {r / max, g / max, b / max};
            }
        }
        // Slightly different from the field's initial colour, which is only used until the first
        // smith.
        return new float[] {1f, 0.5f, 0.16f};
    }

    /** How far the template and material have fused into the base. */
    private static double fuse(double t) {
        // 0 before t = 1.0 and 1 from 1.32, so fusing happens between PRESS and PEAK.
        return Anim.smoother(Anim.window(t, 1.0, 1.32));
    }

    /** Height of the template on the base, raised as the base and template are scaled up. */
    private double templateHeight() {
        // Each scaled-up size adds a thirty-second of its growth. With the base at scale 1.5 and
        // the template at 1, the height is 0.025 + 0.34 * 0.5 / 32 ≈ 0.0303.
        return ON_GEAR + (SIZES[1] * (surfaceScale(1) - 1) + SIZES[0] * (surfaceScale(0) - 1)) / 32;
    }

    private double materialHeight() {
        // The template's growth counts twice (/16) here because the material rests on top of the
        // template. At all scales 1 this is just ON_TEMPLATE.
        return ON_TEMPLATE + SIZES[1] * (surfaceScale(1) - 1) / 32
                + SIZES[0] * (surfaceScale(0) - 1) / 16
                + SIZES[2] * (surfaceScale(2) - 1) / 32;
    }

    /** The slot's across or outward axis, turning from the slot's rotation to the base's. */
    private Vec3 movingAxis(double t, int slot, double from, double to, boolean across) {
        // Eases the rotation in degrees from the slot's own to the base's over [from, to], then
        // rotates the station's right or outward axis by it.
        double k = Anim.inOutCubic(Anim.window(t, from, to));
        double angle = surfaceRotation(slot) + (surfaceRotation(1) - surfaceRotation(slot)) * k;
        return (across ? right() : side()).m_82524_((float) Math.toRadians(angle));
    }

    /** Template path: lifted, carried over the base, set down, then sunk in as it fuses. */
    private Vec3 templatePos(double t) {
        // Overlapping eased windows: lift by 0.10 during 0.06–0.24, carry to 0.14 over the base
        // during 0.14–0.30, and drop with accelerating inCubic onto the resting height during
        // 0.28–0.38.
        Vec3 from = restPoint(0).m_82520_(0, 0.004, 0);
        Vec3 over = restPoint(1).m_82520_(0, 0.14, 0);
        double height = templateHeight();
        Vec3 on = restPoint(1).m_82520_(0, height, 0);
        Vec3 at = Anim.lerp(from, from.m_82520_(0, 0.10, 0), Anim.inOutCubic(Anim.window(t, 0.06, 0.24)));
        at = Anim.lerp(at, over, Anim.inOutCubic(Anim.window(t, 0.14, 0.30)));
        at = Anim.lerp(at, on, Anim.inCubic(Anim.window(t, 0.28, TEMPLATE_DOWN)));
        /* A small dip at the press. */
        return at.m_82520_(0, -fuse(t) * (height - 0.006) - 0.004 * Anim.hump(Anim.window(t, PRESS, PRESS + 0.12)), 0);
    }

    private Vec3 materialPos(double t) {
        // Same three stages as the template, with windows of 0.46–0.58, 0.52–0.70 and 0.67–0.76.
        // It ends 0.008 above the base point once fused.
        Vec3 from = restPoint(2).m_82520_(0, 0.004, 0);
        double height = materialHeight();
        /* Set slightly off-centre across the base. */
        Vec3 over = restPoint(1).m_82520_(0, 0.17, 0).m_82549_(surfaceRight(1).m_82490_(0.012));
        Vec3 on = restPoint(1).m_82520_(0, height, 0).m_82549_(surfaceRight(1).m_82490_(0.012));
        Vec3 at = Anim.lerp(from, from.m_82520_(0, 0.10, 0), Anim.inOutCubic(Anim.window(t, MATERIAL_UP - 0.04,
                MATERIAL_UP + 0.08)));
        at = Anim.lerp(at, over, Anim.inOutCubic(Anim.window(t, MATERIAL_UP + 0.02, MATERIAL_DOWN - 0.06)));
        at = Anim.lerp(at, on, Anim.inCubic(Anim.window(t, MATERIAL_DOWN - 0.09, MATERIAL_DOWN)));
        return at.m_82520_(0,
                -fuse(t) * (height - 0.008) - 0.006 * Anim.hump(Anim.window(t, PRESS, PRESS + 0.12)), 0);
    }

    /** Lying orientation, turning from the slot's yaw to the base's. */
    private Quaternionf turn(double t, float laidYaw, float stackYaw, double from, double to, int slot) {
        double k = Anim.inOutCubic(Anim.window(t, from, to));
        // Yaws are in degrees and include each slot's surface rotation. For the template, -12
        // eases to 0 across the base's rotation, matching the yaw drawLaid used while idle.
        laidYaw += surfaceRotation(slot);
        stackYaw += surfaceRotation(1);
        return ItemPlacer.lying(ItemPlacer.awayYaw(side)
                + (float) (laidYaw + (stackYaw - laidYaw) * k), 0);
    }

    /** Heat builds from the material landing up to the peak, then cools off. */
    private double heat(double t) {
        // Zero until MATERIAL_DOWN. It rises to 1 at PEAK and falls back to 0 by COOLED, so at
        // PEAK both factors are 1.
        return Anim.smoother(Anim.window(t, MATERIAL_DOWN, PEAK))
                * (1 - Anim.smoother(Anim.window(t, PEAK, COOLED)));
    }

    private Vec3 resultPos(double t, Camera camera) {
        Vec3 at = restPoint(1);
        if (toInventory) {
            /* Quick-move: the result flies toward the player. */
            Vec3 drawer = camera.m_90583_().m_82520_(0, 0.55, 0)
                    .m_82549_(Scene.yawForward(camera.m_90590_()).m_82490_(0.6));
            // For a quick move the result flies during 2.20–2.6 to a point 0.55 above the camera
            // and 0.6 ahead along its yaw.
            return Anim.lerp(at, drawer, Anim.inCubic(Anim.window(t, COOLED + 0.05, SMITH_LENGTH)));
        }
        // Otherwise it follows the right hand's held-item point, so it lands where the hand
        // carries it afterwards.
        Vec3 hip = heldItemPoint(Hands.position(true), Hands.shoulder(true, camera.m_90583_(), camera.m_90590_()));
        return Anim.lerp(at, hip, Anim.inOutCubic(Anim.window(t, 2.27, SMITH_LENGTH)));
    }

    @Override
    @Nullable
    public Vec3[] handsOverride() {
        // A negative move time means no move, so null leaves the hands to their normal control.
        double t = moveTime();
        if (t < 0) return null;
        Vec3 r = rest(true);
        Vec3 l = rest(false);

        // Weight for carrying the template: it eases in over 0–0.12 and releases over 0.38–0.48
        // after the template is down.
        double carry = Anim.inOutCubic(Anim.window(t, 0.0, 0.12))
                * (1 - Anim.inOutCubic(Anim.window(t, TEMPLATE_DOWN, 0.48)));
        Vec3 template = templatePos(Math.max(t, 0.06));
        /* The template is carried by its edges, along its turning axes. */
        Vec3 across = movingAxis(t, 0, TEMPLATE_DOWN - 0.24, TEMPLATE_DOWN, true);
        Vec3 out = movingAxis(t, 0, TEMPLATE_DOWN - 0.24, TEMPLATE_DOWN, false);
        // The right and left hands hold opposite edges, 0.09 times the template's scale along its
        // turning across axis and 0.04 outward, so they stay on the edges while it rotates.
        r = Anim.lerp(r, template.m_82549_(across.m_82490_(0.09 * surfaceScale(0))).m_82549_(out.m_82490_(0.04))
                .m_82520_(0, HAND_Y, 0), carry);
        l = Anim.lerp(l, template.m_82549_(across.m_82490_(-0.09 * surfaceScale(0))).m_82549_(out.m_82490_(0.04))
                .m_82520_(0, HAND_Y, 0), carry);

        // The right hand alone fetches the addition from 0.40 and lets go between MATERIAL_DOWN
        // and 0.84. This is later than the template release, so the two weights barely overlap.
        double fetch = Anim.inOutCubic(Anim.window(t, 0.4, 0.47))
                * (1 - Anim.inOutCubic(Anim.window(t, MATERIAL_DOWN, 0.84)));
        r = Anim.lerp(r, materialPos(t).m_82549_(movingAxis(t, 2, MATERIAL_UP, MATERIAL_DOWN, false)
                .m_82490_(ITEM_REACH)).m_82520_(0, HAND_Y, 0), fetch);

        /* The left hand steadies the base while the material comes over. */
        double steady = Anim.inOutCubic(Anim.window(t, TEMPLATE_DOWN, TEMPLATE_DOWN + 0.12))
                * (1 - Anim.inOutCubic(Anim.window(t, MATERIAL_DOWN, PRESS - 0.05)));
        // Left hand steadying point: 0.14 left of the base, scaled with it, and 0.05 outward.
        l = Anim.lerp(l, restPoint(1).m_82549_(surfaceRight(1).m_82490_(-0.14 * surfaceScale(1)))
                .m_82549_(surfaceOut(1).m_82490_(0.05)).m_82520_(0, 0.074, 0), steady);

        /* Both hands press down on the stack. */
        double press = Anim.inOutCubic(Anim.window(t, 0.78, PRESS - 0.03))
                * (1 - Anim.inOutCubic(Anim.window(t, PRESS + 0.16, 1.29)));
        // Press point just above the stack, which dips by 0.03 at the hump around PRESS. The hands
        // hold it from 0.78 and release by 1.29.
        Vec3 stack = restPoint(1).m_82549_(surfaceOut(1).m_82490_(0.03))
                .m_82520_(0, 0.112 - 0.03 * Anim.hump(Anim.window(t, PRESS - 0.07, PRESS + 0.15)), 0);
        r = Anim.lerp(r, stack.m_82549_(surfaceRight(1).m_82490_(0.07 * surfaceScale(1))), press);
        l = Anim.lerp(l, stack.m_82549_(surfaceRight(1).m_82490_(-0.07 * surfaceScale(1))), press);

        /* The hands ease back while it cools. */
        double away = Anim.hump(Anim.window(t, 1.2, 2.05));
        // A hump over 1.2–2.05, so at its middle both hands sit 0.06 further out and 0.04 higher.
        r = r.m_82549_(side().m_82490_(0.06 * away)).m_82520_(0, 0.04 * away, 0);
        l = l.m_82549_(side().m_82490_(0.06 * away)).m_82520_(0, 0.04 * away, 0);

        // Only the right hand goes for the result: it reaches a grab point by 2.27, then returns
        // to rest, raised 0.05 when the result stays in hand.
        if (t > 2.05) {
            Vec3 grab = restPoint(1).m_82520_(0, 0.082, 0).m_82549_(surfaceOut(1).m_82490_(ITEM_REACH));
            double take = Anim.inOutCubic(Anim.window(t, 2.05, 2.27));
            Vec3 end = rest(true).m_82520_(0, toInventory ? 0 : 0.05, 0);
            r = Anim.lerp(Anim.lerp(r, grab, take), end,
                    Anim.inOutCubic(Anim.window(t, 2.27, SMITH_LENGTH)));
        }
        return new Vec3[] {r, l};
    }

    @Override
    public double cameraKick() {
        double t = moveTime();
        if (t < 0) return 0;
        /* Two kicks: the press and the peak. */
        return 0.35 * Math.exp(-Math.max(0, t - PRESS) * 14) * (t >= PRESS ? 1 : 0)
                + 0.30 * Math.exp(-Math.max(0, t - PEAK) * 9) * (t >= PEAK ? 1 : 0);
    }

    /** A fading flash after the peak. */
    @Override public double flash() {
        double t = moveTime();
        // 0.20 at PEAK and about 0.099 0.1 later.
        return t < PEAK ? 0 : 0.20 * Math.exp(-(t - PEAK) * 7);
    }

    @Override public int flashColor() { return 0xFFE8C8; }

    @Override
    void frame() {
        // The base frame update runs even with no move active.
        super.frame();

        double t = moveTime();
        if (t < 0) return;
        double dt = Scene.frameDt;
        Vec3 gear = restPoint(1);

        if (!templateLaid && t >= TEMPLATE_DOWN) { templateLaid = true;
            Scene.sound(SoundEvents.f_11745_, 0.5f, 1.1f); }
        // Each landing sound plays once, a higher pitch for the addition than for the template.
        if (!materialLaid && t >= MATERIAL_DOWN) { materialLaid = true;
            Scene.sound(SoundEvents.f_11745_, 0.5f, 1.45f); }

        /* The press lands. */
        if (!pressed && t >= PRESS) {
            pressed = true;
            Scene.sound(SoundEvents.f_12471_, 0.6f, 0.9f);
            Fx.motes(gear.m_82520_(0, 0.05, 0), 0.08, 10, 0.6f, 0.85f, 1f, 0.1);
        }
        /* Sparks for the whole hold, in the result's colour. */
        if (t >= PRESS && t < PEAK) {
            // Sparks per frame follow frame time, with a random term that spreads fractional
            // amounts. At dt 0.05 the value 2 + u rounds to 2 or 3.
            int drops = (int) Math.round(dt * 40 + Fx.RANDOM.m_188500_());
            for (int i = 0; i < drops; i++) {
                double a = Fx.RANDOM.m_188500_() * Math.PI * 2;
                // Sparks start on a ring of radius 0.1 around the base and fly outward at 0.25 and
                // up at 0.10.
                Vec3 edge = gear.m_82520_(Math.cos(a) * 0.1, 0.04, Math.sin(a) * 0.1);
                Vec3 v = new Vec3(Math.cos(a) * 0.25, 0.10, Math.sin(a) * 0.25);
                float k = 0.9f + 0.1f * Fx.RANDOM.m_188501_();
                Fx.spark(edge, v, 0.18 + Fx.RANDOM.m_188500_() * 0.08, 0.009f,
                        molten[0] * k, molten[1] * k, molten[2] * k, 2.4, 0.04);
            }
            // Chance of one extra mote each frame is dt * 24.
            if (Fx.RANDOM.m_188500_() < dt * 24)
                Fx.motes(gear.m_82520_(0, 0.05, 0), 0.08, 1, 1f, 0.55f, 0.2f, 0.25);
        } else if (t >= MATERIAL_DOWN && t < PRESS && Fx.RANDOM.m_188500_() < dt * 14) {
            /* A few motes while the material sits on the base before the press. */
            Fx.motes(gear.m_82520_(0, 0.05, 0), 0.07, 1, molten[0], molten[1] * 0.7f, molten[2] * 0.4f, 0.15);
        }

        /* A burst at the peak. */
        if (!peaked && t >= PEAK) {
            peaked = true;
            Fx.motes(gear.m_82520_(0, 0.04, 0), 0.10, 18, molten[0], molten[1], molten[2], 0.25);
            Fx.blowSparks(gear.m_82520_(0, 0.03, 0), 10, 1.4);
        }
        if (!hissed && t >= PEAK + 0.08) {
            hissed = true;
            Scene.sound(SoundEvents.f_12031_, 0.4f, 1.1f);
        }
        // The steam rate falls linearly from 70 at PEAK to 0 at 1.95, so at t = 1.65 it is 35.
        if (t >= PEAK + 0.05 && t < 1.95) {
            /* Steam as it cools, thinning out. */
            double rate = 70 * (1 - Anim.window(t, PEAK, 1.95));
            Fx.steam(gear.m_82520_(0, 0.03, 0), 0.07, (int) Math.round(dt * rate + Fx.RANDOM.m_188500_()));
        }
    }

    @Override
    public void renderScene(PoseStack pose, MultiBufferSource buffers, Camera camera, int light) {
        Vec3 cam = camera.m_90583_();

        // While leaving, only the exit drawing is done.
        if (outro()) { drawLeaving(pose, buffers, camera, light); return; }

        double t = moveTime();
        if (t < 0) {
            /* Idle: the inputs laid out, the hovered one slightly larger. */
            for (int i = 0; i < 3; i++)
                drawLaid(pose, buffers, cam, slot(i), restPoint(i), side, i,
                        (i == hoverSlot ? 1.06f : 1f) * surfaceScale(i), light, surfaceRotation(i));
            return;
        }

        /* What stays behind in the template and addition slots while one of each is in use. */
        for (int i = 0; i < 3; i++) {
            ItemStack rest = slot(i);
            // Before PEAK one of each stack is in flight, so one fewer is drawn at its slot; from
            // PEAK the menu's own counts are shown. The base slot is skipped because it is drawn
            // separately below.
            int left = t < PEAK ? rest.m_41613_() - 1 : rest.m_41613_();
            if (i == 1 || left <= 0) continue;
            drawLaid(pose, buffers, cam, rest.m_255036_(left), restPoint(i), side, i,
                    surfaceScale(i), light, surfaceRotation(i));
        }

        double heat = heat(t);

        /* The base until the peak, then the result: it grows toward held size as it is picked up,
         * or shrinks away when it goes to the inventory. */
        ItemStack gear = t < PEAK ? before[1] : after;
        Vec3 at = t < PEAK ? restPoint(1).m_82520_(0, 0.004, 0) : resultPos(t, camera).m_82520_(0, 0.004, 0);
        // A result kept in hand grows from the base size to 0.205 between COOLED + 0.10 and the
        // end.
        float size = t >= COOLED && !toInventory
                ? (float) (SIZES[1] * surfaceScale(1)
                        + (0.205 - SIZES[1] * surfaceScale(1)) * Anim.window(t, COOLED + 0.10, SMITH_LENGTH))
                : SIZES[1] * surfaceScale(1);
        // A quick-moved result shrinks to 15% of its size by the end.
        if (toInventory) size *= (float) (1 - 0.85 * Anim.inCubic(Anim.window(t, COOLED + 0.05, SMITH_LENGTH)));
        // The result tilts up to 25 degrees as it is taken.
        float tilt = (float) (25 * Anim.window(t, COOLED, SMITH_LENGTH));
        ItemPlacer.drawOriented(pose, buffers, cam, gear, at,
                ItemPlacer.lying(ItemPlacer.awayYaw(side) + surfaceRotation(1), tilt), size, light);

        /* Template and addition in flight, shrinking as they fuse; gone after the peak. */
        double left = 1 - fuse(t);
        if (left > 0.02 && t < PEAK) {
            ItemPlacer.drawOriented(pose, buffers, cam, before[0], templatePos(t),
                    turn(t, -12, 0, TEMPLATE_DOWN - 0.24, TEMPLATE_DOWN, 0),
                    (float) (SIZES[0] * surfaceScale(0) * (0.55 + 0.45 * left)), light);
            ItemPlacer.drawOriented(pose, buffers, cam, before[2], materialPos(t),
                    turn(t, 18, 8, MATERIAL_UP, MATERIAL_DOWN, 2),
                    (float) (SIZES[2] * surfaceScale(2) * (0.5 + 0.5 * left)), light);
            /* The material glows as it comes down. */
            float glow = (float) (Anim.smoother(Anim.window(t, TEMPLATE_DOWN + 0.28, PRESS))
                    * left);
            if (glow > 0.01) {
                float k = glow * (float) (0.85 + 0.15 * Math.sin(Scene.clock() * 13));
                EnchantFx.billboard(pose, buffers, camera, materialPos(t).m_82520_(0, 0.02, 0),
                        0.12, Scene.clock(), EnchantFx.GLOW,
                        molten[0] * k, molten[1] * 0.75f * k, molten[2] * 0.55f * k);
            }
        }

        /* Glow over the base, going from orange toward white as the heat builds to the peak. */
        if (heat > 0.01) {
            float h = (float) heat;
            float white = (float) Anim.smoother(Anim.window(t, PRESS, PEAK));
            float flicker = (float) (0.92 + 0.08 * Math.sin(Scene.clock() * 17));
            // With heat 1 and full white, the colour is about (1, 0.9, 0.68) times flicker; at no
            // white it is (1, 0.3, 0.08), an orange.
            float r = h * flicker, g = (0.30f + 0.6f * white) * h * flicker,
                    b = (0.08f + 0.6f * white * white) * h * flicker;
            EnchantFx.billboard(pose, buffers, camera, restPoint(1).m_82520_(0, 0.05, 0),
                    0.17 + 0.08 * h, Scene.clock() * 0.3, EnchantFx.GLOW, r, g, b);
            EnchantFx.disc(pose, buffers, cam, restPoint(1).m_82520_(0, 0.003, 0), 0.20, 0,
                    EnchantFx.GLOW, r * 0.7f, g * 0.7f, b * 0.7f);
        }
        /* A short flash under the base at the press. */
        if (t >= PRESS - 0.02 && t < PEAK) {
            // The window opens 0.02 before PRESS, where the exponent is positive, giving about 0.6
            // * exp(0.14) ≈ 0.69 before it decays.
            float k = (float) Math.exp(-(t - PRESS) * 7) * 0.6f;
            EnchantFx.disc(pose, buffers, cam, restPoint(1).m_82520_(0, 0.004, 0), 0.20, 0,
                    EnchantFx.GLOW, 0.6f * k, 0.85f * k, 1f * k);
        }
    }

    /** Draws a slot's contents lying at its rest point. */
    static void drawLaid(PoseStack pose, MultiBufferSource buffers, Vec3 cam, ItemStack stack,
                         Vec3 at, Direction side, int slot, float scale, int light) {
        // Same as the full overload with no extra rotation.
        drawLaid(pose, buffers, cam, stack, at, side, slot, scale, light, 0);
    }

    static void drawLaid(PoseStack pose, MultiBufferSource buffers, Vec3 cam, ItemStack stack,
                         Vec3 at, Direction side, int slot, float scale, int light, float rotation) {
        if (stack.m_41619_()) return;
        /* Blocks sit small on the surface; items lie flat, with a second copy for a stack. */
        boolean block = ItemPlacer.isBlock(stack);
        // Blocks are drawn at a fixed 0.13 times scale and raised by half their size. Items lie
        // 0.004 above the surface.
        float size = (block ? 0.13f : SIZES[slot]) * scale;
        // The -12 and +18 yaw offsets match the laid yaws that turn() starts from, so the flight
        // begins where the idle drawing was.
        float yaw = ItemPlacer.awayYaw(side) + rotation + (slot == 0 ? -12 : slot == 2 ? 18 : 0);
        ItemPlacer.drawOriented(pose, buffers, cam, stack, at.m_82520_(0, block ? size / 2 : 0.004, 0),
                ItemPlacer.lying(yaw, 0), size, light);
        // A second, offset copy turned by 25 degrees marks a stack of more than one.
        if (stack.m_41613_() > 1 && !block)
            ItemPlacer.drawOriented(pose, buffers, cam, stack, at.m_82520_(0.02, 0.011, -0.015),
                    ItemPlacer.lying(yaw + 25, 0), size, light);
    }

    @Override
    public void renderWorld(PoseStack pose, MultiBufferSource buffers, Vec3 camera, int light) {
        // The grid editor draws first and hides the placement markers while it is visible.
        gridEditor.renderWorld(pose, buffers, camera, light);
        if (gridEditor.visible()) return;
        if (target != Target.PLACE) return;

        double clock = Scene.clock();
        for (int i = 0; i < 3; i++) {
            boolean dest = i == placeSlot;
            if (dest || slot(i).m_41619_()) {
                // The destination pulses between 0.13 and 0.27; other empty slots get a faint 0.05
                // disc.
                float p = dest ? (float) (0.20 + 0.07 * Math.sin(clock * 5)) : 0.05f;
                EnchantFx.disc(pose, buffers, camera, restPoint(i).m_82520_(0, 0.003, 0),
                        SIZES[i] * 0.55 * surfaceScale(i), 0, EnchantFx.GLOW, p, p * 0.8f, p * 0.6f);
            }
        }
        // When no slot accepts the item, a reddish pulsing disc marks the aim.
        if (placeSlot < 0 && aim != null) {
            float p = (float) (0.20 + 0.06 * Math.sin(clock * 5));
            EnchantFx.disc(pose, buffers, camera, aim.m_82520_(0, 0.004, 0), 0.12, 0,
                    EnchantFx.GLOW, p, p * 0.2f, p * 0.2f);
        }
    }

    static void drawContents(PoseStack pose, MultiBufferSource buffers, Vec3 cam, BlockPos pos, Direction side,
                             List<ItemStack> items, int light) {
        // Draws at most three items, using the current layout's per-slot item scale and rotation,
        // for a table seen without a station instance.
        Vec3 top = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5);
        for (int i = 0; i < Math.min(3, items.size()); i++)
            drawLaid(pose, buffers, cam, items.get(i),
                    slotPoint(top, side, i), side, i,
                    (float) SurfaceLayouts.current(StationKind.SMITHING).region(i).itemScale(), light,
                    (float) SurfaceLayouts.current(StationKind.SMITHING).region(i).rotation());
    }

    static void onlookerFx(BlockPos pos, Direction side, double age, double dt) {
        Vec3 gear = slotPoint(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5), side, 1);
        // The burst fires only on a frame where age falls in [0, 1.5 * dt), which is about once.
        // Steam continues while age is below 0.8.
        if (age >= 0 && age < dt * 1.5)
            Fx.motes(gear.m_82520_(0, 0.04, 0), 0.10, 14, 1f, 0.6f, 0.25f, 0.25);
        if (age < 0.8) Fx.steam(gear.m_82520_(0, 0.03, 0), 0.07, (int) Math.round(dt * 50 + Fx.RANDOM.m_188500_()));
    }

    /**
     * Tooltip key suffixes indexed by input slot 0 to 2.
     */
    private static final String[] SLOT_KEYS = {"template", "base", "addition"};

    @Override
    @Nullable
    public List<Component> tooltip(ItemStack carried) {
        double[] mouse = Picking.mouseGui();
        List<Component> editorTip = gridEditor.tooltip(mouse[0], mouse[1]);
        // An editor tooltip takes precedence; while editing, the editor's answer is returned even
        // when it is null.
        if (editorTip != null || gridEditor.editing()) return editorTip;
        Minecraft mc = Minecraft.m_91087_();
        if (target == Target.PLACE)
            return placeSlot < 0
                    ? List.of(Component.m_237115_("cinematic.smithing.refuse").m_130940_(ChatFormatting.RED))
                    : List.of(Component.m_237115_("cinematic.smithing.slot." + SLOT_KEYS[placeSlot])
                    .m_130940_(ChatFormatting.GRAY));
        if (target != Target.ITEM) return null;
        // The hovered item's own tooltip, then a blank line, then either the result to be made or
        // a line for each empty input.
        List<Component> lines = new ArrayList<>(Screen.m_280152_(mc, slot(hoverSlot)));
        lines.add(Component.m_237119_());
        ItemStack result = slot(3);
        if (!result.m_41619_()) {
            /* The result the press will make. */
            lines.add(Component.m_237110_("cinematic.smithing.result", result.m_41786_())
                    .m_130940_(ChatFormatting.GRAY));
            lines.add(Component.m_237115_("cinematic.smithing.smith").m_130940_(ChatFormatting.GOLD));
        } else {
            /* Name each missing input. */
            for (int i = 0; i < 3; i++) if (slot(i).m_41619_())
                lines.add(Component.m_237115_("cinematic.smithing.missing." + SLOT_KEYS[i])
                        .m_130940_(ChatFormatting.DARK_GRAY));
            lines.add(Component.m_237115_("cinematic.smithing.take").m_130940_(ChatFormatting.GRAY));
        }
        return lines;
    }

    @Override
    public Component hint() {
        // While the layout is being edited, the editor's hint replaces the smithing hint.
        if (gridEditor.editing()) return SurfaceEditor.text("hint");
        return Component.m_237115_("cinematic.hint.smithing");
    }
}
