package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.elvovan.cinematic.furnace.FurnaceLayout;
import dev.elvovan.cinematic.furnace.FurnaceZones;
import dev.elvovan.cinematic.net.FurnaceStatePayload;
import dev.elvovan.cinematic.net.StationActionPayload;
import dev.elvovan.cinematic.station.StationKind;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;

import org.joml.Matrix4f;

/**
 * A furnace, blast furnace or smoker worked in place: its slot zones, the cook
 * and burn gauges, the guide's ghost hint and the layout editor.
 */
public final class FurnaceStation extends ClientStation {

    /** How the player, the camera and the resting hands are placed at the block. */
    private record Staging(boolean crouch, double out, double up, double side, double lookV, float roll, float bodyPitch, FurnaceZones.Face restFace, double restU, double restV, double restOut) {
    }

    private static final Staging LOW = new Staging(true, 0.9, 0.5, 0.1, 0.44, -3.5F, 32.0F, FurnaceZones.Face.FRONT, 0.2, 0.09, 0.36);

    /** Blast furnaces are worked standing, the other kinds crouched. */
    private static final Staging TALL = new Staging(false, 0.7, 1.15, 0.08, 0.97, -2.0F, 45.0F, FurnaceZones.Face.TOP, 0.15, 0.13, 0.06);

    static final double ITEM_REACH = 0.07;
    static final double HAND_Y = 0.062;

    private final StationKind kind;
    /** The slot layout for this kind, read once. */
    public final FurnaceLayout layout;
    final FurnaceGridEditor gridEditor;
    private final Staging staging;

    /** The slot under the cursor this frame, or -1. */
    public int hoverZone = -1;

    /** Which face {@link #hoverZone} sits on. */
    private FurnaceZones.Face aimFace = FurnaceZones.Face.FRONT;

    private int litTime;
    private int litDuration;
    private int cookingProgress;
    private int cookingTotalTime;

    public FurnaceStation(BlockPos pos, Direction side, StationKind kind) {
        super(pos, side);
        this.kind = kind;
        this.layout = FurnaceLayout.of(kind);
        // Only the blast furnace uses the standing stance. Furnaces and smokers crouch.
        this.staging = kind == StationKind.BLAST_FURNACE ? TALL : LOW;
        this.gridEditor = new FurnaceGridEditor(this);
    }

    @Override
    public StationKind kind() {
        return kind;
    }

    /** The appearance currently in effect for this kind. */
    FurnaceAppearance geometry() {
        return FurnaceLayouts.current(kind);
    }

    /** Busy while the layout editor is editing. */
    @Override
    public boolean busy() {
        return gridEditor.editing();
    }

    @Override
    public boolean showsInventory() {
        return !gridEditor.visible();
    }

    @Override
    public void beforeFrame() {
        gridEditor.frame();
    }

    @Override
    public void onEnd() {
        // Close the editor and drop any hint when the station ends.
        gridEditor.cancel();
        hint = ItemStack.f_41583_;
    }

    /** The item the guide is waiting for the player to put in, or empty. */
    private ItemStack hint = ItemStack.f_41583_;
    private double hintAt;

    /** Rest point on the top face, used when the player stands level with the top or above it. */
    private static final double SUNK_REST_U = 0.18, SUNK_REST_V = 0.14, SUNK_REST_OUT = 0.06;

    /**
     * The input of the cooking recipe {@code id}, one item. Null without a level,
     * when the recipe is missing, not of this kind or has no ingredients, or the
     * ingredient offers no item.
     */
    @Nullable
    ItemStack cookingInput(net.minecraft.resources.ResourceLocation id) {
        var mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.f_91073_ == null) return null;
        var opt = mc.f_91073_.m_7465_().m_44043_(id);
        Recipe<?> r = opt.orElse(null);
        if (r == null || r.m_6671_() != layout.recipeType
                || r.m_7527_().isEmpty()) return null;
        var wanted = r.m_7527_().get(0);
        // Prefer a matching item from the player's inventory; otherwise fall back
        // to the ingredient's first choice.
        if (mc.f_91074_ != null) {
            // The carried stack is copied as one item and the player's stack is left alone.
            for (var held : mc.f_91074_.m_150109_().f_35974_) {
                if (wanted.test(held)) return held.m_255036_(1);
            }
        }
        var opts = wanted.m_43908_();
        // An ingredient that offers no item yields null.
        return opts.length == 0 ? null : opts[0].m_255036_(1);
    }

    /** What the guide is waiting for the player to put in. Empty when nothing. */
    ItemStack guideHint() {
        return hint;
    }

    /** Show the player the item the guide is waiting on; null or empty to put it away. */
    void showHint(@Nullable ItemStack item) {
        // The hint is stored as a one-item copy, and its time is restarted on every call, so the
        // fade-in replays.
        hint = item == null ? ItemStack.f_41583_ : item.m_255036_(1);
        hintAt = Scene.clock();
    }

    /** Draws a faint, fading-in ghost of the hinted item over the empty input slot. */
    private void drawHint(PoseStack pose, MultiBufferSource buffers, Vec3 camera, int packed) {
        if (hint.m_41619_()) return;
        var mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        // Nothing to show over a filled input; the hint is done once it holds the hinted item.
        var held = dev.elvovan.cinematic.client.ClientFurnaces.get(pos);
        var input = held == null ? ItemStack.f_41583_ : held.items[0];
        if (!input.m_41619_()) {
            // Once the input holds the same item as the hint, the hint is done and is cleared for
            // good. Any other item only hides it.
            if (ItemStack.m_41656_(input, hint)) hint = ItemStack.f_41583_;
            return;
        }
        FurnaceLayout.Bed bed = null;
        for (var b : layout.beds) if (b.slot() == 0) bed = b;
        if (bed == null) return;
        Direction side = mc.f_91073_.m_8055_(pos).m_61143_(AbstractFurnaceBlock.f_48683_);
        var geo = geometry();
        // Centre of the input bed; a front bed is lifted slightly off its floor.
        double u = (bed.u0() + bed.u1()) / 2;
        var at = geo.point(layout, pos, side, bed.slot(), u,
                bed.face() == FurnaceZones.Face.FRONT ? bed.floor() + 0.002 : bed.floor(), -bed.depth(), true);
        // It fades in over 0.3 s from when the hint was shown. It then pulses between alpha 0.23
        // and 0.37 times the fade.
        float fade = (float) Anim.smoother((Scene.clock() - hintAt) / 0.3);
        float alpha = fade * (0.30F + 0.07F * (float) Math.sin(Scene.clock() * 3.0));
        // Flush pending geometry before and after the ghost.
        if (buffers instanceof net.minecraft.client.renderer.MultiBufferSource.BufferSource src) src.m_109911_();
        // Sized by the slot's item scale and tilted with the bed.
        ItemPlacer.render(pose, buffers, camera, hint, at, side,
                7L, 0.95F * (float) geo.region(bed.slot()).itemScale(), bed.tilt(), packed, alpha);
        if (buffers instanceof net.minecraft.client.renderer.MultiBufferSource.BufferSource src) src.m_109911_();
    }

    @Override
    public java.util.List<net.minecraft.world.phys.Vec3> workSamples() {
        // The vanilla appearance keeps the base samples. Others add one per slot, 0.04 off its
        // face.
        if (geometry().equals(FurnaceAppearance.VANILLA)) return super.workSamples();
        // Custom appearances add a sample at each of the three slots, nudged out of the block.
        var samples = new java.util.ArrayList<>(super.workSamples());
        for (int i = 0; i < 3; i++) {
            var nudge = geometry().face(layout, i) == FurnaceZones.Face.TOP
                    ? new Vec3(0, 0.04, 0) : side().m_82490_(0.04);
            samples.add(geometry().center(layout, pos, side, i).m_82549_(nudge));
        }
        return samples;
    }

    private String key() {
        return kind.name().toLowerCase(java.util.Locale.ROOT);
    }

    @Override
    public Vec3 center() {
        return FurnaceZones.point(pos, side, 0.5, 0.5, 0.0);
    }

    @Override
    public BlockPos lightPos() {
        return pos.m_121945_(side);
    }

    @Override
    public SoundEvent touchSound() {
        return kind == StationKind.BLAST_FURNACE ? SoundEvents.f_12068_ : SoundEvents.f_12450_;
    }

    @Override
    public boolean stillThere(Level level) {
        // The station is gone once the block turns, even if it still stands.
        return super.stillThere(level) && level.m_8055_(pos).m_61143_(AbstractFurnaceBlock.f_48683_) == side;
    }

    /** Walks round to the front of the block when behind or beside it, then stops just in front. */
    @Override
    public List<Vec3> approach(LocalPlayer player) {
        Vec3 center = new Vec3(pos.m_123341_() + 0.5, player.m_20186_(), pos.m_123343_() + 0.5);
        Vec3 out = side(), along = right();
        Vec3 rel = player.m_20182_().m_82546_(center);
        double a = rel.m_82526_(out), b = rel.m_82526_(right());
        List<Vec3> path = new ArrayList<>();
        // When the player stands less than 0.45 in front of the centre, the path first swings out
        // sideways to the player's side. From behind, below -0.45, it adds one more corner so the
        // path never cuts through the block.
        if (a < 0.45) {
            double swing = b >= 0 ? 1 : -1;
            if (a < -0.45) path.add(center.m_82549_(along.m_82490_(swing * 1.15)));
            path.add(center.m_82549_(along.m_82490_(swing * 1.1)).m_82549_(out.m_82490_(1.0)));
        }
        // The last point always stops 0.92 out from the front centre, whichever way the player
        // came.
        path.add(center.m_82549_(out.m_82490_(0.92)));
        return path;
    }

    @Override
    public boolean crouches() {
        return staging.crouch();
    }

    @Override
    public boolean workOnTop() {
        return false;
    }

    @Override
    public float bodyPitch() {
        return staging.bodyPitch();
    }

    @Override
    public boolean worksAtAnAngle() {
        return true;
    }

    @Override
    public CameraRig.Pose lean() {
        Vec3 mouth = center();
        Vec3 eye = mouth.m_82549_(side().m_82490_(staging.out())).m_82520_(0, staging.up(), 0).m_82549_(right().m_82490_(staging.side()));
        Vec3 look = FurnaceZones.point(pos, side, 0.5, staging.lookV(), 0.0).m_82546_(eye);
        float yaw = (float) Math.toDegrees(Math.atan2(-look.f_82479_, look.f_82481_));
        float pitch = (float) -Math.toDegrees(Math.atan2(look.f_82480_, Math.hypot(look.f_82479_, look.f_82481_)));
        return new CameraRig.Pose(eye, yaw, pitch, staging.roll());
    }

    /** Where a hand rests between actions. */
    @Override
    public Vec3 rest(boolean right) {
        // A front-resting stance moves its hands to the top when the player stands level with the top or above it.
        if (staging.restFace() == FurnaceZones.Face.FRONT && sunk()) {
            Vec3 at = FurnaceZones.point(pos, side, FurnaceZones.Face.TOP,
                    right ? 1.0 - SUNK_REST_U : SUNK_REST_U, SUNK_REST_V, SUNK_REST_OUT);
            // The top rest point is raised to hand height. Its out offset is taken back off first,
            // so the hand ends exactly HAND_Y above the top.
            return at.m_82520_(0, HAND_Y - SUNK_REST_OUT, 0);
        }
        double u = right ? 1.0 - staging.restU() : staging.restU();
        Vec3 at = FurnaceZones.point(pos, side, staging.restFace(), u, staging.restV(), staging.restOut());
        // On the top face the hand sits at hand height above the surface.
        return staging.restFace() == FurnaceZones.Face.TOP ? at.m_82520_(0, HAND_Y - staging.restOut(), 0) : at;
    }

    /** Whether the player's feet are near the top of the block or higher. */
    private boolean sunk() {
        var me = net.minecraft.client.Minecraft.m_91087_().f_91074_;
        // "Sunk" means the feet are at least 0.8 above the block's base.
        return me != null && me.m_20186_() >= pos.m_123342_() + 0.8;
    }

    @Override
    public void updateCursor(boolean panel) {
        hoverZone = -1;
        aim = null;
        // The editor is drawn over the slots, so it takes the cursor first.
        double[] mouse = Picking.mouseGui();
        // The panel or the editor under the mouse leaves nothing hovered and no aim. hoverZone and
        // aim were reset above.
        if (panel || gridEditor.over(mouse[0], mouse[1])) return;
        if (!geometry().equals(FurnaceAppearance.VANILLA)) {
            var hit = zoneHit(false);
            if (hit == null) return;
            hoverZone = hit.index();
            aimFace = geometry().face(layout, hoverZone);
            var r = geometry().region(hoverZone);
            // Offset the aim by the region's item position, in pixels across and up the face
            // (on the top, "up" runs toward the back).
            var axis = aimFace == FurnaceZones.Face.FRONT ? new Vec3(0, 1, 0) : side().m_82490_(-1);
            // Item offsets are in pixels, a sixteenth of a block. They run along right and up the
            // face, or on the top toward the back.
            aim = hit.world().m_82549_(right().m_82490_(r.itemU() / 16.0)).m_82549_(axis.m_82490_(r.itemV() / 16.0));
            return;
        }
        Vec3 eye = Picking.camera();
        double reach = Double.MAX_VALUE;
        Vec3 front = center();
        Vec3 hit = Picking.cursorOnPlane(front, side());
        if (hit != null) {
            double u = hit.m_82546_(front).m_82526_(right()) + 0.5;
            double v = hit.f_82480_ - pos.m_123342_();
            // A small margin around the face still counts.
            if (u > -0.08 && u < 1.08 && v > -0.08 && v < 1.08) {
                reach = hit.m_82557_(eye);
                pick(FurnaceZones.Face.FRONT, u, v);
            }
        }
        if (layout.usesTop()) {
            // The top wins only where it is nearer than the front hit.
            var deck = FurnaceZones.top(pos, side, 0.5, 0.5, 0.0);
            Vec3 straight = Picking.cursorOnPlane(deck, new Vec3(0, 1, 0));
            // The top is only taken where its hit is nearer the eye than an accepted front hit.
            // reach starts at the maximum, so with no front hit any top hit counts.
            if (straight != null && straight.m_82557_(eye) < reach) {
                Vec3 rel = straight.m_82546_(deck);
                double u = rel.m_82526_(right()) + 0.5;
                // On the top, v runs from the front edge (0) to the back (1), since the offset
                // along the facing direction is subtracted.
                double v = 0.5 - rel.m_82526_(side());
                if (u > -0.05 && u < 1.05 && v > -0.05 && v < 1.05) pick(FurnaceZones.Face.TOP, u, v);
            }
        }
    }

    private void pick(FurnaceZones.Face face, double u, double v) {
        aimFace = face;
        hoverZone = layout.zoneAt(face, u, v);
        // The aim is clamped inside the face, to 0.08–0.92 across and 0.05–0.95 up, so the hand
        // never reaches past an edge.
        aim = FurnaceZones.point(pos, side, face, Mth.m_14008_(u, 0.08, 0.92), Mth.m_14008_(v, 0.05, 0.95), 0.0);
    }

    /**
     * The nearest region under the cursor: all five regions, gauges included, for
     * the editor, otherwise the three slots. Null when the cursor is over none.
     */
    record ZoneHit(int index, Vec3 world) {}

    @org.jetbrains.annotations.Nullable ZoneHit zoneHit(boolean editor) {
        var geo = geometry();
        ZoneHit best = null;
        double nearest = Double.MAX_VALUE;
        // The editor tests all five regions, with the two gauges as 3 and 4. Play tests only the
        // three slots, 0 to 2.
        for (int i = 0; i < (editor ? 5 : 3); i++) {
            var face = geo.face(layout, i);
            var normal = face == FurnaceZones.Face.FRONT ? side() : new Vec3(0, 1, 0);
            // Measured on the region's own raised plane.
            double out = geo.region(i).out() / 16.0;
            Vec3 anchor = FurnaceZones.point(pos, side, face, 0.5, 0.5, out);
            var straight = Picking.cursorOnPlane(anchor, normal);
            if (straight == null) continue;
            var rel = straight.m_82546_(anchor);
            double u = rel.m_82526_(right()) + 0.5;
            // On the front v is the height in the block; on the top it runs from front to back.
            double v = face == FurnaceZones.Face.FRONT
                    ? straight.f_82480_ - pos.m_123342_() : 0.5 - rel.m_82526_(side());
            double reach = straight.m_82557_(Picking.camera());
            // The closest region containing the point wins, so where raised regions overlap the
            // nearest one takes the cursor.
            if (reach < nearest && FurnaceAppearance.contains(geo.rect(layout, i, !editor), u, v)) {
                nearest = reach;
                best = new ZoneHit(i, straight);
            }
        }
        return best;
    }

    @Override
    public void clearCursor() {
        super.clearCursor();
        hoverZone = -1;
    }

    /** Where the hand goes for an aimed point; {@code tap} presses it in toward the slot. */
    @Override
    public Vec3 handTarget(Vec3 aim, Vec3 eye, boolean carrying, double tap) {
        // Over a top slot the hand hovers above the point, pulled back toward the shoulder.
        if (aimFace == FurnaceZones.Face.TOP) {
            Vec3 flat = new Vec3(aim.f_82479_ - eye.f_82479_, 0, aim.f_82481_ - eye.f_82481_).m_82541_();
            double hover = carrying ? 0.075 : 0.045;
            // The hand is lifted HAND_Y plus a hover above the point, higher when carrying, and
            // drawn back ITEM_REACH toward the eye. The tap lowers it by up to ITEM_REACH.
            return aim.m_82520_(0, HAND_Y + hover - ITEM_REACH * tap, 0).m_82546_(flat.m_82490_(ITEM_REACH));
        }
        Vec3 flat = aim.m_82546_(eye).m_82541_();
        // On the front the hand stands off the face and presses in with the tap.
        double hover = carrying ? 0.11 : 0.075;
        // The hand stands 0.075 off the face, or 0.11 when carrying. A full tap moves it 0.18
        // inward, which is past the face.
        return aim.m_82549_(side().m_82490_(hover - 0.18 * tap))
                .m_82546_(flat.m_82490_(ITEM_REACH)).m_82520_(0, 0.035, 0);
    }

    /** The held item sits just past the hand along the reach, a little below it. */
    @Override
    public Vec3 heldItemPoint(Vec3 hand, Vec3 eye) {
        if (aimFace == FurnaceZones.Face.TOP) {
            Vec3 flat = new Vec3(hand.f_82479_ - eye.f_82479_, 0, hand.f_82481_ - eye.f_82481_).m_82541_();
            return hand.m_82549_(flat.m_82490_(0.07)).m_82520_(0, -0.05, 0);
        }
        Vec3 flat = hand.m_82546_(eye).m_82541_();
        return hand.m_82549_(flat.m_82490_(0.07)).m_82520_(0, -0.045, 0);
    }

    @Override
    public float heldItemTilt() {
        return 10f;
    }

    /** The held item is drawn at the hovered region's item scale. */
    float heldItemScale() {
        // Without a hovered slot the held item is drawn at full size.
        return hoverZone < 0 ? 1f : (float) geometry().region(hoverZone).itemScale();
    }

    /**
     * Clicks the hovered slot: straight on the open furnace menu in a client-only
     * scene, otherwise through the server.
     */
    @Override
    public void click(int button, boolean shift) {
        // Nothing happens without a hovered slot, and then no tap plays either.
        if (hoverZone < 0) return;
        Hands.tap();
        if (Scene.clientOnly()) {
            var mc = net.minecraft.client.Minecraft.m_91087_();
            if (mc.f_91074_ != null && mc.f_91074_.f_36096_ instanceof net.minecraft.world.inventory.AbstractFurnaceMenu menu
                    && mc.f_91072_ != null) {
                // The zone index is the menu's slot id.
                mc.f_91072_.m_171799_(menu.f_38840_, hoverZone, button,
                        shift ? net.minecraft.world.inventory.ClickType.QUICK_MOVE : net.minecraft.world.inventory.ClickType.PICKUP, mc.f_91074_);
            }
        } else {
            ClientNet.sendToServer(new StationActionPayload(pos, kind, StationActionPayload.Action.CLICK, hoverZone, button, shift, 0));
        }
    }

    /** Whether a slot takes the carried stack. An empty hand is always welcome. */
    private boolean accepts(int zone, ItemStack carried) {
        if (carried.m_41619_()) return true;
        return switch (zone) {
            case 0 -> true;
            // The fuel slot only takes stacks that burn in this furnace's recipe type.
            case 1 -> ForgeHooks.getBurnTime(carried, layout.recipeType) > 0;
            // The output only answers a stack of the same item it holds.
            case 2 -> net.minecraft.world.item.ItemStack.m_150942_(carried, dev.elvovan.cinematic.client.ClientFurnaces.item(pos, 2));
            default -> true;
        };
    }

    private boolean cookable(ItemStack carried) {
        var mc = net.minecraft.client.Minecraft.m_91087_();
        @SuppressWarnings("unchecked")
        var type = (net.minecraft.world.item.crafting.RecipeType<net.minecraft.world.item.crafting.AbstractCookingRecipe>) layout.recipeType;
        return mc.f_91073_ != null
                && mc.f_91073_.m_7465_().m_44015_(type, new net.minecraft.world.SimpleContainer(carried), mc.f_91073_).isPresent();
    }

    /** Takes the furnace's burn and cook counters as sent by the server. */
    public void applyState(FurnaceStatePayload payload) {
        litTime = payload.litTime();
        litDuration = payload.litDuration();
        cookingProgress = payload.cookingProgress();
        cookingTotalTime = payload.cookingTotalTime();
    }

    @Override
    public void tick() {
        // Counts the synced values on between updates; a client-only scene reads the menu instead.
        if (Scene.clientOnly()) return;
        if (litTime > 0) {
            --litTime;
            // Cooking only advances while something sits in the input and a total is known. The
            // zero check keeps the clamp below from going negative.
            if (!ClientFurnaces.item(pos, 0).m_41619_() && cookingTotalTime > 0) {
                // Progress is held one short of the total, so the client's guess never finishes a
                // cook. Only the server's state moves the result on. For example, with a total of
                // 200 it stops at 199.
                cookingProgress = Math.min(cookingTotalTime - 1, cookingProgress + 1);
            }
        }
    }

    /** Fraction of the burn remaining, 0-1. */
    public double burn() {
        if (Scene.clientOnly() && net.minecraft.client.Minecraft.m_91087_().f_91074_ != null
                && net.minecraft.client.Minecraft.m_91087_().f_91074_.f_36096_
                        instanceof net.minecraft.world.inventory.AbstractFurnaceMenu menu) {
            return menu.m_38996_() / 13.0;
        }
        // Between server updates litTime counts down one per tick, so the burn fraction falls
        // smoothly. A zero litDuration gives 0 rather than dividing by zero.
        return litTime > 0 && litDuration > 0 ? Mth.m_14008_((double) litTime / litDuration, 0, 1) : 0;
    }

    /** Fraction of the current cook done, 0-1. */
    public double cook() {
        if (Scene.clientOnly() && net.minecraft.client.Minecraft.m_91087_().f_91074_ != null
                && net.minecraft.client.Minecraft.m_91087_().f_91074_.f_36096_
                        instanceof net.minecraft.world.inventory.AbstractFurnaceMenu menu) {
            return menu.m_38995_() / 24.0;
        }
        // A zero or negative total reads as no progress, which also keeps the division safe.
        return cookingTotalTime <= 0 ? 0 : Mth.m_14008_((double) cookingProgress / cookingTotalTime, 0, 1);
    }

    private static final int[][] BOTH_WAYS = {{0, 1, 2, 3}, {3, 2, 1, 0}};
    private static final int[][] ONE_WAY = {{0, 1, 2, 3}};

    @Override
    public void renderWorld(PoseStack pose, MultiBufferSource buffers, Vec3 eye, int packed) {
        var geo = geometry();
        var glow = buffers.m_6299_(Fx.flatGlow());
        double flicker = 0.9 + 0.1 * Math.sin(Scene.clock() * 9.0);
        // The cook and burn gauges, blended toward a fixed preview by the editor's amount.
        gauge(pose, glow, eye, geo.rect(layout, 3, false),
                Mth.m_14139_(gridEditor.amount(), cook(), 0.7), new int[]{0xFF, 0xC4, 0x5A}, flicker, geo.region(3).out() / 16.0);
        gauge(pose, glow, eye, geo.rect(layout, 4, false),
                Mth.m_14139_(gridEditor.amount(), burn(), 0.5), new int[]{0xFF, 0x5C, 0x1E}, flicker, geo.region(4).out() / 16.0);
        gridEditor.renderWorld(pose, buffers, eye, packed);
        if (gridEditor.visible()) return;
        drawHint(pose, buffers, eye, packed);
        // Highlight the hovered slot: warm if it takes the carried stack, red if not.
        var zone = hoverZone < 0 ? null : layout.zone(hoverZone);
        if (zone == null) return;
        boolean fits = accepts(hoverZone, Hands.carried());
        int[] mark = fits ? new int[]{0xFF, 0xEC, 0xC8} : new int[]{0xFF, 0x46, 0x3C};
        quad(pose, buffers.m_6299_(Fx.HIGHLIGHT), eye, pos, side,
                zone.face(), geo.rect(layout, hoverZone, false), 0.004 + geo.region(hoverZone).out() / 16.0, mark, mark, 0x2C, false);
    }

    private void gauge(PoseStack pose, VertexConsumer buffer, Vec3 eye, double[] gauge, double fill, int[] lit, double flicker, double out) {
        // The unlit track is the gauge colour at 12% brightness. The fill is 75%, with a flicker
        // from 0.9 to 1.0.
        int[] dim = {(int) (lit[0] * 0.12), (int) (lit[1] * 0.12), (int) (lit[2] * 0.12)};
        glowQuad(pose, buffer, eye, pos, side, FurnaceZones.Face.FRONT, gauge, out + 0.003, dim, dim);
        // Nearly empty gauges draw only the dim track.
        if (fill <= 0.001) return;
        int[] fillGlow = {(int) (lit[0] * 0.75 * flicker), (int) (lit[1] * 0.75 * flicker), (int) (lit[2] * 0.75 * flicker)};
        // The fill grows from the left edge across, proportional to the fraction. It is raised
        // 0.0005 above the track so it draws on top.
        glowQuad(pose, buffer, eye, pos, side, FurnaceZones.Face.FRONT,
                new double[]{gauge[0], gauge[0] + (gauge[1] - gauge[0]) * fill, gauge[2], gauge[3]}, out + 0.0035, fillGlow, fillGlow);
    }

    static void glowQuad(PoseStack pose, VertexConsumer buffer, Vec3 eye, BlockPos pos, Direction side,
            FurnaceZones.Face face, double[] rect, double out, int[] inner, int[] rim) {
        Matrix4f m = pose.m_85850_().m_252922_();
        Vec3[] corner = {FurnaceZones.point(pos, side, face, rect[0], rect[2], out),
                FurnaceZones.point(pos, side, face, rect[1], rect[2], out),
                FurnaceZones.point(pos, side, face, rect[1], rect[3], out),
                FurnaceZones.point(pos, side, face, rect[0], rect[3], out)};
        Vec3 facing = face == FurnaceZones.Face.TOP ? new Vec3(0, 1, 0) : Vec3.m_82528_(side.m_122436_());
        // Every glow quad is wound both ways, so it shows from either side.
        for (int[] order : BOTH_WAYS)
            for (int i : order) {
                Vec3 v = corner[i];
                // Corners 0 and 1 lie on the rect's first v edge and get the inner colour. Corners
                // 2 and 3 get the rim colour, giving a gradient.
                int[] rgb = i < 2 ? inner : rim;
                Fx.glowVertex(buffer, m, (float) (v.f_82479_ - eye.f_82479_), (float) (v.f_82480_ - eye.f_82480_), (float) (v.f_82481_ - eye.f_82481_),
                        rgb[0], rgb[1], rgb[2], facing);
            }
    }

    static void quad(PoseStack pose, VertexConsumer buffer, Vec3 eye, BlockPos pos, Direction side,
            FurnaceZones.Face face, double[] rect, double out, int[] inner, int[] rim, int alpha) {
        quad(pose, buffer, eye, pos, side, face, rect, out, inner, rim, alpha, true);
    }

    static void quad(PoseStack pose, VertexConsumer buffer, Vec3 eye, BlockPos pos, Direction side,
            FurnaceZones.Face face, double[] rect, double out, int[] inner, int[] rim, int alpha, boolean bothWays) {
        Matrix4f m = pose.m_85850_().m_252922_();
        Vec3[] corner = {FurnaceZones.point(pos, side, face, rect[0], rect[2], out),
                FurnaceZones.point(pos, side, face, rect[1], rect[2], out),
                FurnaceZones.point(pos, side, face, rect[1], rect[3], out),
                FurnaceZones.point(pos, side, face, rect[0], rect[3], out)};
        // Both windings, so the quad shows from either side, unless bothWays is off.
        int[][] orders = bothWays ? BOTH_WAYS : ONE_WAY;
        for (int[] order : orders)
            for (int i : order) {
                Vec3 v = corner[i];
                int[] rgb = i < 2 ? inner : rim;
                buffer.m_252986_(m, (float) (v.f_82479_ - eye.f_82479_), (float) (v.f_82480_ - eye.f_82480_), (float) (v.f_82481_ - eye.f_82481_))
                        .m_6122_(rgb[0], rgb[1], rgb[2], alpha).m_5752_();
            }
    }

    @Override
    @Nullable
    public List<Component> tooltip(ItemStack carried) {
        double[] mouse = Picking.mouseGui();
        var editor = gridEditor.tooltip(mouse[0], mouse[1]);
        // While editing, the editor's tooltip, or none, replaces the slot tooltip.
        if (editor != null || gridEditor.editing()) return editor;
        if (hoverZone < 0) return null;
        List<Component> lines = new ArrayList<>();
        var name = Component.m_237115_("cinematic." + key() + ".zone." + hoverZone).m_130940_(ChatFormatting.GOLD);
        lines.add(name);
        if (!carried.m_41619_()) {
            // With a carried stack only a refusal, or an input that will not cook,
            // gets a tooltip; a stack that fits shows none.
            if (!accepts(hoverZone, carried)) {
                // The fuel slot refuses with "not fuel". The other slots can only refuse for lack
                // of room.
                lines.add(Component.m_237115_(hoverZone == 1 ? "cinematic.furnace.not_fuel" : "cinematic.furnace.no_room")
                        .m_130940_(ChatFormatting.RED));
            } else if (hoverZone != 0 || cookable(carried)) {
                return null;
            } else {
                lines.add(Component.m_237115_("cinematic." + key() + ".not_cookable").m_130940_(ChatFormatting.YELLOW));
            }
            return lines;
        }
        // Otherwise say what the slot holds, then its progress.
        var held = dev.elvovan.cinematic.client.ClientFurnaces.item(pos, hoverZone);
        if (held.m_41619_()) {
            lines.add(Component.m_237115_("cinematic." + key() + ".empty." + hoverZone)
                    .m_130940_(ChatFormatting.GRAY));
        } else {
            lines.add(held.m_41786_().m_6881_().m_130946_(" ×" + held.m_41613_()));
        }
        if (hoverZone == 0 && cook() > 0) {
            lines.add(Component.m_237110_("cinematic." + key() + ".progress", Math.round(cook() * 100))
                    .m_130940_(ChatFormatting.GRAY));
        } else if (hoverZone == 1 && litTime > 0) {
            // Shown as whole seconds at 20 ticks a second, rounded up, so a burn with ticks left
            // never reads zero. For example, 21 ticks shows 2 and 1 tick shows 1.
            lines.add(Component.m_237110_("cinematic.furnace.burning", (litTime + 19) / 20)
                    .m_130940_(ChatFormatting.GRAY));
        } else if (hoverZone == 2 && !held.m_41619_()) {
            lines.add(Component.m_237115_("cinematic.furnace.take").m_130940_(ChatFormatting.GRAY));
        }
        return lines;
    }

    @Override
    public Component hint() {
        if (gridEditor.editing()) return TableGridEditor.text("hint");
        return Component.m_237115_("cinematic.hint." + key());
    }

    @Override
    public void renderScreen(GuiGraphics gui, net.minecraft.client.gui.Font font, float alpha) {
        gridEditor.render(gui, font, alpha);
    }
}
