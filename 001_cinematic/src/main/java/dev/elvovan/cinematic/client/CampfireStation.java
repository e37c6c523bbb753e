package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.elvovan.cinematic.net.CampfireProgressPayload;
import dev.elvovan.cinematic.net.StationActionPayload;
import dev.elvovan.cinematic.station.StationKind;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** A campfire: seated beside the fire, taking food from and putting food on its four cooking
 *  spots. */
public final class CampfireStation extends ClientStation implements SpatialTarget {

    /** Editor for the layout of the cooking spots. */
    final SpatialEditor gridEditor = new SpatialEditor(this);

    public final Vec3 fire;
    private final Vec3 toward;
    private final Vec3 across;
    private final Vec3 seat;
    private final Direction facing;

    @Override
    public SpatialEditor layoutEditor() {
        return gridEditor;
    }

    /** What the cursor is on: a spot to place on, food to take, or nothing. */
    public enum Target {
        NONE, PLACE, FOOD
    }

    public Target target = Target.NONE;
    public int hoverSpot = -1;
    /** Where the carried item is headed; -1 when it cannot be placed. */
    private int placeSpot = -1;

    /** How far the view leans toward the aim, eased. */
    private double leanIn;
    /** The mouse position the hover was last read at, so a still cursor keeps the spot it had. */
    @Nullable private double[] lastMouse;

    /** Cooking progress and time per spot as the server last sent them; 0 total means nothing
     *  cooks there. */
    private final int[] cookingProgress = new int[4];
    private final int[] cookingTime = new int[4];
    /** Progress as drawn: eased toward the estimate so the bar glides between reports instead of
     *  stepping. */
    private final double[] shownProgress = new double[4];
    /** Whether the fire burns, so the estimate runs up or down between reports. */
    private boolean cookingLit;
    /** When the latest report arrived, on the scene clock. The estimate runs at most a quarter
     *  second past it. */
    private double progressReceivedAt;

    /** How far the eye moves toward the fire when fully leaned in. */
    static final double LEAN_IN = 0.85;

    public CampfireStation(BlockPos pos, LocalPlayer player) {
        super(pos, sideOf(pos, player));
        fire = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        Vec3 out = outward(pos, player);
        toward = out.m_82490_(-1);                       // toward the fire
        // Rotating toward by 90 degrees in the horizontal plane gives the seat's right; it stays
        // unit length because toward is.
        across = new Vec3(-toward.f_82481_, 0, toward.f_82479_);  // the seat's right
        // Use the player's own height when within 0.6 of the fire's base so the seat follows slabs
        // and uneven ground; otherwise fall back to the fire's level.
        double ground = Math.abs(player.m_20186_() - pos.m_123342_()) < 0.6 ? player.m_20186_() : pos.m_123342_();
        Vec3 at = fire.m_82549_(out.m_82490_(SEAT));
        seat = new Vec3(at.f_82479_, ground, at.f_82481_);
        BlockState state = player.m_9236_().m_8055_(pos);
        facing = state.m_61138_(CampfireBlock.f_51230_)
                ? state.m_61143_(CampfireBlock.f_51230_)
                : Direction.NORTH;
    }

    /** The seat sits this far from the fire, on the player's side of it. */
    static final double SEAT = 1.6;
    /** Seated eye height above the seat. */
    static final double EYE = 0.8;
    static final double HAND_Y = 0.055;
    static final double ITEM_REACH = 0.07;

    private static Vec3 outward(BlockPos pos, LocalPlayer player) {
        Vec3 out = new Vec3(player.m_20185_() - (pos.m_123341_() + 0.5), 0, player.m_20189_() - (pos.m_123343_() + 0.5));
        // A player standing on the fire gives a near-zero offset that cannot be normalised, so the
        // seat goes behind where they face.
        if (out.m_82556_() < 1.0e-4) {
            out = Scene.yawForward(player.m_146908_()).m_82490_(-1); // on top of it: behind where you face
        }
        return out.m_82541_();
    }

    private static Direction sideOf(BlockPos pos, LocalPlayer player) {
        Vec3 out = outward(pos, player);
        return Direction.m_122366_(out.f_82479_, 0, out.f_82481_);
    }

    @Override
    public StationKind kind() {
        return StationKind.CAMPFIRE;
    }

    @Override
    public Vec3 center() {
        return fire.m_82520_(0, 0.45, 0);
    }

    @Override
    public Vec3 forward() {
        return toward;
    }

    @Override
    public Vec3 right() {
        return across;
    }

    @Override
    public Vec3 side() {
        return toward.m_82490_(-1);
    }

    @Override
    public SoundEvent touchSound() {
        return SoundEvents.f_11992_;
    }

    /** Lit from the seat, not the fire. */
    @Override
    public BlockPos lightPos() {
        return BlockPos.m_274446_(seat.m_82520_(0, 0.5, 0));
    }

    /** Where the vanilla renderer puts the item of a cooking spot. */
    static Vec3 vanillaSpot(BlockPos pos, Direction facing, int spotIndex) {
        Vector3f offset = new Vector3f(-0.3125f, -0.3125f, 0.0f);
        Axis.f_252529_.m_252977_(90.0f).transform(offset);
        // The spot index is turned by the block's facing and wrapped to 0..3, so spot 0 always
        // sits at the same side relative to the block's facing.
        Direction dir = Direction.m_122407_((spotIndex + facing.m_122416_()) % 4);
        Axis.f_252436_.m_252977_(-dir.m_122435_()).transform(offset);
        // For spot 0 the offset (-0.3125, -0.3125, 0) is first tipped 90 degrees about X, then
        // turned about Y by the spot's direction before being added to the block centre.
        return new Vec3(pos.m_123341_() + 0.5 + offset.x, pos.m_123342_() + 0.44921875 + offset.y,
                pos.m_123343_() + 0.5 + offset.z);
    }

    /** A cooking spot as the current campfire layout places it. */
    static Vec3 spot(BlockPos pos, Direction facing, int spotIndex) {
        return SpatialLayouts.current(StationKind.CAMPFIRE)
                .point(RemainingLayouts.frame(StationKind.CAMPFIRE, pos, facing), spotIndex);
    }

    Vec3 spot(int spotIndex) {
        return spot(pos, facing, spotIndex);
    }

    /** The campfire's cooking slots, or none when the campfire is gone. */
    private List<ItemStack> food() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ != null && mc.f_91073_.m_7702_(pos) instanceof CampfireBlockEntity be
                ? be.m_59065_() : List.of();
    }

    /** A progress report from the server: four slots' progress and cook times, and whether the
     *  fire burns. A changed recipe, an emptied slot or a lit slot going backwards restarts the
     *  drawn bar. */
    void applyProgress(CampfireProgressPayload payload) {
        cookingLit = payload.lit();
        progressReceivedAt = Scene.clock();
        for (int i = 0; i < 4; i++) {
            int nextTotal = Math.max(0, payload.total()[i]);
            int nextProgress = Math.max(0, payload.progress()[i]);
            // A slot restarts its drawn bar when it empties, its cook time changes, or, while lit,
            // progress falls more than two ticks below the last report; a one- or two-tick drop is
            // taken as jitter and keeps the bar.
            if (nextTotal == 0 || nextTotal != cookingTime[i]
                    || (cookingLit && nextProgress + 2 < cookingProgress[i])) {
                shownProgress[i] = 0;
            }
            cookingTime[i] = nextTotal;
            cookingProgress[i] = nextProgress;
        }
    }

    /** Progress as a 0..1 fraction, advanced between server reports: 20 ticks a second while lit,
     *  drained at twice that while cooling. */
    private double cookingFraction(int slot) {
        int total = cookingTime[slot];
        if (total <= 0) {
            return 0;
        }
        // The estimate is clamped to 0..0.25 s past the report, so a late packet can move the bar
        // at most 5 ticks forward or 10 back.
        double elapsed = Math.max(0, Math.min(0.25, Scene.clock() - progressReceivedAt));
        double progress = cookingProgress[slot] + elapsed * (cookingLit ? 20 : -40);
        // Capped at total - 1 so the estimate never shows a finished item the server has not yet
        // popped off; with total 600 the fraction tops out at 599/600.
        return Math.max(0, Math.min(total - 1, progress)) / total;
    }

    /** The synced values behind the eased bars. */
    int syncedProgress(int slot) {
        return cookingProgress[slot];
    }

    int syncedCookingTime(int slot) {
        return cookingTime[slot];
    }

    boolean syncedLit() {
        return cookingLit;
    }

    @Override
    public List<Vec3> approach(LocalPlayer player) {
        // Walk to the seat unless already on it.
        boolean walk = Math.hypot(seat.f_82479_ - player.m_20185_(), seat.f_82481_ - player.m_20189_()) > 0.06;
        return walk ? List.of(seat) : List.of();
    }

    @Override
    public CameraRig.Pose lean() {
        // Leaning in lowers the eye a little and moves it toward the fire.
        Vec3 eye = seat.m_82520_(0, EYE - 0.10 * leanIn, 0)
                .m_82549_(toward.m_82490_(-0.05 + LEAN_IN * leanIn));
        Vec3 look = fire.m_82520_(0, 0.18, 0).m_82546_(eye);   // down into the flames
        float yaw = (float) Math.toDegrees(Math.atan2(-look.f_82479_, look.f_82481_));
        float pitch = (float) -Math.toDegrees(Math.atan2(look.f_82480_, Math.hypot(look.f_82479_, look.f_82481_)));
        return new CameraRig.Pose(eye, yaw, pitch, 0);
    }

    @Override
    public double leanFov() {
        return 68;
    }

    @Override
    public boolean workable(Vec3 feet) {
        // Workable only within 0.3 blocks of the seat horizontally and within 0.6 of the fire's
        // height.
        return Math.hypot(feet.f_82479_ - seat.f_82479_, feet.f_82481_ - seat.f_82481_) < 0.3
                && Math.abs(feet.f_82480_ - fire.f_82480_) < 0.6;
    }

    /** Every side of the fire is a front. */
    @Override
    public boolean inFront(Vec3 feet) {
        return true;
    }

    /** Seated, never crouching. */
    @Override
    public boolean crouchesFor(double cameraHeight) {
        return false;
    }

    /** Whether this campfire can be sat at. */
    static boolean sittable(LocalPlayer player, BlockPos pos) {
        return Reach.plan(new CampfireStation(pos, player), player).scene();
    }

    @Override
    public double maxReach() {
        return 1.0;
    }

    /** Angled over the fire. */
    @Override
    public float bodyPitch() {
        return 22f;
    }

    /** Seated: 0 standing, 1 on the ground by the fire. */
    private double seated() {
        return switch (Scene.phase) {
            case INTRO -> Anim.smoother(Anim.window(Scene.introProgress(), 0.4, 0.95));
            case ACTIVE -> 1;
            case OUTRO -> 1 - Anim.smoother(Anim.window(Scene.time / 1.05, 0, 0.45));
            default -> 0;
        };
    }

    /** A point relative to base: out toward the fire, across, then up. */
    private Vec3 at(Vec3 base, double fwd, double right, double up) {
        return base.m_82549_(toward.m_82490_(fwd)).m_82549_(across.m_82490_(right)).m_82520_(0, up, 0);
    }

    // The knees of the seated legs.
    private Vec3 kneeRight() {
        return at(seat, 0.36, 0.17, 0.46);
    }

    private Vec3 kneeLeft() {
        return at(seat, 0.45, -0.13, 0.13);
    }

    /** A free hand's resting spot, on its knee. */
    @Override
    public Vec3 rest(boolean right) {
        return right ? kneeRight().m_82549_(toward.m_82490_(0.02)).m_82520_(0, 0.075, 0)
                : kneeLeft().m_82549_(toward.m_82490_(-0.08)).m_82520_(0, 0.085, 0);
    }

    @Override
    public void renderBody(PoseStack pose, MultiBufferSource buffers, Vec3 camera, int light) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) {
            return;
        }
        // The view leans in as the aim moves farther out from the seat.
        double want = Scene.phase == Scene.Phase.ACTIVE && aim != null
                ? Anim.clamp01((Math.hypot(aim.f_82479_ - seat.f_82479_, aim.f_82481_ - seat.f_82481_) - 1.15) / 0.7) : 0;
        leanIn = Anim.approach(leanIn, want, want > leanIn ? 5.0 : 3.0, Scene.frameDt);
        double s = seated();
        // Legs are skipped once essentially standing, but the lean above is still eased every
        // frame.
        if (s <= 0.001) {
            return;
        }
        Vec3 feet = player.m_20318_(mc.m_91296_());
        // While sitting down the body slides from the player's feet to the seat, kept at the
        // seat's height throughout.
        Vec3 base = Anim.lerp(new Vec3(feet.f_82479_, seat.f_82480_, feet.f_82481_), seat, s);
        for (boolean right : new boolean[]{true, false}) {
            double r = right ? 1.0 : -1.0;
            Vec3 standHip = at(base, 0, 0.12 * r, 0.75);
            Vec3 standKnee = at(base, 0, 0.12 * r, 0.38);
            Vec3 standFoot = at(base, 0, 0.12 * r, 0.02);
            Vec3 hip = right ? at(seat, -0.02, 0.10, 0.14) : at(seat, 0, -0.10, 0.12);
            Vec3 knee = right ? kneeRight() : kneeLeft();
            Vec3 foot = right ? at(seat, 0.56, 0.15, 0.05) : at(seat, 0.70, -0.15, 0.07);
            LegMesh.draw(pose, buffers, camera, player, right, Anim.lerp(standHip, hip, s),
                    Anim.lerp(standKnee, knee, s), Anim.lerp(standFoot, foot, s), across.m_82490_(r), light);
        }
        // About five chances a second, scaled by frame time, so the spark rate does not depend on
        // frame rate.
        if (Scene.phase == Scene.Phase.ACTIVE && lit() && Fx.RANDOM.m_188500_() < Scene.frameDt * 5) {
            if (soul()) {
                Fx.motes(fire.m_82520_(0, 0.45, 0), 0.18, 1, 0.25f, 0.85f, 1.0f, 0.45);
            } else {
                Fx.motes(fire.m_82520_(0, 0.45, 0), 0.18, 1, 1.0f, 0.55f, 0.2f, 0.45);
            }
        }
    }

    /** A soul campfire burns blue. */
    private boolean soul() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ != null && mc.f_91073_.m_8055_(pos).m_60713_(Blocks.f_50684_);
    }

    /** Whether the logs burn right now. */
    private boolean lit() {
        Minecraft mc = Minecraft.m_91087_();
        BlockState state = mc.f_91073_ == null ? null : mc.f_91073_.m_8055_(pos);
        return state != null && state.m_61138_(CampfireBlock.f_51227_) && state.m_61143_(CampfireBlock.f_51227_);
    }

    @Override
    public void updateCursor(boolean overPanel) {
        int was = hoverSpot;
        int previousPlace = placeSpot;
        clearCursor();
        double[] mouse = Picking.mouseGui();
        // Exact equality on both coordinates: any pixel of movement makes the cursor count as
        // moving and lets a new spot be picked.
        boolean still = lastMouse != null && lastMouse[0] == mouse[0] && lastMouse[1] == mouse[1];
        lastMouse = mouse;
        if (overPanel) {
            return;
        }
        List<ItemStack> food = food();
        // Without all four slots, as when the campfire is gone and food() is empty, nothing can be
        // picked and the indexes below would be out of range.
        if (food.size() < 4) {
            return;
        }
        ItemStack carried = Hands.carried();

        // A custom layout is picked through the layout itself; a still cursor, or one still over
        // the spot it had, keeps that spot.
        if (!geometry().equals(SpatialAppearance.VANILLA)) {
            int picked = layoutPick();
            // An empty hand keeps the spot it had while that spot still holds food and the cursor
            // is still or within a quarter of the spot's scaled size; a carried item keeps its
            // target spot only while the cursor is still.
            if (carried.m_41619_() && was >= 0 && !food.get(was).m_41619_()
                    && (still || GrindstoneStation.under(mouse, spot(was), 0.25 * geometry().scale(was)))) {
                picked = was;
            } else if (!carried.m_41619_() && previousPlace >= 0 && still) {
                picked = previousPlace;
            }
            if (picked >= 0) {
                if (carried.m_41619_() && !food.get(picked).m_41619_()) {
                    target = Target.FOOD;
                    hoverSpot = picked;
                    aim = spot(picked);
                } else if (!carried.m_41619_()) {
                    target = Target.PLACE;
                    Minecraft mc = Minecraft.m_91087_();
                    boolean cookable = mc.f_91073_.m_7702_(pos) instanceof CampfireBlockEntity be
                            && be.m_59051_(carried).isPresent();
                    // PLACE stays set even when the item cannot cook or the spot is taken;
                    // placeSpot -1 then drives the red tooltip and the dimmed disc.
                    placeSpot = cookable && food.get(picked).m_41619_() ? picked : -1;
                    aim = spot(picked);
                }
            }
            return;
        }

        // Taking: the previous spot holds while the cursor is still or near it, otherwise the
        // first spot under the cursor.
        if (carried.m_41619_()) {
            // Pass k = -1 tries the previous spot first with a wider 0.25 radius, so the hover
            // does not flicker between neighbouring spots; passes 0..3 use 0.1.
            for (int k = -1; k < 4; k++) {
                int j = k < 0 ? was : k;
                if (j < 0 || food.get(j).m_41619_()) {
                    continue;
                }
                // Because && binds tighter than ||, a still cursor keeps the previous spot without
                // any distance check.
                if (k < 0 && still || GrindstoneStation.under(mouse, spot(j), k < 0 ? 0.25 : 0.1)) {
                    target = Target.FOOD;
                    hoverSpot = j;
                    aim = spot(j);
                    return;
                }
            }
            return;
        }

        // Placing: the empty spot nearest to where the cursor meets the plane of the spots.
        Vec3 hit = Picking.cursorOnPlane(spot(0).f_82480_);
        // A cursor more than 0.6 blocks horizontally from the fire leaves the target as NONE.
        if (hit == null || Math.hypot(hit.f_82479_ - fire.f_82479_, hit.f_82481_ - fire.f_82481_) > 0.6) {
            return;
        }
        target = Target.PLACE;
        Minecraft mc = Minecraft.m_91087_();
        boolean cookable = mc.f_91073_.m_7702_(pos) instanceof CampfireBlockEntity be
                && be.m_59051_(carried).isPresent();
        double best = Double.MAX_VALUE;
        // When the item cannot be cooked the loop never runs, placeSpot stays -1, and the aim
        // falls on the bare cursor hit.
        for (int j = 0; j < 4 && cookable; j++) {
            double d = hit.m_82557_(spot(j));
            if (food.get(j).m_41619_() && d < best) {
                best = d;
                placeSpot = j;
            }
        }
        aim = placeSpot >= 0 ? spot(placeSpot) : hit;
    }

    @Override
    public void clearCursor() {
        super.clearCursor();
        target = Target.NONE;
        hoverSpot = -1;
        placeSpot = -1;
    }

    @Override
    public Vec3 handTarget(Vec3 aim, Vec3 shoulder, boolean carrying, double tap) {
        Vec3 reach = new Vec3(aim.f_82479_ - shoulder.f_82479_, 0, aim.f_82481_ - shoulder.f_82481_).m_82541_();
        double hover = carrying ? 0.08 : 0.05;
        return aim.m_82520_(0, 0.055 + hover - 0.06 * tap, 0).m_82546_(reach.m_82490_(0.07));
    }

    /** The held item sits just past the hand along the reach, a little below it. */
    @Override
    public Vec3 heldItemPoint(Vec3 hand, Vec3 shoulder) {
        Vec3 reach = new Vec3(hand.f_82479_ - shoulder.f_82479_, 0, hand.f_82481_ - shoulder.f_82481_).m_82541_();
        return hand.m_82549_(reach.m_82490_(0.07)).m_82520_(0, -0.043, 0);
    }

    @Override
    public void click(int button, boolean shift) {
        // Click goes through only with a spot chosen; a PLACE target with no free cookable spot
        // sends nothing.
        int index = target == Target.FOOD ? hoverSpot : target == Target.PLACE ? placeSpot : -1;
        if (index < 0) {
            return;
        }
        Hands.tap();
        ClientNet.sendToServer(new StationActionPayload(pos, StationKind.CAMPFIRE,
                StationActionPayload.Action.CLICK, index, button, shift, sideDirection().m_122416_()));
        Scene.sound(target == Target.FOOD ? SoundEvents.f_12019_ : SoundEvents.f_12635_, 0.4f,
                target == Target.FOOD ? 1.4f : 1.2f);
    }

    @Override
    public void renderWorld(PoseStack pose, MultiBufferSource buffers, Vec3 camera, int light) {
        gridEditor.renderWorld(pose, buffers, camera, light);
        if (aim == null || target == Target.NONE) {
            return;
        }
        float p = (float) (0.2 + 0.07 * Math.sin(Scene.clock() * 5));
        boolean ok = target == Target.FOOD || placeSpot >= 0;
        EnchantFx.disc(pose, buffers, camera, aim.m_82520_(0, 0.02, 0), 0.14, 0,
                EnchantFx.GLOW, p, ok ? p * 0.75f : p * 0.2f, ok ? p * 0.4f : p * 0.2f);
    }

    @Override
    @Nullable
    public List<Component> tooltip(ItemStack carried) {
        double[] pointer = Picking.mouseGui();
        List<Component> editorTip = gridEditor.tooltip(pointer[0], pointer[1]);
        if (editorTip != null) {
            return editorTip;
        }
        if (target == Target.FOOD) {
            List<Component> lines = new ArrayList<>(
                    Screen.m_280152_(Minecraft.m_91087_(), food().get(hoverSpot)));
            if (cookingTime[hoverSpot] > 0) {
                int percent = (int) Math.round(100 * cookingFraction(hoverSpot));
                // Seconds left round up at 20 ticks a second; with 600 total at half done, 300
                // ticks give 15 seconds.
                int seconds = (int) Math.ceil((cookingTime[hoverSpot]
                        - cookingFraction(hoverSpot) * cookingTime[hoverSpot]) / 20.0);
                lines.add(cookingLit
                        ? Component.m_237110_("cinematic.campfire.cooking", percent, seconds)
                                .m_130940_(ChatFormatting.GRAY)
                        : Component.m_237110_("cinematic.campfire.cooling", percent)
                                .m_130940_(ChatFormatting.GRAY));
            }
            lines.add(Component.m_237115_("cinematic.campfire.take")
                    .m_130940_(ChatFormatting.GRAY));
            return lines;
        }
        if (target == Target.PLACE && placeSpot < 0) {
            Minecraft mc = Minecraft.m_91087_();
            boolean cookable = mc.f_91073_.m_7702_(pos) instanceof CampfireBlockEntity be
                    && be.m_59051_(carried).isPresent();
            return List.of(Component.m_237115_(cookable
                    ? "cinematic.campfire.full" : "cinematic.campfire.not_food")
                    .m_130940_(ChatFormatting.RED));
        }
        return null;
    }

    @Override
    public Component hint() {
        return Component.m_237115_("cinematic.hint.campfire");
    }

    @Override
    public boolean stillThere(Level level) {
        return kind().matches(level.m_8055_(pos));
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
        // The inventory steps aside while the layout editor is shown.
        return !gridEditor.visible();
    }

    @Override
    public void renderScreen(GuiGraphics g, Font font, float a) {
        renderCookingProgress(g, a);
        gridEditor.render(g, font, a);
    }

    private void renderCookingProgress(GuiGraphics g, float a) {
        if (Scene.phase != Scene.Phase.ACTIVE || gridEditor.visible()) {
            return;
        }
        List<ItemStack> items = food();
        if (items.size() < 4) {
            return;
        }
        boolean soul = soul();
        for (int i = 0; i < 4; i++) {
            if (items.get(i).m_41619_() || cookingTime[i] <= 0) {
                continue;
            }
            shownProgress[i] = Anim.approach(shownProgress[i], cookingFraction(i), 14.0, Scene.frameDt);
            double[] at = Picking.toGui(spot(i).m_82520_(0, 0.02, 0));
            if (at == null) continue;
            int x = (int) Math.round(at[0]) - 15, y = (int) Math.round(at[1]) - 8;
            // The hovered spot's bar lifts to at least 24 pixels above the cursor so the pointer
            // does not cover it.
            if (hoverSpot == i) y = Math.min(y, (int) Math.floor(Picking.mouseGui()[1]) - 24);
            // Bars that would leave the screen margins are skipped rather than clamped, keeping
            // the 34-pixel-wide backing fully on screen.
            if (x < 2 || x + 30 >= g.m_280182_() - 2 || y < 18 || y > g.m_280206_() - 26) continue;
            float alpha = a * (hoverSpot == i ? 1 : .82f); g.m_280509_(x - 2, y - 2, x + 32, y + 7, color(alpha * .55f, 12, 16, 19));
            g.m_280509_(x, y, x + 30, y + 4, color(alpha * .5f, 75, 80, 82));
            int filled = (int) Math.round(30 * shownProgress[i]);
            if (filled > 0) g.m_280509_(x, y, x + filled, y + 4, cookingLit ? soul
                    ? color(alpha, 103, 211, 231) : color(alpha, 255, 188, 99) : color(alpha, 155, 176, 183));
        }
    }

    private static int color(float alpha, int red, int green, int blue) {
        // Alpha is scaled to 0..255 and clamped before landing in the top byte, giving ARGB; the
        // colour channels are expected to be 0..255 already.
        return Math.max(0, Math.min(255, Math.round(alpha * 255))) << 24 | red << 16 | green << 8 | blue;
    }

    @Override
    public List<Vec3> workSamples() {
        return RemainingLayouts.samples(this, super.workSamples());
    }

    @Override
    public float layoutHeldScale() {
        // The scale of the spot the held item is over, or 1 when it is over none.
        int slot = target == Target.FOOD ? hoverSpot : target == Target.PLACE ? placeSpot : -1;
        // Falls back to 1 whenever no spot is chosen, including a PLACE target without a free
        // spot.
        return slot < 0 ? 1 : geometry().scale(slot);
    }

}
