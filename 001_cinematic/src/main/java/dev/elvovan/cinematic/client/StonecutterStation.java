package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.elvovan.cinematic.station.StationKind;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.phys.Vec3;

/**
 * The stonecutter, as a place. The block sits waist-high, with a dial
 * running over it: up to nine shapes laid along an arc, the wheel
 * scrolling when there are more. Choosing one cuts one stone and slides
 * it out. Shift-clicking spends the whole stack on a single shape.
 */
public final class StonecutterStation extends MenuStation<StonecutterMenu> implements SpatialTarget {

    final SpatialEditor gridEditor = new SpatialEditor(this);

    @Override
    public SpatialEditor layoutEditor() {
        return gridEditor;
    }

    /** How high the hand hovers above what it points at. */
    static final double HAND_Y = 0.062;
    static final double ITEM_REACH = 0.07;
    static final double TABLE = 0.5625;
    /** The blade's half-width: when the slider is under it, the stone parts. */
    static final double BLADE = 0.4375;

    /** The dial: shapes laid along this arc, {@link #DIAL_SLOTS} at a time. */
    static final double DIAL_WIDE = 0.72, DIAL_HIGH = 0.5;
    static final int DIAL_SLOTS = 9;
    static final float SHAPE_SIZE = 0.15F, PIECE_SIZE = 0.2F;

    /** How long a single cut, and a whole-stack cut, take. */
    public static final double CUT_LENGTH = 1.05, CUT_ALL_LENGTH = 1.5;
    /** When the blade bites, along the way. */
    static final double BITE = 0.26;

    public final Vec3 top;

    public enum Target { NONE, PLACE, STACK, SHAPE }

    public Target target = Target.NONE;
    public int hoverShape = -1;

    /** Which slice of the dial is centred, eased. */
    private double scroll;
    private int scrollTarget;
    private int lastShapes = -1;
    private double shapesAt = -10;
    private int lastHover = -1;

    // The cut in flight.
    private ItemStack input = ItemStack.f_41583_, piece = ItemStack.f_41583_;
    private boolean cutAll;
    private double length = CUT_LENGTH;

    public StonecutterStation(BlockPos pos, Direction side) {
        super(pos, side, StonecutterMenu.class, 1);
        this.top = topOf(pos);
    }

    /** The bench top, from the block alone. */
    static Vec3 topOf(BlockPos pos) {
        return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + TABLE, pos.m_123343_() + 0.5);
    }

    private static Vec3 rightOf(Direction side) {
        return Vec3.m_82528_(side.m_122424_().m_122427_().m_122436_());
    }

    @Override
    public StationKind kind() {
        return StationKind.STONECUTTER;
    }

    @Override
    public Vec3 center() {
        return top;
    }

    @Override
    public SoundEvent touchSound() {
        return SoundEvents.f_12450_;
    }

    @Override
    public BlockPos lightPos() {
        return pos.m_7494_();
    }

    /** Where the stone rests on the bench. */
    static Vec3 stackPoint(Vec3 top, Direction side) {
        return RemainingLayouts.point(StationKind.STONECUTTER, top, side, 0);
    }

    @Override
    protected Vec3 restPoint(int slot) {
        return stackPoint(top, side).m_82549_(right().m_82490_(denyShake()));
    }

    /** Walk to stand in front of the bench, unless already there. */
    @Override
    public List<Vec3> approach(LocalPlayer player) {
        Vec3 stand = new Vec3(top.f_82479_ + side.m_122429_() * 0.95, player.m_20186_(),
                top.f_82481_ + side.m_122431_() * 0.95);
        // Within 6 cm of the standing spot the player is treated as already there, so no walk is
        // queued.
        boolean walk = Math.hypot(stand.f_82479_ - player.m_20185_(),
                stand.f_82481_ - player.m_20189_()) > 0.06;
        return walk ? List.of(stand) : List.of();
    }

    /** Square on, looking down over the bench: you are working the dial. */
    @Override
    public CameraRig.Pose lean() {
        Vec3 eye = top.m_82549_(side().m_82490_(1.0)).m_82520_(0, 0.95, 0);
        Vec3 look = top.m_82549_(side().m_82490_(-0.05)).m_82520_(0, 0.25, 0).m_82546_(eye);
        float yaw = (float) Math.toDegrees(Math.atan2(-look.f_82479_, look.f_82481_));
        float pitch = (float) -Math.toDegrees(
                Math.atan2(look.f_82480_, Math.hypot(look.f_82479_, look.f_82481_)));
        return new CameraRig.Pose(eye, yaw, pitch, 1.5F);
    }

    /** Standing at a bench this low, you lean over it. */
    @Override
    public float bodyPitch() {
        return 50;
    }

    @Override
    public Vec3 rest(boolean right) {
        return top.m_82549_(side().m_82490_(0.36))
                .m_82549_(right().m_82490_(right ? 0.26 : -0.38))
                .m_82520_(0, HAND_Y, 0);
    }

    // The shapes the menu offers for the stone on the bench.

    private List<StonecutterRecipe> shapes() {
        StonecutterMenu menu = menu();
        return menu != null && menu.m_40341_() ? menu.m_40339_() : List.of();
    }

    private ItemStack shapeResult(int k) {
        Minecraft mc = Minecraft.m_91087_();
        List<StonecutterRecipe> shapes = shapes();
        return k >= 0 && k < shapes.size() && mc.f_91073_ != null
                ? shapes.get(k).m_8043_(mc.f_91073_.m_9598_())
                : ItemStack.f_41583_;
    }

    // The dial: {@link #visible()} shapes held along an arc,
    // the wheel scrolling when there are more.

    private int visible() {
        return Math.min(DIAL_SLOTS, shapes().size());
    }

    /** The angle between neighbours: at most 22°, spread over 144° at most. */
    private double step() {
        int n = visible();
        // A single shape needs no spacing; nine shapes get 144/8 = 18° apart, while three get the
        // 22° cap instead of 72°, keeping a short dial tight around the top.
        return n <= 1 ? 0 : Math.min(22, 144.0 / (n - 1));
    }

    private double angle(int k) {
        // Slots are spread symmetrically about 90° (straight up), shifted by the eased scroll, so
        // shape k slides continuously between positions while the wheel turns rather than jumping.
        return 90 + ((visible() - 1) / 2.0 - (k - scroll)) * step();
    }

    /** How much of {@code k} is in the window: off 4° from each end, in full by 18°. */
    private double onDial(int k) {
        // The product of two windows fades a shape in near 4° and out near 176°, so shapes
        // scrolled past either end vanish smoothly; picking only accepts shapes more than half
        // shown.
        double a = angle(k);
        return Anim.smoother(Anim.window(a, 4, 18))
                * Anim.smoother(Anim.window(176 - a, 0, 14));
    }

    /** Where each shape stands on the dial, arched over the bench and steered. */
    public Vec3 shapePoint(int k) {
        double a = Math.toRadians(angle(k));
        double bob = 0.008 * Math.sin(Scene.clock() * 1.7 + k * 1.3);  // a held breath
        Vec3 original = top.m_82549_(side().m_82490_(-0.06))
                .m_82549_(right().m_82490_(Math.cos(a) * DIAL_WIDE))
                .m_82520_(0, 0.04 + Math.sin(a) * DIAL_HIGH + bob, 0);
        return RemainingLayouts.transform(kind(), top, side, 2, original);
    }

    @Override
    public void scroll(double delta) {
        int max = Math.max(0, shapes().size() - DIAL_SLOTS);
        // The wheel moves one slice per notch whatever the delta's size, clamped so the last nine
        // shapes are the furthest it goes: with 14 shapes, scrollTarget stays in 0..5.
        int next = Mth.m_14045_(scrollTarget - (int) Math.signum(delta), 0, max);
        if (next != scrollTarget) {
            scrollTarget = next;
            Scene.sound(SoundEvents.f_12495_, 0.3F, 1.4F);  // the wheel turning
        }
    }

    // ---- Pointing -----------------------------------------------------

    @Override
    public void updateCursor(boolean overPanel) {
        clearCursor();
        if (overPanel || menu() == null || moving()) return;

        double[] mouse = Picking.mouseGui();
        List<StonecutterRecipe> shapes = shapes();
        for (int k = 0; k < shapes.size(); k++) {
            if (onDial(k) > 0.5
                    && GrindstoneStation.under(mouse, shapePoint(k), 0.075 * geometry().scale(2))) {
                target = Target.SHAPE;
                hoverShape = k;
                aim = shapePoint(k).m_82520_(0, -0.10, 0).m_82549_(side().m_82490_(0.12));
                return;
            }
        }

        ItemStack carried = Hands.carried();
        // As laid out, the place is wherever its block now stands.
        if (!geometry().equals(SpatialAppearance.VANILLA)) {
            if (layoutPick() == 0) {
                target = carried.m_41619_() ? (slot(0).m_41619_() ? Target.NONE : Target.STACK)
                        : Target.PLACE;
                aim = restPoint(0);
            }
            return;
        }
        if (carried.m_41619_() && !slot(0).m_41619_()
                && GrindstoneStation.under(mouse, restPoint(0).m_82520_(0, 0.08, 0), 0.12)) {
            target = Target.STACK;
            aim = restPoint(0).m_82520_(0, 0.12, 0);
            return;
        }
        Vec3 hit = Picking.cursorOnPlane(top.f_82480_);
        if (carried.m_41619_() || hit == null) return;
        // Placing needs the cursor within 0.52 of the bench centre on both axes, roughly the
        // block's own footprint.
        if (Math.abs(hit.m_82546_(top).m_82526_(right())) >= 0.52
                || Math.abs(hit.m_82546_(top).m_82526_(side())) >= 0.52) return;
        target = Target.PLACE;
        aim = restPoint(0);
    }

    @Override
    public void clearCursor() {
        super.clearCursor();
        target = Target.NONE;
        hoverShape = -1;
    }

    // ---- Hands --------------------------------------------------------

    @Override
    public Vec3 handTarget(Vec3 aim, Vec3 shoulder, boolean carrying, double tap) {
        // The reach is flattened to the horizontal, so the hand pulls back toward the shoulder
        // without rising or dropping.
        Vec3 reach = new Vec3(aim.f_82479_ - shoulder.f_82479_, 0, aim.f_82481_ - shoulder.f_82481_).m_82541_();
        double hover = carrying ? 0.075 : 0.045;
        return aim.m_82520_(0, HAND_Y + hover - 0.060 * tap, 0).m_82546_(reach.m_82490_(ITEM_REACH));
    }

    @Override
    public Vec3 heldItemPoint(Vec3 hand, Vec3 shoulder) {
        Vec3 reach = new Vec3(hand.f_82479_ - shoulder.f_82479_, 0, hand.f_82481_ - shoulder.f_82481_).m_82541_();
        return hand.m_82549_(reach.m_82490_(ITEM_REACH)).m_82520_(0, -0.05, 0);
    }

    @Override
    protected void act(int button, boolean shift) {
        switch (target) {
            case PLACE -> {
                slotClick(0, button, false);
                Scene.sound(SoundEvents.f_12447_, 0.6F, 1.1F);
            }
            case STACK -> slotClick(0, button, shift);
            case SHAPE -> {
                // Only cut what will fit, unless the whole stack goes.
                ItemStack carried = Hands.carried();
                ItemStack result = shapeResult(hoverShape);
                // A single cut lands in the carried stack, so it is only allowed when hands are
                // empty or the result stacks with what is held without passing the max size; shift
                // sends results to the inventory instead, so it skips this check.
                boolean room = carried.m_41619_()
                        || (ItemStack.m_150942_(carried, result)
                                && carried.m_41613_() + result.m_41613_() <= carried.m_41741_());
                // Only the primary button cuts; an empty result means the hovered index no longer
                // matches the menu's recipes.
                if (button != 0 || result.m_41619_() || !(room || shift)) {
                    deny();
                    return;
                }
                cut(hoverShape, shift);
            }
            default -> {}
        }
    }

    /**
     * Choosing a shape IS pressing the button: the dial turns to it, the
     * slider reaches out, the stone parts as it crosses the blade, and the
     * shaped stone comes off, before anything lands in the hand. One stone,
     * or the whole stack.
     */
    private void cut(int k, boolean all) {
        StonecutterMenu menu = menu();
        Minecraft mc = Minecraft.m_91087_();
        if (menu == null || mc.f_91072_ == null || mc.f_91074_ == null) return;

        // The server is told only when the selection changes, so repeated cuts of the same shape
        // send no extra button packet.
        if (menu.m_40338_() != k) {
            menu.m_6366_(mc.f_91074_, k);  // select locally, then tell the server
            mc.f_91072_.m_105208_(menu.f_38840_, k);
            Scene.sound(SoundEvents.f_12495_, 0.6F, 1.0F);
        }
        input = slot(0).m_41777_();
        // If the output slot already holds a result, that is what the animation shows; otherwise
        // it predicts the result from the recipe.
        piece = slot(1).m_41619_() ? shapeResult(k) : slot(1).m_41777_();
        cutAll = all;
        length = all ? CUT_ALL_LENGTH : CUT_LENGTH;
        // The click is deferred until the blade bites, so the item arrives as the stone parts; if
        // the output slot emptied meanwhile, the move is cancelled rather than clicking an empty
        // slot.
        startMove(length, BITE, () -> {
            StonecutterMenu open = menu();
            if (slot(1).m_41619_()) {
                cancelMove();
                return;
            }
            // Slot 1 is the result slot: PICKUP puts one cut into the carried stack, QUICK_MOVE
            // shifts the whole stack into the inventory.
            mc.f_91072_.m_171799_(open.f_38840_, 1, 0,
                    cutAll ? ClickType.QUICK_MOVE : ClickType.PICKUP, mc.f_91074_);
        });
        showMove(all);
    }

    @Override
    public void tick() {
        int count = shapes().size();
        // The shape count is the only sign the stone changed, so a new stone with the same number
        // of shapes keeps its scroll and skips the appear animation.
        if (count != lastShapes) {
            // Fresh stone, fresh dial.
            lastShapes = count;
            shapesAt = Scene.clock();
            scrollTarget = 0;
        }

        // The gear sound plays only when the hover moves onto a new shape, not every tick it
        // stays, and not when it leaves the dial; pitch cycles over three steps by index.
        if (hoverShape != lastHover && hoverShape >= 0) {
            Scene.sound(SoundEvents.f_12446_, 0.3F,  // a gear settling
                    1.6F + (hoverShape % 3) * 0.1F);
        }
        lastHover = hoverShape;
    }

    // ---- The cut -------------------------------------------------------

    /** When the piece leaves the slider: sooner for one stone than for a whole stack. */
    static double outAt(boolean all) {
        return all ? 1.15 : 0.72;
    }

    /** The slider's place along the bench at time {@code t}. */
    private double along(double t) {
        return along(t, cutAll);
    }

    static double along(double t, boolean all) {
        // The slider runs from -0.46 to +0.30 along the bench's right axis, eased between t = 0.22
        // and the out time, then holds still.
        return -0.46 + 0.76 * Anim.inOutSine(Anim.window(t, 0.22, outAt(all)));
    }

    /**
     * Where the stone lies: lifted from the stack onto the slider, then
     * carried along it past the blade.
     */
    static Vec3 piecePath(Vec3 top, Direction side, double t, boolean all) {
        // Before the bite the stone arcs up in a small hump from the stack to the slider's start,
        // so it meets the path that follows at t = BITE.
        if (t < BITE) {
            // Lifted off the stack onto the slider.
            Vec3 onStack = stackPoint(top, side).m_82520_(0, PIECE_SIZE / 2 + 0.01, 0);
            Vec3 start = RemainingLayouts.transform(StationKind.STONECUTTER, top, side, 1,
                    top.m_82549_(rightOf(side).m_82490_(-0.46)).m_82520_(0, PIECE_SIZE / 2, 0));
            double k = Anim.inOutCubic(Anim.window(t, 0.06, BITE - 0.02));
            return Anim.lerp(onStack, start, k).m_82520_(0, 0.07 * Anim.hump(k), 0);
        }
        return RemainingLayouts.transform(StationKind.STONECUTTER, top, side, 1,
                top.m_82549_(rightOf(side).m_82490_(along(t, all))).m_82520_(0, PIECE_SIZE / 2, 0));
    }

    private Vec3 piecePos(double t, Camera camera) {
        double out = outAt(cutAll);
        Vec3 sliding = piecePath(top, side, Math.min(t, out), cutAll);
        if (t < out) return sliding;
        if (cutAll) {
            // A whole stack goes off toward the inventory, just in front of
            // the camera.
            Vec3 drawer = camera.m_90583_().m_82520_(0, 0.5, 0)
                    .m_82549_(Scene.yawForward(camera.m_90590_()).m_82490_(0.6));
            return Anim.lerp(sliding, drawer,
                    Anim.inCubic(Anim.window(t, out, CUT_ALL_LENGTH)));
        }
        Vec3 held = heldItemPoint(Hands.position(true),
                Hands.shoulder(true, camera.m_90583_(), camera.m_90590_()));
        double k = Anim.inOutCubic(Anim.window(t, out, CUT_LENGTH));
        return Anim.lerp(sliding, held, k).m_82520_(0, 0.06 * Anim.hump(k), 0);
    }

    @Override
    public @Nullable Vec3[] handsOverride() {
        double t = moveTime();
        if (t < 0) return null;

        double out = outAt(cutAll);
        Vec3 onStack = restPoint(0).m_82520_(0, HAND_Y + PIECE_SIZE, 0).m_82549_(side().m_82490_(0.05));

        // The left hand takes the stone onto the slider, pushes it along,
        // then goes back to rest.
        Vec3 left;
        if (t < 0.08) {
            left = Anim.lerp(rest(false), onStack, Anim.inOutCubic(t / 0.08));
        } else {
            Vec3 start = RemainingLayouts.transform(StationKind.STONECUTTER, top, side, 1,
                    top.m_82549_(right().m_82490_(-0.63)).m_82520_(0, HAND_Y + PIECE_SIZE * 0.55, 0)
                            .m_82549_(side().m_82490_(0.05)));
            Vec3 path = t < BITE
                    ? Anim.lerp(onStack, start,
                            Anim.inOutCubic(Anim.window(t, 0.06, BITE - 0.02)))
                    : RemainingLayouts.transform(StationKind.STONECUTTER, top, side, 1,
                            top.m_82549_(right().m_82490_(along(t) - 0.17))
                                    .m_82520_(0, HAND_Y + PIECE_SIZE * 0.55, 0)
                                    .m_82549_(side().m_82490_(0.05)));
            // The left hand starts returning to rest 0.05 before the piece leaves the slider, so
            // it clears the catching right hand.
            left = Anim.lerp(path, rest(false),
                    Anim.inOutCubic(Anim.window(t, out - 0.05, length)));
        }

        // The right hand waits at the catching end, then takes the piece
        // back to rest.
        Vec3 waiting = Anim.lerp(rest(true), catchPoint(),
                Anim.inOutCubic(Anim.window(t, BITE, out - 0.05)));
        // After a single cut the right hand rests slightly higher, holding the piece; a whole
        // stack went to the inventory, so it drops back fully.
        Vec3 end = rest(true).m_82520_(0, cutAll ? 0.0 : 0.05, 0);
        Vec3 right = Anim.lerp(waiting, end, Anim.inOutCubic(Anim.window(t, out, length)));
        return new Vec3[] { right, left };
    }

    private Vec3 catchPoint() {
        return RemainingLayouts.transform(kind(), top, side, 1,
                top.m_82549_(right().m_82490_(0.34)).m_82549_(side().m_82490_(0.08))
                        .m_82520_(0, HAND_Y + PIECE_SIZE * 0.6, 0));
    }

    @Override
    public double cameraKick() {
        double t = moveTime();
        if (t < 0) return 0;
        return cutting(t) ? 0.12 : 0;
    }

    private boolean cutting(double t) {
        return cutting(t, cutAll);
    }

    static boolean cutting(double t, boolean all) {
        // The blade only sounds and sparks while the slider is within the blade's half-width and
        // the piece has not left yet.
        return t >= BITE && Math.abs(along(t, all)) < BLADE && t < outAt(all);
    }

    @Override
    void frame() {
        super.frame();
        double t = moveTime();
        if (t >= 0) cutFx(top, side, t, cutAll, input, Scene.frameDt);
    }

    /**
     * The bite: a fountain against the blade, dust thrown along the slider.
     * Shared with whoever else watches it happen.
     */
    static void cutFx(Vec3 top, Direction side, double t, boolean all,
            ItemStack stone, double dt) {
        if (!cutting(t, all)) return;

        Vec3 out = Vec3.m_82528_(side.m_122436_());
        Vec3 bite = RemainingLayouts.transform(StationKind.STONECUTTER, top, side, 1,
                top.m_82549_(rightOf(side).m_82490_(along(t, all) + PIECE_SIZE * 0.3))
                        .m_82520_(0, PIECE_SIZE * 0.85, 0));

        // At 45 per second on average, a fountain appears about once every frame or so regardless
        // of frame rate.
        if (Fx.RANDOM.m_188500_() < dt * 45) {
            Fx.fountain(bite, out.m_82490_(-0.3), out, 1, 1.6);
        }
        // Dust in the stone's own colour, thrown along the slider.
        dust(bite, rightOf(side).m_82490_(0.5), (int) Math.round(dt * (all ? 110 : 75)
                + Fx.RANDOM.m_188500_()), stone);
    }

    /**
     * The chips, tinted with the block's map colour, so a sandstone cutter
     * throws sand-coloured dust. Anything else throws grey.
     */
    static void dust(Vec3 at, Vec3 away, int count, ItemStack stone) {
        int rgb = stone.m_41720_() instanceof BlockItem block
                ? block.m_40614_().m_284356_().f_283871_ : 0x8A8A8A;
        float r = ((rgb >> 16) & 0xFF) / 255F;
        float g = ((rgb >> 8) & 0xFF) / 255F;
        float b = (rgb & 0xFF) / 255F;

        for (int i = 0; i < count; i++) {
            Vec3 dir = away.m_82549_(new Vec3(
                    Fx.RANDOM.m_188583_() * 0.5, 0.8 + Fx.RANDOM.m_188500_() * 0.7,
                    Fx.RANDOM.m_188583_() * 0.5)).m_82541_();
            float k = 0.55F + Fx.RANDOM.m_188501_() * 0.45F;
            Fx.spark(at.m_82520_(Fx.RANDOM.m_188583_() * 0.015, 0,
                            Fx.RANDOM.m_188583_() * 0.015),
                    dir.m_82490_(0.6 + Fx.RANDOM.m_188500_() * 1.1),
                    0.30 + Fx.RANDOM.m_188500_() * 0.40,
                    0.005F + Fx.RANDOM.m_188501_() * 0.007F,
                    r * k, g * k, b * k, 2.6, 0.012);
        }
    }

    // ---- The scene -----------------------------------------------------

    @Override
    public void renderScene(PoseStack pose, MultiBufferSource buffers, Camera camera, int light) {
        Vec3 cam = camera.m_90583_();
        scroll = Anim.approach(scroll, scrollTarget, 10.0, Scene.frameDt);

        if (outro()) {
            drawLeaving(pose, buffers, camera, light);
            return;
        }

        double t = moveTime();
        // While a cut runs, the stack shows as it will be: one stone fewer,
        // or nothing when the whole stack goes.
        ItemStack stack = slot(0);
        // During a single cut the stack shows one fewer only until the bite, when the lifted stone
        // is drawn on its own; a whole-stack cut empties the bench for the whole move.
        if (t >= 0 && t < BITE && !cutAll) {
            stack = input.m_255036_(Math.max(0, input.m_41613_() - 1));
        } else if (t >= 0 && cutAll) {
            stack = ItemStack.f_41583_;
        }
        drawStack(pose, buffers, cam, stack, restPoint(0), side, light);
        if (t >= 0) drawPiece(pose, buffers, camera, t, light);
    }

    private void drawPiece(PoseStack pose, MultiBufferSource buffers, Camera camera,
            double t, int light) {
        float size = PIECE_SIZE * RemainingLayouts.scale(StationKind.STONECUTTER, 1);
        double out = outAt(cutAll);
        // Past the out time the single piece shrinks by up to 30% as it reaches the hand, while a
        // whole stack shrinks by 85% as it heads off toward the inventory.
        if (t > out) {
            // Shrinking as it leaves the slider.
            size *= cutAll ? (float) (1 - 0.85 * Anim.inCubic(Anim.window(t, out, length)))
                    : (float) (1 - 0.3 * Anim.window(t, out, length));
        }
        drawPieceAt(pose, buffers, camera, top, side, piecePos(t, camera), t,
                input, piece, cutAll, size, light);
    }

    /** The shaped stone, wherever it stands: on the slider, on its way, or in a hand. */
    static void drawPieceAt(PoseStack pose, MultiBufferSource buffers, Camera camera,
            Vec3 top, Direction side, Vec3 at, double t, ItemStack input, ItemStack piece,
            boolean all, float size, int light) {
        Vec3 cam = camera.m_90583_();
            Vec3 right = rightOf(side);

            // The cut piece replaces the stone once the slider passes the bench centre, which is
            // where the blade sits.
            boolean cut = t >= BITE && along(t, all) > 0;
            // The uncut stone shows until it has passed the blade.
            ItemStack shown = cut ? piece : input.m_255036_(1);
            float yaw = ItemPlacer.awayYaw(side)
                    + RemainingLayouts.rotation(StationKind.STONECUTTER, 1);
            boolean block = ItemPlacer.isBlock(shown);
            // Up to three copies for a pile of pieces, or for a whole-stack cut.
            int copies = cut ? Math.min(3, Math.max(1, shown.m_41613_()))
                    : (all ? Math.min(3, Math.max(1, input.m_41613_() / 8)) : 1);
            for (int i = 0; i < copies; i++) {
                Vec3 offset = right.m_82490_((i - (copies - 1) / 2.0) * size * 0.75)
                        .m_82520_(0, i * 0.010, 0);
                Vec3 c = at.m_82549_(offset).m_82520_(0, block ? 0 : (-size / 2 + 0.006), 0);
                ItemPlacer.drawOriented(pose, buffers, cam, shown, c,
                        block ? Axis.f_252436_.m_252977_(yaw + 180)
                                : ItemPlacer.lying(yaw, 0),
                        block ? size : size * 1.3F, light);
            }

            // At the blade the edge is hot: a faint orange bloom where the
            // stone parts.
            if (cutting(t, all)) {
                float b = (float) (0.45 + 0.2 * Math.sin(Scene.clock() * 50));
                Vec3 contact = RemainingLayouts.transform(StationKind.STONECUTTER, top, side, 1,
                        top.m_82549_(right.m_82490_(along(t, all) + PIECE_SIZE * 0.3))
                                .m_82520_(0, PIECE_SIZE * 0.8, 0));
                EnchantFx.billboard(pose, buffers, camera, contact, 0.04, 0,
                        EnchantFx.GLOW, b, b * 0.8F, b * 0.55F);
            }
    }

    /** The stone on the bench: up to three cubes for a block, a single item otherwise. */
    static void drawStack(PoseStack pose, MultiBufferSource buffers, Vec3 cam, ItemStack stack,
            Vec3 at, Direction side, int light) {
        if (stack.m_41619_()) return;
        float yaw = ItemPlacer.awayYaw(side)
                + RemainingLayouts.rotation(StationKind.STONECUTTER, 0);
        float itemScale = RemainingLayouts.scale(StationKind.STONECUTTER, 0);
        if (!ItemPlacer.isBlock(stack)) {
            ItemPlacer.render(pose, buffers, cam, stack, at, side, 31,
                    1.1F * itemScale,
                    RemainingLayouts.rotation(StationKind.STONECUTTER, 0), light);
            return;
        }
        float cubeSize = 0.2F * itemScale;
        // Stack height picks the cube count: 40 or more show three cubes, 12 to 39 two, fewer one.
        int cubes = stack.m_41613_() >= 40 ? 3 : stack.m_41613_() >= 12 ? 2 : 1;
        Vec3 right = SpatialLayouts.current(StationKind.STONECUTTER).axis(RemainingLayouts.frameAt(StationKind.STONECUTTER, Vec3.f_82478_, side), 0, true);
        Vec3 out = SpatialLayouts.current(StationKind.STONECUTTER).axis(RemainingLayouts.frameAt(StationKind.STONECUTTER, Vec3.f_82478_, side), 0, false);
        Vec3[] spots = {
            at,
            at.m_82520_(0, cubeSize, 0).m_82549_(right.m_82490_(0.015)),
            at.m_82549_(right.m_82490_(-cubeSize * 1.05)).m_82549_(out.m_82490_(0.03))
        };
        float[] turns = {6, -9, 14};
        for (int i = 0; i < cubes; i++) {
            ItemPlacer.drawOriented(pose, buffers, cam, stack,
                    spots[i].m_82520_(0, cubeSize / 2f, 0),
                    Axis.f_252436_.m_252977_(yaw + 180 + turns[i]),
                    cubeSize, light);
        }
    }

    @Override
    public void renderWorld(PoseStack pose, MultiBufferSource buffers, Vec3 camera, int light) {
        gridEditor.renderWorld(pose, buffers, camera, light);

        Minecraft mc = Minecraft.m_91087_();
        Camera cam = mc.f_91063_.m_109153_();
        StonecutterMenu menu = menu();
        if (menu == null) return;

        double clock = Scene.clock();

        // A pulsing disc where the stone will go.
        if (target == Target.PLACE && aim != null) {
            float p = (float) (0.16 + 0.06 * Math.sin(clock * 5));
            EnchantFx.disc(pose, buffers, camera, aim.m_82520_(0, 0.004, 0), 0.13, 0,
                    EnchantFx.GLOW, p, p * 0.9F, p * 0.75F);
        }

        List<StonecutterRecipe> shapes = shapes();
        double appear = Anim.outBack(Anim.window(clock - shapesAt, 0, 0.4), 1.4);
        double dim = moving() ? 0.45 : 1;

        for (int k = 0; k < shapes.size(); k++) {
            double on = onDial(k) * appear;
            if (on < 0.02) continue;

            ItemStack result = shapeResult(k);
            Vec3 at = shapePoint(k);
            boolean hovered = k == hoverShape;
            boolean selected = k == menu.m_40338_();

            float g = (float) ((hovered ? 0.34 : 0.15) * on * dim);
            EnchantFx.billboard(pose, buffers, cam, at, (hovered ? 0.095 : 0.075) * on, 0,
                    EnchantFx.GLOW, g, g * 0.95F, g * 0.85F);
            if (selected) {
                // A ring around the shape currently selected.
                float s = (float) (0.40 * on * dim);
                EnchantFx.billboard(pose, buffers, cam, at, 0.085 * on, clock * 0.8,
                        EnchantFx.CIRCLE, s, s * 0.85F, s * 0.4F);
            }

            float size = (float) (SHAPE_SIZE * geometry().scale(2) * on * (hovered ? 1.35 : 1));
            float spin = (float) (clock * (hovered ? 90 : 25) + k * 40
                    + RemainingLayouts.rotation(kind(), 2));
            boolean block = ItemPlacer.isBlock(result);
            ItemPlacer.drawOriented(pose, buffers, camera, result, at,
                    Axis.f_252436_.m_252977_(spin), block ? size * 0.85F : size * 1.2F, 0xF000F0);

            if (result.m_41613_() > 1) {
                drawCount(pose, buffers, cam, "×" + result.m_41613_(),
                        at.m_82520_(0, -size * 0.85 - 0.02, 0), (float) on);
            }
        }

        if (shapes.size() > DIAL_SLOTS) {
            if (scrollTarget > 0) drawCount(pose, buffers, cam, "‹", shapeEnd(true), 1);
            if (scrollTarget < shapes.size() - DIAL_SLOTS) {
                drawCount(pose, buffers, cam, "›", shapeEnd(false), 1);
            }
        }
    }

    /** Where the dial's ends stand, for the arrows that say it turns. */
    private Vec3 shapeEnd(boolean left) {
        double a = Math.toRadians(left ? 180 - 4 : 4);
        return RemainingLayouts.transform(kind(), top, side, 2,
                top.m_82549_(side().m_82490_(-0.06)).m_82549_(right().m_82490_(Math.cos(a) * DIAL_WIDE))
                        .m_82520_(0, 0.07 + Math.sin(a) * DIAL_HIGH, 0));
    }

    private static void drawCount(PoseStack pose, MultiBufferSource buffers,
            Camera camera, String text, Vec3 at, float alpha) {
        Font font = Minecraft.m_91087_().f_91062_;
        Vec3 cam = camera.m_90583_();
        pose.m_85836_();
        pose.m_85837_(at.f_82479_ - cam.f_82479_, at.f_82480_ - cam.f_82480_, at.f_82481_ - cam.f_82481_);
        pose.m_252781_(camera.m_253121_());
        float s = 0.0065F;
        pose.m_85841_(-s, -s, s);
        // Alpha is floored at 8 so faded labels still reach the font renderer with a nonzero
        // alpha.
        int a = Math.max(8, (int) (alpha * 255));
        // The scale flips x and y so text reads upright and unmirrored when facing the camera.
        font.m_271703_(text, -font.m_92895_(text) / 2f, -4, (a << 24) | 0xF2EAD8, false,
                pose.m_85850_().m_252922_(), buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        pose.m_85849_();
    }

    /** The work already on the bench. */
    static void drawContents(PoseStack pose, MultiBufferSource buffers, Vec3 cam,
            BlockPos pos, Direction side, List<ItemStack> items, int light) {
        if (items.isEmpty()) return;
        drawStack(pose, buffers, cam, items.get(0),
                stackPoint(topOf(pos), side), side, light);
    }

    /** A cut in progress, as everyone nearby sees it. */
    static void drawOnlooker(PoseStack pose, MultiBufferSource buffers, Camera camera,
            BlockPos pos, ClientMenus.Entry entry, double t, int light) {
        Vec3 top = topOf(pos);
        boolean all = entry.moveToBag;
        ItemStack input = entry.moved(0);
        drawStack(pose, buffers, camera.m_90583_(),
                all ? ItemStack.f_41583_ : input.m_255036_(Math.max(0, input.m_41613_() - 1)),
                stackPoint(top, entry.side), entry.side, light);
        double out = outAt(all);
        Vec3 at = piecePath(top, entry.side, Math.min(t, out), all);
        float size = PIECE_SIZE * RemainingLayouts.scale(StationKind.STONECUTTER, 1);
        if (t > out) {
            double away = Anim.inCubic(Anim.window(t, out, all ? CUT_ALL_LENGTH : CUT_LENGTH));
            // Onlookers see the piece head to whoever took it, starting from a point 0.6 out in
            // front of the bench.
            at = Anim.lerp(at, entry.taker(at.m_82549_(Vec3.m_82528_(entry.side.m_122436_()).m_82490_(0.6))), away);
            size *= (float) (1 - 0.8 * away);
        }
        drawPieceAt(pose, buffers, camera, top, entry.side, at, t, input,
                entry.moveResult, all, size, light);
    }

    /** The bite's effects, for a cut that began elsewhere. */
    static void onlookerFx(BlockPos pos, ClientMenus.Entry entry, double t, double dt) {
        if (t >= 0) cutFx(topOf(pos), entry.side, t, entry.moveToBag, entry.moved(0), dt);
    }

    /** Arm turns over the course of a single cut. */
    public static float[] armTurns(double t) {
        // Push follows the slider's own range, -0.46 to 0.30, so the arm is fully extended when
        // the slider stops.
        double push = Anim.window(along(t, false), -0.46, 0.30);
        double reach = Anim.smoother(Anim.window(t, BITE, outAt(false)))
                * (1 - Anim.smoother(Anim.window(t, outAt(false), CUT_LENGTH)));
        return new float[] { (float) (-0.25 + 0.6 * push), (float) (-0.12 + 0.36 * reach) };
    }

    // ---- Words ---------------------------------------------------------

    @Override
    public @Nullable List<Component> tooltip(ItemStack carried) {
        double[] pointer = Picking.mouseGui();
        List<Component> editorTip = gridEditor.tooltip(pointer[0], pointer[1]);
        if (editorTip != null) return editorTip;
        Minecraft mc = Minecraft.m_91087_();
        switch (target) {
            case STACK -> {
                List<Component> lines = new ArrayList<>(Screen.m_280152_(mc, slot(0)));
                lines.set(0, lines.get(0).m_6881_().m_130946_(" ×" + slot(0).m_41613_()));
                // Say so when this stone has no shapes.
                if (shapes().isEmpty()) {
                    lines.add(Component.m_237115_("cinematic.stonecutter.no_shapes")
                            .m_130940_(ChatFormatting.RED));
                }
                lines.add(Component.m_237115_("cinematic.stonecutter.take")
                        .m_130940_(ChatFormatting.GRAY));
                return lines;
            }
            case SHAPE -> {
                ItemStack result = shapeResult(hoverShape);
                List<Component> lines = new ArrayList<>(Screen.m_280152_(mc, result));
                if (result.m_41613_() > 1) {
                    lines.set(0, lines.get(0).m_6881_().m_130946_(" ×" + result.m_41613_()));
                }
                // Same room rule as the cut itself, so the tooltip says hands full exactly when an
                // unshifted click would be refused.
                boolean room = carried.m_41619_() || (ItemStack.m_150942_(carried, result)
                                && carried.m_41613_() + result.m_41613_() <= carried.m_41741_());
                lines.add(room
                        ? Component.m_237115_("cinematic.stonecutter.cut").m_130940_(ChatFormatting.GOLD)
                        : Component.m_237115_("cinematic.stonecutter.hands_full").m_130940_(ChatFormatting.RED));
                return lines;
            }
            default -> {
                return null;
            }
        }
    }

    @Override
    public Component hint() {
        return Component.m_237115_("cinematic.hint.stonecutter");
    }

    @Override
    public void beforeFrame() {
        gridEditor.frame();
    }

    @Override
    public void onEnd() {
        gridEditor.cancel();
        super.onEnd();
    }

    @Override
    public boolean busy() {
        return super.busy() || gridEditor.editing();
    }

    @Override
    public boolean showsInventory() {
        return !gridEditor.visible();
    }

    @Override
    public void renderScreen(GuiGraphics g, Font font, float alpha) {
        gridEditor.render(g, font, alpha);
    }

    /** Held items take the scale of the part being worked: the pieces for a shape, the stack otherwise. */
    @Override
    public float layoutHeldScale() {
        // Layout part 1 is the pieces on the slider, part 0 the stack on the bench.
        return geometry().scale(target == Target.SHAPE ? 1 : 0);
    }

    @Override
    public List<Vec3> workSamples() {
        return RemainingLayouts.samples(this, super.workSamples());
    }
}
