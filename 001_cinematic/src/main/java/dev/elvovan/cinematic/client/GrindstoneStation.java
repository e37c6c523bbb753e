package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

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
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.GrindstoneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Grindstone station: two input slots lying on the wheel. Taking the result plays a
 * grind in which the inputs are pressed against the turning wheel before the result
 * is handed to the player (or quick-moved to the inventory on shift).
 */
public final class GrindstoneStation extends MenuStation<GrindstoneMenu> implements SpatialTarget {

    final SpatialEditor gridEditor = new SpatialEditor(this);

    @Override public SpatialEditor layoutEditor() { return gridEditor; }

    public enum Target { NONE, PLACE, ITEM }

    public Target target = Target.NONE;
    public int hoverSlot = -1;
    private int placeSlot = -1;

    /** Wheel centre and the middle of its top face. */
    public final Vec3 wheel, top;
    static final double HALF = 0.375, WIDTH = 0.25;
    static final double HAND_Y = 0.062, ITEM_REACH = 0.07;

    static final float ITEM_SIZE = 0.30f;
    /** Base yaw added to every lying item. */
    static final float TOOL_TURN = -45f;
    static final double SLOT_SIDE = 0.10;
    /** Angle of the held items against the wheel's axis while grinding. */
    static final float SLANT = 25f;
    /** Length of the whole grind animation. */
    public static final double GRIND_LENGTH = 2.4;

    /** The items reach the wheel and the scraping starts. */
    static final double CONTACT = 0.6;
    /** Duration of one scraping stroke. */
    static final double STROKE = 0.433;
    /** The second item is gone and any enchantment is stripped off. */
    static final double CLEAN_AT = 1.5;
    /** The grinding ends and the result is lifted off the wheel. */
    static final double LET_GO = 1.9;

    private double spin, run;

    /** Copies of the inputs and result taken when the grind starts, for drawing the animation. */
    private final ItemStack[] before = {ItemStack.f_41583_, ItemStack.f_41583_};
    private ItemStack after = ItemStack.f_41583_;
    private boolean toInventory, stripping;

    public GrindstoneStation(BlockPos pos, Direction side, BlockState state) {
        super(pos, side, GrindstoneMenu.class, 2);
        wheel = wheelCenter(pos, state);
        top = wheel.m_82520_(0, HALF, 0);
    }

    @Override public StationKind kind() { return StationKind.GRINDSTONE; }
    @Override public Vec3 center() { return top; }
    @Override public net.minecraft.sounds.SoundEvent touchSound() { return net.minecraft.sounds.SoundEvents.f_12450_; }
    @Override public net.minecraft.core.BlockPos lightPos() { return pos; }

    /** Where the wheel's centre is for each way the grindstone can be attached. */
    static Vec3 wheelCenter(BlockPos pos, BlockState state) {
        Vec3 c = Vec3.m_82512_(pos);
        return switch (state.m_61143_(GrindstoneBlock.f_53179_)) {
            case CEILING -> c.m_82520_(0, -0.125, 0);
            case FLOOR   -> c.m_82520_(0, 0.125, 0);
            case WALL    -> c.m_82549_(Vec3.m_82528_(state.m_61143_(GrindstoneBlock.f_54117_).m_122436_()).m_82490_(0.125));
        };
    }

    static Vec3 rightOf(Direction side) {
        return Vec3.m_82528_(side.m_122424_().m_122427_().m_122436_());
    }

    /** Where an item in the given slot lies on top of the wheel, per the current layout. */
    static Vec3 restPoint(Vec3 wheel, Direction side, int slot) {
        return RemainingLayouts.point(StationKind.GRINDSTONE, wheel.m_82520_(0, HALF, 0), side, slot);
    }

    @Override protected Vec3 restPoint(int slot) {
        // Shaken sideways while a placement is refused.
        return restPoint(wheel, side, slot).m_82549_(right().m_82490_(denyShake()));
    }

    /** Stands facing the wheel. */
    @Override public List<Vec3> approach(LocalPlayer player) {
        Vec3 stand = new Vec3(wheel.f_82479_ + side.m_122429_() * 0.9, player.m_20186_(),
                wheel.f_82481_ + side.m_122431_() * 0.9);
        // Returns an empty path when the player is already within 0.06 blocks of the standing spot
        // horizontally. The player's own Y is kept.
        return Math.hypot(stand.f_82479_ - player.m_20185_(), stand.f_82481_ - player.m_20189_()) > 0.06
                ? List.of(stand) : List.of();
    }

    /** Sparks, and for enchanted inputs flakes and a burst when the enchantment comes off. */
    static void grindFx(Vec3 wheel, Direction side, boolean two, boolean stripping, double t, double dt) {
        if (t < CONTACT || t >= LET_GO) return;

        // Scaled by the frame time so the rate is per second, not per frame.
        int n = (int) Math.round(dt * 160 + Fx.RANDOM.m_188500_());
        Vec3 flick = Vec3.m_82528_(side.m_122436_()).m_82490_(-0.55);
        Fx.fountain(bite(wheel, side, 0, t), flick, rightOf(side), n, 2.2);
        if (two && t < CLEAN_AT)
            Fx.fountain(bite(wheel, side, 1, t), flick, rightOf(side), n, 2.2);

        if (stripping && t < CLEAN_AT + 0.1) {
            Vec3 p = heldPos(wheel, side, 0, t).m_82549_(blade(side, 0).m_82490_(0.04)).m_82520_(0, 0.02, 0);
            Fx.flakes(p, 0.06, (int) Math.round(dt * 34 + Fx.RANDOM.m_188500_() * 0.6));
        }

        // The frame the enchantment comes off: a burst of flakes and motes and two sounds.
        if (stripping && t - dt < CLEAN_AT && t >= CLEAN_AT) {
            Vec3 p = heldPos(wheel, side, 0, t);
            Fx.flakes(p, 0.10, 30);
            Fx.motes(p, 0.06, 12, 0.85f, 0.55f, 1.0f, 0.2);
            sound(p, SoundEvents.f_11738_, 0.35f, 1.7f);
            sound(p, SoundEvents.f_144050_, 0.4f, 1.4f);
        }
    }

    private static void sound(Vec3 at, net.minecraft.sounds.SoundEvent s, float vol, float pitch) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null) mc.f_91073_.m_7785_(
                at.f_82479_, at.f_82480_, at.f_82481_, s, SoundSource.BLOCKS, vol, pitch, false);
    }

    /**
     * Draws the wheel's four rim faces with a scrolling texture, so the wheel appears to turn.
     * {@code texels} is how far the texture has scrolled.
     */
    static void drawRim(
            PoseStack pose, MultiBufferSource buffers, Vec3 cam,
            Vec3 wheel, Direction side, double texels, int light) {
        TextureAtlasSprite sprite = Fx.sprite("block/grindstone_round");
        VertexConsumer vc = Fx.atlas(buffers);

        double h = 0.3775;
        Vec3 up = new Vec3(0, 1, 0), out = Vec3.m_82528_(side.m_122436_());
        Vec3 across = rightOf(side).m_82490_(WIDTH);

        // Start, run along the face, outward normal.
        Vec3[][] faces = {
            { wheel.m_82549_(up.m_82490_(h)).m_82546_(out.m_82490_(HALF)), out, up },
            { wheel.m_82549_(out.m_82490_(h)).m_82549_(up.m_82490_(HALF)), up.m_82490_(-1), out },
            { wheel.m_82546_(up.m_82490_(h)).m_82549_(out.m_82490_(HALF)), out.m_82490_(-1), up.m_82490_(-1) },
            { wheel.m_82546_(out.m_82490_(h)).m_82546_(up.m_82490_(HALF)), up, out.m_82490_(-1) },
        };

        // The texture wraps every 12 texels; each face is split at the wrap point.
        double offset = ((texels % 12.0) + 12.0) % 12.0;

        for (Vec3[] f : faces) {
            // Each face is 0.75 blocks long (2 * HALF), which maps to 12 texels. The first part
            // shows v from offset to 12 and the second from 0 to offset. For offset 3: split =
            // 9/12 * 0.75 = 0.5625.
            double split = (12.0 - offset) / 12.0 * 0.75;
            rimQuad(pose, vc, cam, across, f[0], f[1], f[2], 0, split, offset, 12.0, sprite, light);
            rimQuad(pose, vc, cam, across, f[0], f[1], f[2], split, 0.75, 0, offset, sprite, light);
        }
    }

    /**
     * One quad of a rim face, from {@code from} to {@code to} along {@code run}. The winding
     * is flipped where needed so the quad faces along {@code normal}.
     */
    private static void rimQuad(
            PoseStack pose, VertexConsumer vc, Vec3 cam,
            Vec3 across, Vec3 start, Vec3 run, Vec3 normal,
            double from, double to, double v0, double v1,
            TextureAtlasSprite sprite, int light) {
        // The first or second part is empty when offset is 0 or the split lands at an end, and
        // degenerate quads are skipped.
        if (to - from < 1e-4) return;

        Vec3 a = start.m_82549_(run.m_82490_(from));
        Vec3 b = start.m_82549_(run.m_82490_(to));
        Vec3[] p = { a.m_82546_(across), a.m_82549_(across), b.m_82549_(across), b.m_82546_(across) };

        float[][] uv = {
            {0f, (float) v0}, {8f, (float) v0},
            {8f, (float) v1}, {0f, (float) v1},
        };

        // If across × run points away from normal, the vertex order is reversed so the face is not
        // culled. The uv array is indexed by the same i, so the texture stays attached to its
        // corner.
        boolean flip = across.m_82537_(run).m_82526_(normal) < 0;
        for (int j = 0; j < 4; j++) {
            int i = flip ? 3 - j : j;
            Vec3 q = p[i].m_82546_(cam);
            vc.m_252986_(pose.m_85850_().m_252922_(), (float) q.f_82479_, (float) q.f_82480_, (float) q.f_82481_)
                    .m_6122_(255, 255, 255, 255)
                    .m_7421_(Fx.u(sprite, uv[i][0] / 16f), Fx.v(sprite, uv[i][1] / 16f))
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(light)
                    .m_252939_(pose.m_85850_().m_252943_(), (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_)
                    .m_5752_();
        }
    }

    @Override public CameraRig.Pose lean() {
        Vec3 eye = wheel.m_82549_(side().m_82490_(0.95)).m_82520_(0, 1.0, 0);
        Vec3 look = wheel.m_82520_(0, 0.32, 0).m_82546_(eye);
        float yaw = (float) Math.toDegrees(Math.atan2(-look.f_82479_, look.f_82481_));
        float pitch = (float) -Math.toDegrees(Math.atan2(look.f_82480_, Math.hypot(look.f_82479_, look.f_82481_)));
        return new CameraRig.Pose(eye, yaw, pitch, -1.5f);
    }

    @Override public double leanFov() { return 64; }
    @Override public float bodyPitch() { return 40f; }

    @Override public boolean worksAtAnAngle() { return true; }

    /** Where each hand rests beside the wheel. */
    @Override public Vec3 rest(boolean right) {
        return wheel.m_82549_(right().m_82490_(right ? 0.31 : -0.31)).m_82549_(side().m_82490_(0.1))
                .m_82520_(0, 0.2495, 0);
    }

    @Override public void updateCursor(boolean overPanel) {
        clearCursor();
        GrindstoneMenu menu = menu();
        if (overPanel || menu == null || moving()) return;

        ItemStack carried = Hands.carried();

        // With a custom layout, the layout decides which slot the cursor is over.
        if (!geometry().equals(SpatialAppearance.VANILLA)) {
            // Only indices 0 and 1 are inputs. Any other pick, such as -1 or the result slot,
            // leaves the cursor clear.
            int s = layoutPick();
            if (s >= 0 && s < 2) {
                if (!carried.m_41619_())  { target = Target.PLACE; placeSlot = slotFor(carried, s); aim = restPoint(s); }
                else if (!slot(s).m_41619_())  { target = Target.ITEM; hoverSlot = s; aim = restPoint(s); }
            }
            return;
        }

        double[] m = Picking.mouseGui();

        if (carried.m_41619_()) {
            for (int s = 0; s < 2; s++)
                if (!slot(s).m_41619_() && under(m, restPoint(s), 0.13)) {
                    target = Target.ITEM; hoverSlot = s; aim = restPoint(s); return;
                }
            return;
        }

        // Carrying something: anywhere over the wheel places it, into slot 1 when only
        // slot 0 is taken, otherwise into slot 0.
        if (overWheel()) {
            target = Target.PLACE;
            // Uses slot 1 only when slot 0 is filled and slot 1 is empty; otherwise it uses slot
            // 0. A negative placeSlot from slotFor means the placement is refused.
            placeSlot = slotFor(carried, !slot(0).m_41619_() && slot(1).m_41619_() ? 1 : 0);
            // Even when the placement is refused, the aim is kept on slot 0 so the red disc still
            // shows.
            aim = restPoint(placeSlot < 0 ? 0 : placeSlot);
        }
    }

    /** The cursor is over the wheel's top face or its front face. */
    private boolean overWheel() {
        Vec3 hit = Picking.cursorOnPlane(top.f_82480_);
        if (hit != null) {
            Vec3 rel = hit.m_82546_(top);
            if (Math.abs(rel.m_82526_(right())) < 0.33 && Math.abs(rel.m_82526_(side())) < HALF + 0.06)
                return true;
        }
        Vec3 front = wheel.m_82549_(side().m_82490_(HALF));
        hit = Picking.cursorOnPlane(front, side());
        return hit != null
            && Math.abs(hit.m_82546_(front).m_82526_(right())) < 0.33
            && Math.abs(hit.f_82480_ - wheel.f_82480_) < HALF;
    }

    /** The cursor is within the on-screen radius around the point (at least 9 GUI pixels). */
    static boolean under(double[] mouse, Vec3 center, double half) {
        double[] a = Picking.toGui(center), b = Picking.toGui(center.m_82520_(0, half, 0));
        // Returns false when either point does not project to the screen, for example when it is
        // behind the camera.
        if (a == null || b == null) return false;
        // The radius is the projected on-screen size of half, but at least 9 GUI pixels, so
        // far-away items stay clickable.
        double r = Math.max(9, Math.hypot(a[0] - b[0], a[1] - b[1]));
        return Math.hypot(mouse[0] - a[0], mouse[1] - a[1]) < r;
    }

    @Override public void clearCursor() {
        super.clearCursor();
        target = Target.NONE;
        hoverSlot = placeSlot = -1;
    }

    @Override public Vec3 handTarget(Vec3 aim, Vec3 shoulder, boolean loaded, double grip) {
        Vec3 out = new net.minecraft.world.phys.Vec3(
            aim.f_82479_ - shoulder.f_82479_, 0, aim.f_82481_ - shoulder.f_82481_).m_82541_();
        // The hand hovers higher when carrying an item and dips on a tap.
        double rise = loaded ? 0.075 : 0.045;
        // A grip of 1 lowers the hand by 0.06, which is the dip on a tap.
        return aim.m_82520_(0, HAND_Y + rise - 0.06 * grip, 0).m_82546_(out.m_82490_(ITEM_REACH));
    }

    @Override public Vec3 heldItemPoint(Vec3 hand, Vec3 shoulder) {
        // Reach is measured horizontally from the shoulder toward the hand. If the hand is
        // directly above the shoulder, this normalises a zero vector.
        Vec3 out = new net.minecraft.world.phys.Vec3(
            hand.f_82479_ - shoulder.f_82479_, 0, hand.f_82481_ - shoulder.f_82481_).m_82541_();
        return hand.m_82549_(out.m_82490_(ITEM_REACH)).m_82520_(0, -0.050, 0);
    }

    /** An input lying flat on the wheel; blocks stand on it, other items lie just above it. */
    static void drawLying(PoseStack pose, MultiBufferSource buffers, Vec3 cam, ItemStack stack, Vec3 at, Direction side, int s, float scale, int light) {
        float base = ItemPlacer.awayYaw(side) + TOOL_TURN + (s == 0 ? -8 : 8) + RemainingLayouts.rotation(StationKind.GRINDSTONE, s);
        boolean block = ItemPlacer.isBlock(stack);
        float cell = (block ? 0.16f : ITEM_SIZE) * scale * RemainingLayouts.scale(StationKind.GRINDSTONE, s);
        // Blocks are lifted by half their size so they stand on the wheel. Flat items sit a hair
        // above it, with slot 1 a little higher so the two don't z-fight.
        Vec3 c = at.m_82520_(0, block ? cell / 2 : 0.004 + s * 0.003, 0);
        ItemPlacer.drawOriented(pose, buffers, cam, stack, c, ItemPlacer.lying(base, 0), cell, light);
    }

    @Override public void tick() {
        double tt = moveTime();
        // Plays every ninth player tick during contact, about every 0.45 s at 20 ticks per second.
        if (tt >= CONTACT && tt < LET_GO
            && Minecraft.m_91087_().f_91074_.f_19797_ % 9 == 0)
            Scene.sound(SoundEvents.f_11998_, 0.25f, 1.25f + Fx.RANDOM.m_188501_() * 0.2f);
    }

    @Override void frame() {
        super.frame();
        double t = moveTime();
        double dt = Scene.frameDt;
        // The wheel spins up quickly during the grind and runs down slowly afterwards.
        boolean driven = t >= 0 && t < 2.0;
        spin = driven ? Anim.approach(spin, 1, 5.0, dt) : Anim.approach(spin, 0, 1.3, dt);
        // It is subtracted, so run decreases and the rim texture scrolls in one direction. The rim
        // is drawn only while spin is above 0.01.
        run -= spin * 70 * dt;
        if (t >= 0) grindFx(wheel, side, !before[1].m_41619_(), stripping, t, dt);
    }

    @Override public void renderScene(PoseStack pose, MultiBufferSource buffers, Camera camera, int light) {
        Vec3 cam = camera.m_90583_();
        if (spin > 0.01)
            drawRim(pose, buffers, cam, wheel, side, run, LevelRenderer.m_109541_(Minecraft.m_91087_().f_91073_, pos));
        if (outro()) {
            drawLeaving(pose, buffers, camera, light);
            return;
        }
        double t = moveTime();
        for (int i = 0; i < 2; i++) {
            // During a grind, inputs taken into the animation are drawn by drawMove instead.
            if (!(t >= 0) || before[i].m_41619_()) {
                ItemStack stack = slot(i);
                if (!stack.m_41619_())
                    drawLying(pose, buffers, cam, stack, restPoint(i), side, i, i == hoverSlot ? 1.08f : 1f, light);
            }
        }
        if (t >= 0) drawMove(pose, buffers, camera, t, light);
    }

    @Override public void renderWorld(PoseStack pose, MultiBufferSource buffers, Vec3 camera, int light) {
        gridEditor.renderWorld(pose, buffers, camera, light);
        if (target == Target.PLACE && aim != null) {
            float p = (float) (0.18 + 0.06 * Math.sin(Scene.clock() * 5));
            boolean ok = placeSlot >= 0;
            EnchantFx.disc(pose, buffers, camera, aim.m_82520_(0, 0.004, 0), 0.12, 0, EnchantFx.GLOW, p,
                    ok ? p * 0.8f : p * 0.2f, ok ? p * 0.55f : p * 0.2f);
        }
    }

    static void drawContents(PoseStack pose, MultiBufferSource buffers, Vec3 cam, BlockPos pos, BlockState state,
                             Direction side, List<ItemStack> items, int light) {
        Vec3 wheel = wheelCenter(pos, state);
        for (int i = 0; i < Math.min(2, items.size()); i++)
            if (!items.get(i).m_41619_())
                drawLying(pose, buffers, cam, items.get(i), restPoint(wheel, side, i), side, i, 1f, light);
    }

    private void drawMove(PoseStack pose, MultiBufferSource buffers, Camera camera, double t, int light) {
        if (t < LET_GO) {
            drawGrinding(pose, buffers, camera, wheel, side, before[0], before[1], after, stripping, t, light);
            return;
        }

        // The result is lifted off the wheel and shrinks into the inventory or into the hand.
        double k = Anim.window(t, LET_GO, GRIND_LENGTH);
        // With shift, the result keeps its size until k = 0.4 and then shrinks to 20 %. Into the
        // hand, it eases from ITEM_SIZE toward 0.205 over the last 40 %.
        float scale = (float) (toInventory
            ? ITEM_SIZE * (1 - 0.80 * Anim.inCubic(Anim.window(k, 0.4, 1)))
            : ITEM_SIZE + (0.205f - ITEM_SIZE) * Anim.window(k, 0.6, 1));
        drawLifted(pose, buffers, camera.m_90583_(), side, after, inspectPos(t, camera), t, scale, light);
    }

    /** The items against the wheel up to LET_GO; static so onlookers can draw it too. */
    static void drawGrinding(PoseStack pose, MultiBufferSource buffers, Camera camera,
                             Vec3 wheel, Direction side, ItemStack a0, ItemStack a1,
                             ItemStack after, boolean stripping, double t, int light) {
        Vec3 cam = camera.m_90583_();
        // An enchanted input is shown as it was until the enchantment comes off.
        boolean clean = !stripping || t >= CLEAN_AT;
        // Before the strip, the first input is shown as it was. A lone input keeps that look until
        // CLEAN_AT, and after that the result is drawn in its place. Without stripping the result
        // is shown from the start.
        ItemStack top = (!clean && (a1.m_41619_() || t < CLEAN_AT)) ? a0 : after;

        Vec3 p0 = heldPos(wheel, side, 0, t);
        ItemPlacer.drawOriented(pose, buffers, cam, top, p0,
            ItemPlacer.lying(heldYaw(side, 0, t), heldTilt(t)), ITEM_SIZE * RemainingLayouts.scale(StationKind.GRINDSTONE, 0), light);

        // A fading enchantment glow over the item while it is being stripped.
        if (stripping && t >= 0.5 && t < CLEAN_AT + 0.05) {
            double fade = 1 - Anim.window(t, 0.6, CLEAN_AT);
            float b = (float) (0.35 * fade);
            EnchantFx.billboard(pose, buffers, camera, p0.m_82520_(0, 0.02, 0),
                    0.17, Scene.clock() * 0.6, EnchantFx.GLOW, 0.65f * b, 0.35f * b, b);
        }

        // The second item grinds alongside, then shrinks into the first.
        if (!a1.m_41619_() && t < CLEAN_AT) {
            ItemPlacer.drawOriented(pose, buffers, cam, a1, heldPos(wheel, side, 1, t),
                ItemPlacer.lying(heldYaw(side, 1, t), heldTilt(t)), ITEM_SIZE * RemainingLayouts.scale(StationKind.GRINDSTONE, 1), light);
        } else if (!a1.m_41619_() && t < CLEAN_AT + 0.25) {
            // After CLEAN_AT the second item slides into the first and shrinks to nothing over
            // 0.25 s.
            double k = Anim.inCubic(Anim.window(t, CLEAN_AT, CLEAN_AT + 0.25));
            Vec3 from = heldPos(wheel, side, 1, CLEAN_AT);
            ItemPlacer.drawOriented(pose, buffers, cam, a1, Anim.lerp(from, heldPos(wheel, side, 0, t), k),
                ItemPlacer.lying(heldYaw(side, 1, t), heldTilt(t)),
                (float) (ITEM_SIZE * RemainingLayouts.scale(StationKind.GRINDSTONE, 1) * (1 - k)), light);
        }

        // A flickering orange glow where the item meets the wheel.
        if (t >= CONTACT && t < LET_GO) {
            float b = (float) (0.55 + 0.25 * Math.sin(Scene.clock() * 40));
            EnchantFx.billboard(pose, buffers, camera, bite(wheel, side, 0, t).m_82520_(0, 0.008, 0),
                0.05, 0, EnchantFx.GLOW, b, b * 0.6f, b * 0.25f);
        }
    }

    /** The result lifted off the wheel, turning to face the player. */
    static void drawLifted(PoseStack pose, MultiBufferSource buffers, Vec3 cam,
                           Direction side, ItemStack stack, Vec3 at, double t, float scale, int light) {
        scale *= RemainingLayouts.scale(StationKind.GRINDSTONE, 0);
        double k = Anim.window(t, LET_GO, GRIND_LENGTH);
        float yaw = (float) (heldYaw(side, 0, LET_GO)
             + (ItemPlacer.awayYaw(side) - heldYaw(side, 0, LET_GO)) * Anim.inOutCubic(Anim.window(k, 0.5, 1))
             + 25 * Math.sin(k * Math.PI));
        // Tipped up toward the eye, then back as it lands.
        float pitch = (float) (heldTilt(LET_GO) + (60f - heldTilt(LET_GO)) * Anim.hump(Math.min(1, k * 1.25))
             + 18 * Anim.window(k, 0.8, 1));
        ItemPlacer.drawOriented(pose, buffers, cam, stack, at, ItemPlacer.lying(yaw, pitch), scale, light);
    }

    /** The grind as other players see it, ending with the result moving to the player who took it. */
    static void drawOnlooker(PoseStack pose, MultiBufferSource buffers, Camera camera,
                             BlockPos pos, BlockState pstate, ClientMenus.Entry e, double t, int light) {
        Vec3 wheel = wheelCenter(pos, pstate);
        ItemStack a0 = e.moved(0), a1 = e.moved(1);

        if (t < LET_GO) {
            drawGrinding(pose, buffers, camera, wheel, e.side, a0, a1, e.moveResult,
                    removesEnchantments(a0) || removesEnchantments(a1), t, light);
            return;
        }

        Vec3 hand = Anim.lerp(heldPos(wheel, e.side, 0, LET_GO), lifted(wheel, e.side),
                Anim.inOutCubic(Anim.window(t, LET_GO, LET_GO + 0.3)));
        // The move toward the taker starts at 2.12, after the lift, which ends at LET_GO + 0.3 =
        // 2.2. The two overlap briefly.
        double k = Anim.inCubic(Anim.window(t, 2.12, GRIND_LENGTH));
        double scale = ITEM_SIZE * (1 - 0.80 * k);
        Vec3 to = e.taker(lifted(wheel, e.side).m_82549_(Vec3.m_82528_(e.side.m_122436_()).m_82490_(0.6)));
        drawLifted(pose, buffers, camera.m_90583_(), e.side, e.moveResult, Anim.lerp(hand, to, k), t, (float) scale, light);
    }

    /** Wheel spin, effects and sounds of a grind seen by other players. */
    static void onlookerFx(BlockPos pos, BlockState pstate, ClientMenus.Entry e, double t, double dt) {
        boolean spinning = t >= 0 && t < 2.0;
        e.spin = spinning ? Anim.approach(e.spin, 1, 5.0, dt) : Anim.approach(e.spin, 0, 1.3, dt);
        e.run -= e.spin * 70 * dt;
        // Spin keeps easing down after the grind, but effects stop once the animation length has
        // passed.
        if (t < 0 || t > GRIND_LENGTH) return;

        Vec3 wheel = wheelCenter(pos, pstate);
        ItemStack a0 = e.moved(0), a1 = e.moved(1);
        grindFx(wheel, e.side, !a1.m_41619_(), removesEnchantments(a0) || removesEnchantments(a1), t, dt);
        // A grinding sound every 0.45 while in contact.
        if (t >= 0.6 && t < 1.9)
            if (Math.floor((t - CONTACT) / 0.45) != Math.floor((t - dt - CONTACT) / 0.45))
                sound(wheel, SoundEvents.f_11998_, 0.25f, 1.25f + Fx.RANDOM.m_188501_() * 0.2f);
    }

    private Vec3 blade(int mirror) { return blade(side, mirror); }

    /** Sideways arm motion that follows the scraping stroke. */
    public static float armSway(double t) {
        return (float) (stroke(t) * 2.4);
    }

    /** Direction the given slot's item points, slanted toward the wheel, mirrored per slot. */
    static Vec3 blade(Direction side, int mirror) {
        double fromAxis = Math.toRadians(SLANT);
        // The item points back toward the player (minus the side normal), turned SLANT degrees
        // sideways. The two slots turn opposite ways, and then the layout rotation is applied.
        return Vec3.m_82528_(side.m_122436_()).m_82490_(-Math.cos(fromAxis))
                .m_82549_(rightOf(side).m_82490_(mirror == 0 ? -Math.sin(fromAxis) : Math.sin(fromAxis)))
                .m_82524_((float) Math.toRadians(RemainingLayouts.rotation(StationKind.GRINDSTONE, mirror)));
    }

    /** Where the item touches the wheel: out along its blade, at the grinding height. */
    static Vec3 bite(Vec3 wheel, Direction side, int slot, double t) {
        Vec3 held = heldPos(wheel, side, slot, t);
        Vec3 tip = held.m_82549_(blade(side, slot).m_82490_(ITEM_REACH));
        return new Vec3(tip.f_82479_,
                RemainingLayouts.point(StationKind.GRINDSTONE, wheel.m_82520_(0, HALF, 0), side, 2).f_82480_ - 0.026,
                tip.f_82481_);
    }

    private Vec3 heldPos(int slot, double t) { return heldPos(wheel, side, slot, t); }

    /**
     * Where a slot's item is at moment t: lifted from where it lies to the grinding point,
     * then moved sideways with the stroke and pressed down slightly as it scrapes.
     */
    static Vec3 heldPos(Vec3 wheel, Direction side, int slot, double t) {
        double sideways = (slot == 0 ? 0.08 : -0.08) + stroke(t) * (slot == 0 ? 1 : -1);

        SpatialAppearance L = SpatialLayouts.current(StationKind.GRINDSTONE);
        var fr = RemainingLayouts.frameAt(StationKind.GRINDSTONE, wheel.m_82520_(0, HALF, 0), side);
        Vec3 grind = L.point(fr, 2).m_82549_(L.axis(fr, 2, true).m_82490_(sideways));
        Vec3 lay = restPoint(wheel, side, slot).m_82520_(0, 0.008, 0);

        // The lift runs from 0.28 to CONTACT, and hump raises the path by up to 0.09 in the
        // middle.
        double p = Anim.inOutCubic(Anim.window(t, 0.28, CONTACT));
        Vec3 held = Anim.lerp(lay, grind, p).m_82520_(0, 0.09 * Anim.hump(p), 0);
        // Presses the item down by up to 0.008 with each half-stroke. This fades in over the first
        // 0.10 s after contact so the item doesn't jump.
        double cut = 0.008 * Math.abs(Math.sin(Math.PI * (t - CONTACT) / STROKE))
                    * Anim.window(t, CONTACT, CONTACT + 0.10);
        return held.m_82520_(0, -cut, 0);
    }

    /** The item's yaw, turning from its lying angle to the slant as it is lifted. */
    static float heldYaw(Direction side, int slot, double t) {
        double p = Anim.inOutCubic(Anim.window(t, 0.28, CONTACT));
        float away = ItemPlacer.awayYaw(side), rest = slot == 0 ? -8f : 8f;
        float turned = slot == 0 ? SLANT : -SLANT;
        return away + TOOL_TURN + RemainingLayouts.rotation(StationKind.GRINDSTONE, slot) + (float) (rest + (turned - rest) * p);
    }

    /** The item tilts as it is lifted. */
    static float heldTilt(double t) {
        return (float) (-9 * Anim.inOutCubic(Anim.window(t, 0.28, CONTACT)));
    }

    /** Sideways scraping offset, faded in and out at the ends of the contact window. */
    static double stroke(double t) {
        double s = Anim.window(t, CONTACT, LET_GO);
        // smoother(s * 8) reaches full strength after the first eighth of the contact window, and
        // the second factor fades it out over the last eighth. This keeps the stroke from starting
        // or stopping abruptly.
        double fade = Anim.smoother(s * 8) * Anim.smoother((1 - s) * 8);
        return 0.075 * Math.sin(Math.PI * (t - CONTACT) / STROKE) * fade;
    }

    /** Where the hand grips an item: back along its blade from the item's centre. */
    private Vec3 handle(int slot, Vec3 tip) {
        return tip.m_82546_(blade(slot).m_82490_(0.13 * geometry().scale(slot))).m_82520_(0, 0.0372, 0);
    }

    private Vec3 lifted() {
        return lifted(wheel, side);
    }

    /** Where the result is held up after the grind, above and in front of the wheel. */
    static Vec3 lifted(Vec3 wheel, Direction side) {
        return wheel.m_82520_(0, HALF, 0)
            .m_82549_(Vec3.m_82528_(side.m_122436_()).m_82490_(0.3))
            .m_82549_(rightOf(side).m_82490_(0.06))
            .m_82520_(0, WIDTH, 0);
    }

    /** Where the result is after the grind: lifted, then into the inventory or the hand. */
    private Vec3 inspectPos(double t, Camera camera) {
        double up = Anim.inOutCubic(Anim.window(t, LET_GO, LET_GO + 0.3));
        Vec3 at = Anim.lerp(heldPos(0, LET_GO), lifted(), up);

        if (toInventory) {
            // Falls toward a point in front of and above the player.
            Vec3 to = camera.m_90583_().m_82520_(0, 0.55, 0)
                .m_82549_(Scene.yawForward(camera.m_90590_()).m_82490_(0.6));
            return Anim.lerp(at, to, Anim.inCubic(Anim.window(t, 2.12, GRIND_LENGTH)));
        }

        Vec3 where = Hands.position(true);
        Vec3 carry = heldItemPoint(where, Hands.shoulder(true, camera.m_90583_(), camera.m_90590_()));
        return Anim.lerp(at, carry, Anim.inOutCubic(Anim.window(t, LET_GO + 0.3, GRIND_LENGTH)));
    }

    /** Both hands during the grind: the right one holds the first item, the left the second or braces. */
    @Override @Nullable public Vec3[] handsOverride() {
        double t = moveTime();
        if (t < 0) return null;

        Vec3 grip;
        if (t < LET_GO) {
            grip = Anim.lerp(rest(true), handle(0, heldPos(0, t)), Anim.inOutCubic(Anim.window(t, 0, 0.28)));
        } else {
            Vec3 up = Anim.lerp(handle(0, heldPos(0, LET_GO)),
                    lifted().m_82549_(side().m_82490_(0.1)).m_82520_(0, 0.0372, 0),
                    Anim.inOutCubic(Anim.window(t, LET_GO, LET_GO + 0.3)));
            Vec3 end = rest(true).m_82520_(0, toInventory ? 0 : 0.05, 0);
            grip = Anim.lerp(up, end, Anim.inOutCubic(Anim.window(t, LET_GO + 0.3, GRIND_LENGTH)));
        }

        // Left hand: with a second input it grips that item from 0.05 to 0.33 and lets go between
        // CLEAN_AT and 1.8, following it no further than CLEAN_AT because it is no longer drawn
        // after that. With no second input it braces beside the wheel, pressing down with each
        // stroke.
        Vec3 left;
        if (!before[1].m_41619_()) {
            double hold = Anim.inOutCubic(Anim.window(t, 0.05, 0.33))
                    * (1 - Anim.inOutCubic(Anim.window(t, CLEAN_AT, 1.8)));
            left = Anim.lerp(rest(false), handle(1, heldPos(1, Math.min(t, CLEAN_AT))), hold);
        } else {
            double bear = Math.abs(Math.sin(Math.PI * (t - CONTACT) / STROKE)) * Anim.window(t, CONTACT, 0.7)
                    * (1 - Anim.window(t, LET_GO - 0.1, LET_GO));
            left = rest(false).m_82520_(0, -0.008 * bear, 0)
                    .m_82549_(side().m_82490_(-0.02 * Anim.window(t, 0.1, 0.4)));
        }
        return new Vec3[] {grip, left};
    }

    @Override public double cameraKick() {
        double t = moveTime();
        if (t < 0) return 0;
        // The camera kick rises from 0.55 to 0.75 and falls from 1.75 to 2.0, so it roughly spans
        // the contact.
        return 0.13 * Anim.window(t, CONTACT - 0.05, 0.75) * (1 - Anim.window(t, 1.75, 2.0));
    }

    @Override protected void act(int button, boolean shift) {
        switch (target) {
            case PLACE -> {
                if (placeSlot < 0) { deny(); return; }
                slotClick(placeSlot, button, false);
                Scene.sound(SoundEvents.f_12447_, 0.5f, 1.3f);
            }
            case ITEM -> {
                // A left click on an input while there is a result takes the result with the grind animation.
                if (button == 0 && !slot(2).m_41619_()) {
                    grind(shift);
                } else {
                    slotClick(hoverSlot, 0, shift);
                }
            }
            default -> {}
        }
    }

    private void grind(boolean shift) {
        // Copies are taken now because the slots change once the result is taken at contact. The
        // animation keeps drawing these copies for its full length.
        before[0] = slot(0).m_41777_();
        before[1] = slot(1).m_41777_();
        after = slot(2).m_41777_();
        toInventory = shift;
        // Decided once from the inputs as they were at the start, so the effects and the drawing
        // agree for the whole grind.
        stripping = removesEnchantments(before[0]) || removesEnchantments(before[1]);

        // At contact the result is actually taken; if it is gone by then, the move is cancelled.
        startMove(GRIND_LENGTH, CONTACT, () -> {
            if (slot(2).m_41619_()) {
                cancelMove();
                return;
            }
            GrindstoneMenu ml = menu();
            Minecraft mc = Minecraft.m_91087_();
            mc.f_91072_.m_171799_(ml.f_38840_, 2, 0,
                toInventory ? ClickType.QUICK_MOVE : ClickType.PICKUP, mc.f_91074_);
        });
        showMove(shift);

        Scene.sound(SoundEvents.f_12446_, 0.5f, 0.8f);
    }

    /** Whether grinding this stack removes any enchantment (curses stay). */
    static boolean removesEnchantments(ItemStack stack) {
        // Returns true if any enchantment on the stack is not a curse. A stack with no
        // enchantments or only curses returns false.
        for (Enchantment e : EnchantmentHelper.m_44831_(stack).keySet())
            if (!e.m_6589_()) return true;
        return false;
    }

    @Override public void beforeFrame() { gridEditor.frame(); }
    @Override public void onEnd() { gridEditor.cancel(); super.onEnd(); }
    @Override public boolean busy() { return super.busy() || gridEditor.editing(); }

    @Override
    @Nullable
    public List<Component> tooltip(ItemStack carried) {
        double[] m = Picking.mouseGui();
        List<Component> owned = gridEditor.tooltip(m[0], m[1]);
        if (owned != null) return owned;

        Minecraft mc = Minecraft.m_91087_();
        if (target == Target.PLACE)
            return placeSlot < 0 ? List.of(net.minecraft.network.chat.Component.m_237115_(
                    "cinematic.grindstone.refuse").m_130940_(net.minecraft.ChatFormatting.RED)) : null;
        // The grind tooltip shows only when hovering an input with an empty cursor.
        if (target != Target.ITEM || !carried.m_41619_()) return null;
        List<Component> lines = new ArrayList<>(Screen.m_280152_(mc, slot(hoverSlot)));
        ItemStack output = slot(2);
        if (!output.m_41619_()) {
            lines.add(Component.m_237119_());
            boolean ruin = removesEnchantments(slot(0)) || removesEnchantments(slot(1));
            boolean merge = !slot(0).m_41619_() && !slot(1).m_41619_();
            if (ruin) lines.add(net.minecraft.network.chat.Component.m_237115_(
                    "cinematic.grindstone.strips").m_130940_(net.minecraft.ChatFormatting.LIGHT_PURPLE));
            if (merge) lines.add(net.minecraft.network.chat.Component.m_237115_(
                    "cinematic.grindstone.merges").m_130940_(net.minecraft.ChatFormatting.GRAY));
            lines.add(net.minecraft.network.chat.Component.m_237115_(
                    "cinematic.grindstone.grind").m_130940_(net.minecraft.ChatFormatting.GOLD));
        } else {
            lines.add(net.minecraft.network.chat.Component.m_237115_("cinematic.grindstone.take").m_130940_(net.minecraft.ChatFormatting.GRAY));
        }
        return lines;
    }

    @Override public boolean showsInventory() { return !gridEditor.visible(); }
    @Override public void renderScreen(GuiGraphics g, Font font, float a) {
        gridEditor.render(g, font, a);
    }

    @Override public List<Vec3> workSamples() { return RemainingLayouts.samples(this, super.workSamples()); }
    @Override public float layoutHeldScale() {
        // While placing, this uses the target slot; while hovering, the hovered slot. When neither
        // is set, the scale is 1.
        int s = target == Target.PLACE ? placeSlot : hoverSlot;
        return s < 0 ? 1f : geometry().scale(s);
    }

    @Override public Component hint() { return Component.m_237115_("cinematic.hint.grindstone"); }
    @Override public boolean stillThere(Level level) {
        // The station is gone if the block changed attachment so that the wheel moved. The
        // comparison uses squared distance, within 1e-6.
        return super.stillThere(level) && wheelCenter(pos, level.m_8055_(pos)).m_82557_(wheel) < 1e-6;
    }
}
