package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.elvovan.cinematic.station.StationKind;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.EnchantmentNames;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.entity.EnchantmentTableBlockEntity;
import net.minecraft.world.phys.Vec3;

/** Enchanting table station. One deliberate click drops the item on (menu slot 0 click), another
 *  drops a lapis on the socket (slot 1), the runed options float over the table -- point to
 *  audition one, <b>touch the sigil itself</b> to conjure that enchant. */
public final class EnchantStation extends ClientStation implements SpatialTarget {
    /** The placement HUD for this station's layout. */
    final SpatialEditor gridEditor = new SpatialEditor(this);

    static final double OFFER_HIGH = 0.92;
    static final double OFFER_LOW = 0.74;
    static final double OFFER_FAR = -0.12;
    static final double OFFER_NEAR = 0.02;
    static final double OFFER_SPREAD = 0.4;

    private final RandomSource random = RandomSource.m_216327_();

    /** What the cursor is over. */
    public enum Target { NONE, SURFACE, ITEM, LAPIS, OFFER }

    public Target target = Target.NONE;
    public int hoverOffer = -1;
    /** The aim is a point in the air rather than on the table top. */
    private boolean aimAir;
    /** Previous tick's hover value, to detect changes. */
    private int lastHoverOffer = -1;

    /** Resting height above the top face, so the pointing wrist clears the slab. */
    static final double HAND_Y = 0.062;
    static final double ITEM_REACH = 0.075;
    private static final float ITEM_SIZE = 0.34F;

    /** Center of the table's top face. */
    public final Vec3 top;

    // ---- runes: re-shuffled when the seed or the offers change ----------------------------
    private int runeSeed = Integer.MIN_VALUE;
    private final FormattedCharSequence[] runes = new FormattedCharSequence[3];
    /* When the offers last changed, and a fingerprint of seed, costs and item presence. */
    private double offersAt = -10.0;
    private int offersFingerprint;

    // ---- the one timeline ----------------------------------------------------------------
    /** Ritual length in seconds; the burst comes RITUAL_PEAK seconds in. */
    public static final double RITUAL_LENGTH = 1.5;
    public static final double RITUAL_PEAK = 0.5;
    private double ritualAt = -10.0;
    private int ritualOffer;
    private ItemStack ritualItem = ItemStack.f_41583_;
    private int ritualLapis;
    private Vec3 ritualFrom = Vec3.f_82478_;
    private boolean burstDone;
    private double burstAt = -10.0;
    /** A purse too thin: the refused sigil shakes aside and a "no" sounds. */
    private double denyAt = -10.0;
    private int denyOffer = -1;

    // ---- ambience & transitions ----------------------------------------------------------
    /** Table glow brightness, smoothed so stirring and settling fade rather than snap. */
    private double glow;
    /** Socket highlight 0..1: 0.65 with lapis in hand, 1 when pointing at the socket. */
    private double lapisFocus;
    /** Last known contents, frozen for outro. */
    private ItemStack leavingItem = ItemStack.f_41583_;
    private int leavingLapis;

    public EnchantStation(BlockPos pos, Direction side) {
        super(pos, side);
        top = EnchantFx.top(pos);
        Minecraft mc = Minecraft.m_91087_();
        // Shelves are sampled once here; with no level loaded the list is empty and source() falls
        // back to the ring.
        shelves = mc.f_91073_ == null ? List.of() : EnchantFx.shelves(mc.f_91073_, pos);
    }

    @Override public StationKind kind() { return StationKind.ENCHANTING; }
    @Override public Vec3 center() { return top; }
    @Override public SoundEvent touchSound() { return SoundEvents.f_12450_; }

    @Override public SpatialEditor layoutEditor() { return gridEditor; }

    /* Slots: item | lapis fuel | one offer face per option. */
    @Override public SpatialAppearance.Frame layoutFrame() {
        return SpatialAppearance.Frame.of(kind(), pos, side, Direction.UP);
    }
    @Override public net.minecraft.world.item.ItemStack layoutItem(int slot) {
        // Layout slots: 0 is the item, 1 shows a lapis only while the socket has some, 2 and up
        // stand for offers k = slot - 2.
        return slot == 0 ? item()
                : slot == 1 ? (lapis() > 0 ? new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42534_)
                        : net.minecraft.world.item.ItemStack.f_41583_)
                : offered(slot - 2) ? new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42690_)
                : net.minecraft.world.item.ItemStack.f_41583_;
    }
    @Override public Vec3 layoutPoint(int slot) {
        return slot == 0 ? itemPos() : slot == 1 ? corner() : sigilPos(slot - 2);
    }
    @Override public Vec3 layoutNormal(int slot) {
        return Picking.camera().m_82546_(layoutPoint(slot)).m_82541_();
    }
    @Override public Vec3 layoutAxis(int slot, boolean across) {
        // Axes in the plane facing the camera, turned by the slot's rotation.
        Vec3 normal = layoutNormal(slot);
        // Cross with world up gives a horizontal axis in the camera-facing plane; this degenerates
        // when the camera is straight above the slot.
        Vec3 a = new Vec3(0, 1, 0).m_82537_(normal).m_82541_();
        Vec3 b = normal.m_82537_(a);
        // Rotates the two axes by the slot's layout rotation in degrees.
        double angle = Math.toRadians(geometry().rotation(slot));
        return across ? a.m_82490_(Math.cos(angle)).m_82549_(b.m_82490_(Math.sin(angle)))
                : b.m_82490_(Math.cos(angle)).m_82546_(a.m_82490_(Math.sin(angle)));
    }

    /** Busy while a ritual plays or the layout editor is editing. */
    @Override public boolean busy() {
        return ritualTime() >= 0 || gridEditor.editing();
    }

    /* The inventory is hidden while the layout editor is visible. */
    @Override public boolean showsInventory() { return !gridEditor.visible(); }

    /** Advances the layout editor each frame. */
    @Override
    public void beforeFrame() {
        gridEditor.frame();
    }

    /** Draws the layout editor's screen overlay. */
    @Override
    public void renderScreen(GuiGraphics g, net.minecraft.client.gui.Font font, float alpha) {
        gridEditor.render(g, font, alpha);
    }

    /* With a custom layout the lapis corner counts as part of the work area too. */
    @Override
    public List<Vec3> workSamples() {
        List<Vec3> points = new ArrayList<>(super.workSamples());
        if (!geometry().equals(SpatialAppearance.VANILLA)) points.add(corner());
        return points;
    }

    @Override
    public float layoutHeldScale() {
        return target == Target.LAPIS ? geometry().scale(1)
                : (target == Target.ITEM || target == Target.SURFACE) ? geometry().scale(0) : 1.0f;
    }

    @Override
    public void layoutGhost(PoseStack pose, MultiBufferSource buffers, Vec3 camera, int slot, int light) {
        if (slot == 0) {
            drawFloating(pose, buffers, camera, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42388_),
                    itemPos(), (float) (Scene.clock() * 40.0 + geometry().rotation(0)), ITEM_SIZE * geometry().scale(0));
        } else if (slot == 1) {
            drawLapis(pose, buffers, camera, corner(), 1, light, geometry().scale(1), (float) -geometry().rotation(1));
        } else {
            drawSigil(pose, buffers, Minecraft.m_91087_().f_91063_.m_109153_(), slot - 2, sigilPos(slot - 2),
                    gridEditor.presence(), false, true, 0.6f * gridEditor.presence(), slot - 1);
        }
    }

    /** The layout's item point plus the table's floating bob at the given clock. */
    static Vec3 itemPosition(BlockPos pos, Direction side, double clock) {
        return SpatialLayouts.current(StationKind.ENCHANTING)
                .point(SpatialAppearance.Frame.of(StationKind.ENCHANTING, pos, side, Direction.UP), 0)
                .m_82520_(0, EnchantFx.itemCenter(pos, side, clock).f_82480_
                - EnchantFx.itemCenter(pos, side, 0).f_82480_, 0);
    }
    static Vec3 lapisPosition(BlockPos pos, Direction side) {
        return SpatialLayouts.current(StationKind.ENCHANTING)
                .point(SpatialAppearance.Frame.of(StationKind.ENCHANTING, pos, side, Direction.UP), 1);
    }

    @Override
    public List<Vec3> approach(LocalPlayer player) {
        /* Stand 0.86 blocks out from the table on its facing side; walk only if not already there. */
        Vec3 stand = new Vec3(top.f_82479_ + side.m_122429_() * 0.86, player.m_20186_(),
                top.f_82481_ + side.m_122431_() * 0.86);
        // A 0.06-block tolerance avoids a walk step when the player already stands on the spot.
        boolean walk = Math.hypot(stand.f_82479_ - player.m_20185_(), stand.f_82481_ - player.m_20189_()) > 0.06;
        return walk ? List.of(stand) : List.of();
    }

    @Override
    public CameraRig.Pose lean() {
        Vec3 eye = top.m_82549_(side().m_82490_(1.15)).m_82520_(0, 1.0, 0);
        Vec3 look = top.m_82520_(0, 0.5, 0).m_82546_(eye);
        // Yaw and pitch in the game's convention derived from the look vector: yaw from atan2(-x,
        // z), pitch negative when looking up.
        float yaw = (float) Math.toDegrees(Math.atan2(-look.f_82479_, look.f_82481_));
        float pitch = (float) -Math.toDegrees(Math.atan2(look.f_82480_, Math.hypot(look.f_82479_, look.f_82481_)));
        return new CameraRig.Pose(eye, yaw, pitch, 0);
    }

    @Override public double leanFov() { return 68; }

    /** Leaning over the table. */
    @Override public float bodyPitch() { return 30; }

    @Override
    /** Hands rest just above the table's near side, either side of center. */
    public Vec3 rest(boolean right) {
        return top.m_82549_(side().m_82490_(0.36)).m_82549_(right().m_82490_(right ? 0.24 : -0.24))
                .m_82520_(0, HAND_Y, 0);
    }

    /** The open menu, or null once it is gone (externally closed). */
    public static @Nullable EnchantmentMenu menu() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        return player != null && player.f_36096_ instanceof EnchantmentMenu menuScreen ? menuScreen : null;
    }

    /** What rests on the table: until the ritual's peak, the copy taken before the enchant click,
     *  so the change only shows at the burst. */
    public ItemStack item() {
        double ritual = ritualTime();
        // Before the peak the table shows the copy taken in startRitual, because the enchant click
        // is sent at once and the menu's slot 0 may already hold the enchanted item.
        if (ritual >= 0 && ritual < RITUAL_PEAK) return ritualItem;
        EnchantmentMenu menu = menu();
        return menu == null ? ItemStack.f_41583_ : menu.m_38853_(0).m_7993_();
    }

    public int lapis() {
        EnchantmentMenu menu = menu();
        return menu == null ? 0 : menu.m_38853_(1).m_7993_().m_41613_();
    }

    private boolean offered(int k) {
        EnchantmentMenu menu = menu();
        // An option counts as offered only while its cost is positive and an item is present, so
        // stale costs after taking the item hide the sigils.
        return menu != null && menu.f_39446_[k] > 0 && !item().m_41619_();
    }

    /** Could press this option right now (client-predicted). */
    private boolean affordable(int k) {
        EnchantmentMenu menu = menu();
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // A cost of 0 or less means no offer in that slot, and a negative clue id is treated as
        // not pressable.
        if (menu == null || player == null || menu.f_39446_[k] <= 0 || menu.f_39447_[k] < 0) return false;
        if (player.m_150110_().f_35937_) return true;
        // Client-side prediction of the menu's own rules: enough levels for the shown cost, at
        // least k + 1 levels and k + 1 lapis; the instabuild ability skips all costs.
        return player.f_36078_ >= menu.f_39446_[k] && player.f_36078_ >= k + 1 && lapis() >= k + 1;
    }

    // ---- geometry ------------------------------------------------------------------------

    /** Where the slot-0 item stands, plus the ritual's small rise. */
    public Vec3 itemPos() {
        double ritual = ritualTime();
        // ritualTime() is a fraction, so multiplying by RITUAL_LENGTH turns it back into seconds;
        // the lift rises and falls between 0.2 s and 1.3 s into the ritual, peaking at about 0.10
        // blocks.
        double lift = ritual >= 0 ? 0.10 * Anim.hump(Anim.window(ritual * RITUAL_LENGTH, 0.2, 1.3)) : 0;
        return itemPosition(pos, side, Scene.clock()).m_82520_(0, lift, 0);
    }

    /** Where each option's sigil floats, bobbing gently and shaking sideways after a refused touch. */
    public Vec3 sigilPos(int k) {
        double clock = Scene.clock();
        Vec3 at = geometry().point(layoutFrame(), k + 2).m_82520_(0, 0.015 * Math.sin(clock * 1.3 + k * 2.1), 0);
        if (k == denyOffer) {
            double t = clock - denyAt;
            // The shake is a 60 rad/s sine of 0.02 blocks that falls linearly to nothing over 0.35
            // s.
            if (t >= 0 && t < 0.35) at = at.m_82549_(right().m_82490_(0.02 * Math.sin(t * 60.0) * (1 - t / 0.35)));
        }
        return at;
    }

    /** The point the lapis sits on. */
    public Vec3 corner() {
        return lapisPosition(pos, side);
    }

    // ---- pointing ------------------------------------------------------------------------

    /** Projected screen radius of a circle at `center` facing the camera, at least 8. */
    private static double guiRadius(Vec3 center, double radius) {
        double[] a = Picking.toGui(center);
        double[] b = Picking.toGui(center.m_82520_(0, radius, 0));
        // An off-screen projection gives radius 0; otherwise at least 8 GUI units so small far
        // sigils stay pickable.
        return a == null || b == null ? 0 : Math.max(8, Math.hypot(a[0] - b[0], a[1] - b[1]));
    }

    private static boolean under(double[] mouse, Vec3 center, double radius) {
        double[] at = Picking.toGui(center);
        if (at == null) return false;
        double r = guiRadius(center, radius);
        return Math.hypot(mouse[0] - at[0], mouse[1] - at[1]) < r;
    }

    @Override
    public void updateCursor(boolean overPanel) {
        // Cursor state is reset every call, so any early return leaves Target.NONE.
        clearCursor();
        if (overPanel || gridEditor.visible() || menu() == null) return;
        double[] mouse = Picking.mouseGui();
        // With a custom layout the layout's own pick decides; offers are skipped while a ritual
        // runs so a sigil in flight cannot be retargeted.
        if (!geometry().equals(SpatialAppearance.VANILLA)) {
            int hit = layoutPick();
            if (hit >= 2 && offered(hit - 2) && ritualTime() < 0) {
                target = Target.OFFER; hoverOffer = hit - 2; aim = sigilPos(hoverOffer); aimAir = true;
                return;
            }
            if (hit == 0) { target = item().m_41619_() ? Target.SURFACE : Target.ITEM; aim = itemPos(); aimAir = true; return; }
            if (hit == 1) { target = Target.LAPIS; aim = corner(); aimAir = true; return; }
        }
        // First offered sigil under the cursor wins.
        if (geometry().equals(SpatialAppearance.VANILLA)) for (int k = 0; k < 3 && ritualTime() < 0; k++) {
            if (offered(k) && under(mouse, sigilPos(k), 0.15)) {
                target = Target.OFFER;
                hoverOffer = k;
                aim = sigilPos(k);
                aimAir = true;
                return;
            }
        }
        if (geometry().equals(SpatialAppearance.VANILLA) && !item().m_41619_() && under(mouse, itemPos(), 0.15)) {
            target = Target.ITEM;
            aim = itemPos();
            aimAir = true;
            return;
        }
        // The lapis socket is checked before the table plane, which would otherwise take the pick.
        if (geometry().equals(SpatialAppearance.VANILLA) && under(mouse, corner().m_82520_(0, 0.06, 0), 0.09)) {
            target = Target.LAPIS;
            aim = corner();
            aimAir = true;
            return;
        }
        // Then a hit on the socket's plane close to the corner, and finally the table top plane.
        Vec3 socketHit = Picking.cursorOnPlane(corner().f_82480_);
        // Compares squared distance, so this accepts plane hits within 0.115 blocks of the socket
        // point.
        if (geometry().equals(SpatialAppearance.VANILLA) && socketHit != null && socketHit.m_82557_(corner()) <= 0.115 * 0.115) {
            target = Target.LAPIS; aim = corner(); aimAir = true; return;
        }
        Vec3 hit = Picking.cursorOnPlane(top.f_82480_);
        if (hit == null) return;
        Vec3 rel = hit.m_82546_(top);
        // Misses more than 0.52 blocks from the center of the top face leave no target.
        if (Math.abs(rel.f_82479_) > 0.52 || Math.abs(rel.f_82481_) > 0.52) return;
        aimAir = false;
        target = Target.SURFACE;
        // The aim is clamped to 0.43 blocks from center so the hand stays over the slab.
        aim = new Vec3(top.f_82479_ + Math.max(-0.43, Math.min(0.43, rel.f_82479_)), top.f_82480_,
                top.f_82481_ + Math.max(-0.43, Math.min(0.43, rel.f_82481_)));
    }

    @Override
    public void clearCursor() {
        super.clearCursor();
        target = Target.NONE;
        hoverOffer = -1;
    }

    /** Table-top touches hover just above the surface and dip on a tap; air targets are reached
     *  short of the point along the line from the shoulder. */
    @Override
    public Vec3 handTarget(Vec3 aim, Vec3 shoulder, boolean carrying, double tap) {
        if (aimAir) {
            Vec3 dir = aim.m_82546_(shoulder).m_82541_();
            // Air targets are reached 0.14 blocks short of the point along the shoulder line, 0.09
            // at full tap, and 0.03 lower.
            return aim.m_82546_(dir.m_82490_(0.14 - 0.05 * tap)).m_82520_(0, -0.03, 0);
        }
        Vec3 reach = new Vec3(aim.f_82479_ - shoulder.f_82479_, 0, aim.f_82481_ - shoulder.f_82481_).m_82541_();
        double hover = carrying ? ITEM_REACH : 0.045;
        // On the table the hand hovers HAND_Y plus 0.045 (0.075 when carrying) above the surface,
        // dips 0.06 on a full tap, and stops ITEM_REACH short horizontally.
        return aim.m_82520_(0, HAND_Y + hover - 0.06 * tap, 0).m_82546_(reach.m_82490_(ITEM_REACH));
    }

    /** Carried items sit just past and below the hand, along the reach. */
    @Override
    public Vec3 heldItemPoint(Vec3 hand, Vec3 shoulder) {
        Vec3 reach = new Vec3(hand.f_82479_ - shoulder.f_82479_, 0, hand.f_82481_ - shoulder.f_82481_).m_82541_();
        return hand.m_82549_(reach.m_82490_(ITEM_REACH)).m_82520_(0, -0.05, 0);
    }

    @Override
    /** During the ritual both hands hold either side of the item, rising and closing in as it lifts. */
    public @Nullable Vec3[] handsOverride() {
        double ritual = ritualTime();
        if (ritual < 0) return null;
        // The raise window ends at 0.85 in ritual fraction, well after the peak fraction, so hands
        // are still lifting at the burst.
        double raise = Anim.hump(Anim.window(ritual, 0.0, RITUAL_PEAK * 1.7));
        // The spread follows the item's layout scale, but never below 0.8 of it.
        Vec3 c = itemPos().m_82549_(side().m_82490_(0.07)).m_82520_(0, -0.10 + 0.05 * raise, 0);
        // e.g. at scale 1 the spread narrows from 0.17 to 0.13 at the top of the raise.
        double spread = (0.17 - 0.04 * raise) * Math.max(0.8, geometry().scale(0));
        return new Vec3[]{c.m_82549_(right().m_82490_(spread)), c.m_82549_(right().m_82490_(-spread))};
    }

    // ---- clicks --------------------------------------------------------------------------

    @Override
    public void click(int button, boolean shift) {
        if (gridEditor.visible()) return;
        EnchantmentMenu menu = menu();
        if (menu == null) return;
        switch (target) {
            case ITEM, SURFACE -> slotClick(menu, 0, button, shift);
            case LAPIS -> slotClick(menu, 1, button, shift);
            case OFFER -> {
                // A click on an offer is ignored while a ritual plays, so one ritual runs at a
                // time.
                if (ritualTime() >= 0) return;
                if (affordable(hoverOffer)) {
                    startRitual(menu, hoverOffer);
                } else {
                    // A refused touch starts the 0.35 s sideways shake in sigilPos and plays the
                    // deny sound.
                    denyAt = Scene.clock();
                    denyOffer = hoverOffer;
                    Scene.sound(SoundEvents.f_144098_, 0.7f, 0.7f);
                }
            }
            default -> {}
        }
    }

    /** A tap of the hand and a plain slot click; placing something gets a soft sound. */
    private void slotClick(EnchantmentMenu menu, int slot, int button, boolean shift) {
        Minecraft mc = Minecraft.m_91087_();
        // Slot clicks are dropped while a ritual runs so the item and lapis cannot change
        // mid-animation.
        if (mc.f_91072_ == null || mc.f_91074_ == null || ritualTime() >= 0) return;
        Hands.tap();
        // Whether something was carried, read before the click changes it.
        boolean placing = !Hands.carried().m_41619_();
        mc.f_91072_.m_171799_(menu.f_38840_, slot, button,
                shift ? ClickType.QUICK_MOVE : ClickType.PICKUP, mc.f_91074_);
        if (placing) Scene.sound(SoundEvents.f_144243_, 0.5f, slot == 0 ? 1.5f : 1.1f);
    }

    // ---- the conjuring --------------------------------------------------------------------

    /** Sends the enchant click right away and starts the ritual animation around it. */
    private void startRitual(EnchantmentMenu menu, int k) {
        Minecraft mc = Minecraft.m_91087_();
        ritualFrom = sigilPos(k);
        // A copy, so later changes to the menu's stack do not reach the item shown until the peak.
        ritualItem = item().m_41777_();
        ritualOffer = k;
        // Option k costs k + 1 lapis, so this many pieces fly from the socket during the ritual.
        ritualLapis = k + 1;
        ritualAt = Scene.clock();
        burstDone = false;
        // The enchant is sent now; the animation follows.
        mc.f_91072_.m_105208_(menu.f_38840_, k);
        Scene.sound(SoundEvents.f_11736_, 0.45f, 1.7f);
        Scene.sound(SoundEvents.f_276532_, 0.8f, 0.9f);
    }

    /** 0..1 through the conjuring, or -1 when none runs. */
    public double ritualTime() {
        double t = (Scene.clock() - ritualAt) / RITUAL_LENGTH;
        // Ritual time is a 0..1 fraction of RITUAL_LENGTH; any clock outside the ritual window,
        // including the -10 initial ritualAt, yields -1, so "ritual >= 0" is the test for a
        // running ritual everywhere else.
        return t >= 0 && t <= 1 ? t : -1;
    }

    // ---- ambience, phases & FX ------------------------------------------------------------

    /** Camera push that builds up to the peak and then decays. */
    @Override
    public double cameraKick() {
        double t = ritualTime();
        if (t < 0) return 0;
        // Peak as a fraction of the ritual: 0.5 / 1.5 = 1/3.
        double peak = RITUAL_PEAK / RITUAL_LENGTH;
        // Before the peak the kick eases up to 0.6; after it the value jumps to 1 and decays
        // exponentially, e.g. 0.5 s past the peak it is exp(-1.6), about 0.2.
        return t < peak ? 0.6 * Anim.smoother(t / peak) : Math.exp(-(t - peak) * RITUAL_LENGTH * 3.2);
    }

    @Override public double flash() {
        double t = Scene.clock() - burstAt;
        return t >= 0 && t < 0.5 ? Math.pow(1 - t / 0.5, 2) * 0.26 : 0;
    }
    @Override public int flashColor() { return 0xE8DCFF; }

    @Override
    public void onEnd() {
        gridEditor.cancel();
        // Snapshot the contents for the outro while the menu still answers.
        leavingItem = item().m_41777_();
        leavingLapis = lapis();
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Only with a server behind it is the open menu replaced by the player's inventory menu.
        if (!Scene.clientOnly() && player != null && player.f_36096_ instanceof EnchantmentMenu) {
            // Drop back to the player's own inventory menu; in client-only mode the menu is left alone.
            player.f_36096_ = player.f_36095_;
        }
    }

    // ---- tick: motion, signatures, hum ----------------------------------------------------

    @Override
    public void tick() {
        Minecraft mc = Minecraft.m_91087_();
        EnchantmentMenu menu = menu();
        if (menu == null || mc.f_91073_ == null) return;
        // Runes re-roll when the seed or the offers change.
        int seed = menu.m_39493_();
        /* Costs and item presence can change the offers while the seed holds. */
        int fingerprint = seed * 31 + menu.f_39446_[0] * 7 + menu.f_39446_[1] * 5 + menu.f_39446_[2] * 3
                + (item().m_41619_() ? 0 : 1);
        // runeSeed starts at Integer.MIN_VALUE so the first tick always draws runes.
        if (seed != runeSeed || fingerprint != offersFingerprint) {
            // Restart the appear animation and draw fresh runes from the seed.
            runeSeed = seed;
            offersFingerprint = fingerprint;
            offersAt = Scene.clock();
            // The shared rune generator is reseeded with the menu's seed before drawing the three
            // lines.
            EnchantmentNames.m_98734_().m_98735_(seed);
            for (int k = 0; k < 3; k++) {
                runes[k] = Language.m_128107_().m_5536_(
                        EnchantmentNames.m_98734_().m_98737_(mc.f_91062_, 66));
            }
        }

        // A new hover plays two sounds, the second higher for dearer options.
        if (hoverOffer != lastHoverOffer && hoverOffer >= 0) {
            Scene.sound(SoundEvents.f_11713_, 0.5f, 0.9f + random.m_188501_() * 0.3f);
            Scene.sound(SoundEvents.f_144243_, 0.25f, 1.6f + hoverOffer * 0.2f);
        }
        lastHoverOffer = hoverOffer;

        double ritual = ritualTime();
        boolean stirring = hoverOffer >= 0 || ritual >= 0;

        // Flip the book's pages while stirring.
        if (stirring && mc.f_91073_.m_7702_(pos) instanceof EnchantmentTableBlockEntity book
                && mc.f_91074_.f_19797_ % 3 == 0) {
            // Nudges the book's page-flip value by 1 or 2 in a random direction.
            book.f_59254_ += (random.m_188499_() ? 1 : -1) * (1 + random.m_188503_(2));
        }

        // Sparkles around the item.
        ItemStack item = item();
        if (!item.m_41619_() && mc.f_91074_.f_19797_ % 3 == 0) {
            EnchantFx.sparkle(itemPos(), 0.2);
        }
        // Particle streams from a source to the hovered sigil and on to the item.
        if (hoverOffer >= 0) {
            Vec3 sigil = sigilPos(hoverOffer);
            EnchantFx.stream(source(), sigil, 1);
            EnchantFx.stream(sigil, itemPos(), 1);
        }

        // Comparing in seconds: ritual fraction times 1.5 against the 0.5 s peak.
        if (ritual >= 0 && ritual * RITUAL_LENGTH < RITUAL_PEAK) {
            // Until the peak, particles stream into and gather around the item.
            for (int i = 0; i < 3; i++) {
                EnchantFx.stream(source(), itemPos(), 1);
                EnchantFx.gather(itemPos(), 0.55);
            }
        }
        // burstDone makes the burst fire once per ritual even though several ticks fall past the
        // peak; startRitual resets it.
        if (ritual >= 0 && !burstDone && ritual * RITUAL_LENGTH >= RITUAL_PEAK) {
            burstDone = true;
            burstAt = Scene.clock();
            EnchantFx.burst(itemPos(), 1.4);
            Scene.sound(SoundEvents.f_11739_, 0.7f, 1.3f);
            Scene.sound(SoundEvents.f_144243_, 1.0f, 0.7f);
        }
    }

    /** A random bookshelf to tap from, else a point in a ring around the book. */
    private Vec3 source() {
        // Bookshelf sources are lifted 0.3 so streams start from the shelf's middle rather than
        // its base.
        if (!shelves.isEmpty()) return shelves.get(random.m_188503_(shelves.size())).m_82520_(0, 0.3, 0);
        double a = random.m_188500_() * Math.PI * 2;
        // Without shelves, a random point on a 1.6-block ring, 0.6 to 1.4 blocks above the table
        // top.
        return top.m_82520_(Math.cos(a) * 1.6, 0.6 + random.m_188500_() * 0.8, Math.sin(a) * 1.6);
    }

    private final List<Vec3> shelves;

    // ---- rendering ------------------------------------------------------------------------

    public void renderScene(PoseStack pose, MultiBufferSource buffers, Camera camera, int light) {
        Vec3 cam = camera.m_90583_();
        double clock = Scene.clock();
        double ritual = ritualTime();

        // Glow target by phase: waking in the intro, stirring with item and hover, peaking
        // during the ritual, and out otherwise.
        double target = switch (Scene.phase) {
            case INTRO -> 0.5 * Anim.smoother(Anim.window(Scene.introProgress(), 0.45, 1.0));
            case ACTIVE -> 0.45 + (item().m_41619_() ? 0.0 : 0.2) + (hoverOffer >= 0 ? 0.3 : 0.0)
                    + (ritual >= 0 ? 1.4 * Anim.hump(Anim.window(ritual, 0.0, RITUAL_PEAK * 1.5)) : 0.0);
            default -> 0.0;
        };
        // Rises faster (rate 6) than it falls (rate 2.5), so glow wakes quickly and settles
        // slowly.
        glow = Anim.approach(glow, target, target > glow ? 6.0 : 2.5, Scene.frameDt);

        // Everything spins together and spins faster while the book works.
        double spin = clock * 0.25 + (ritual >= 0 ? 4.0 * Anim.smoother(ritual) : 0);
        float g = (float) glow;

        // The table ring answers readiness: any affordable offer burns violet, else a cold red.
        boolean canEnchant = item().m_41619_() || ritual >= 0;
        for (int k = 0; k < 3 && !canEnchant; k++) if (offered(k) && affordable(k)) canEnchant = true;
        EnchantFx.CirclePalette tablePalette = canEnchant ? EnchantFx.CirclePalette.VIOLET : EnchantFx.CirclePalette.RED;
        EnchantFx.circle(pose, buffers, cam, top.m_82520_(0, 0.003, 0), 0.47, spin, tablePalette, 0.85f * g);
        EnchantFx.circle(pose, buffers, cam, top.m_82520_(0, 0.004, 0), 0.25, -spin * 1.7, tablePalette, 0.55f * g);

        boolean outro = Scene.phase == Scene.Phase.OUTRO;
        // Outro fade runs over 0.45 s of scene time.
        double fade = outro ? 1 - Anim.smoother(Scene.time / 0.45) : 1;
        ItemStack item = outro ? leavingItem : item();
        Vec3 at = itemPos();
        if (!item.m_41619_() && fade > 0.01) {
            // A faint glow behind the item.
            EnchantFx.billboard(pose, buffers, camera, at, 0.24, clock * 0.4, EnchantFx.GLOW,
                    0.30f * g, 0.18f * g, 0.5f * g);
            // Extra spin during the ritual.
            double extraSpin = ritual >= 0 ? 900.0 * Anim.outCubic(ritual) : 0;
            // A short swell after the peak.
            double pulse = ritual >= 0 && ritual * RITUAL_LENGTH > RITUAL_PEAK
                    ? 1.0 + 0.18 * Anim.hump(Anim.window(ritual, RITUAL_PEAK / 1.5, 0.8)) : 1.0;
            drawFloating(pose, buffers, cam, item, at, (float) (clock * 40.0 + extraSpin + geometry().rotation(0)),
                    (float) (ITEM_SIZE * fade * pulse * geometry().scale(0)));
        }

        int lapis = outro ? leavingLapis : lapis();
        double presence = Scene.phase == Scene.Phase.INTRO
                ? Anim.smoother(Anim.window(Scene.introProgress(), 0.45, 1.0)) : fade;

        // The socket ring brightens with lapis in hand or under the cursor; an empty socket
        // shows a ghost lapis.
        lapisFocus = Anim.approach(lapisFocus, ritual >= 0 ? 0.0 : this.target == Target.LAPIS ? 1.0
                : Hands.carried().m_150930_(net.minecraft.world.item.Items.f_42534_) ? 0.65 : 0.0, 12.0, Scene.frameDt);
        if (presence > 0.01) {
            float socket = (float) ((0.5 + 0.42 * lapisFocus) * presence);
            boolean wrong = this.target == Target.LAPIS && !Hands.carried().m_41619_()
                    && !Hands.carried().m_150930_(net.minecraft.world.item.Items.f_42534_);
            // Red when the carried item isn't lapis.
            EnchantFx.circle(pose, buffers, cam, corner().m_82520_(0, 0.006, 0), 0.10 * geometry().scale(1),
                    clock * 0.3 + Math.toRadians(geometry().rotation(1)),
                    wrong ? EnchantFx.CirclePalette.RED : EnchantFx.CirclePalette.LAPIS, socket);
            if (lapis == 0 && ritual < 0) EnchantFx.lapisGhost(pose, buffers, camera,
                    corner().m_82520_(0, 0.052 + Math.sin(clock * 1.5) * 0.004, 0), socket, geometry().scale(1),
                    (float) -geometry().rotation(1));
        }
        if (lapis > 0 && fade > 0.01) {
            drawLapis(pose, buffers, cam, corner(), lapis, light,
                    (float) fade * geometry().scale(1), (float) -geometry().rotation(1));
            // The stack count above it.
            drawLapisCount(pose, buffers, camera, corner().m_82520_(0, 0.115 * geometry().scale(1), 0), lapis, (float) presence);
        }

        // After the peak, a vertical beam over the item fades out.
        if (ritual >= 0) {
            double peak = RITUAL_PEAK / RITUAL_LENGTH;
            // The beam stays off until the peak fraction, then fades from 1 to 0 over the
            // remaining two thirds of the ritual.
            double beam = ritual < peak ? 0 : 1.0 - Anim.smoother((ritual - peak) / (1 - peak));
            if (beam > 0.01) {
                float b = (float) (beam * 1.3);
                EnchantFx.beam(pose, buffers, cam, new Vec3(itemPos().f_82479_, top.f_82480_, itemPos().f_82481_),
                        1.9, 0.5 + 0.3 * beam, clock * 0.9, 0.7f * b, 0.5f * b, 1.0f * b);
            }
        }
    }

    /** Additive overlays: the sigils with their costs, and the air ritual props. */
    @Override
    public void renderWorld(PoseStack pose, MultiBufferSource buffers, Vec3 camera, int light) {
        gridEditor.renderWorld(pose, buffers, camera, light);
        Minecraft mc = Minecraft.m_91087_();
        Camera cam = mc.f_91063_.m_109153_();
        EnchantmentMenu menu = menu();
        if (menu == null) return;
        double clock = Scene.clock();
        double ritual = ritualTime();

        // Sigils pop in when the offers change.
        double appear = Anim.outBack(Anim.window(clock - offersAt, 0.0, 0.45), 1.6);

        for (int k = 0; k < 3; k++) {
            // The ritual's chosen sigil is drawn in flight instead.
            if (!offered(k) || (ritual >= 0 && k == ritualOffer)) continue;
            // During the ritual the other sigils dim.
            float dim = ritual >= 0 ? 0.4f : 1.0f;
            drawSigil(pose, buffers, cam, k, sigilPos(k), (float) appear, k == hoverOffer,
                    affordable(k), dim, menu.f_39446_[k]);
        }

        if (ritual >= 0) {
            // The chosen sigil flies to the item, shrinking as it goes; the lapis pieces fly
            // from the socket after it.
            double flight = Anim.inOutCubic(Anim.window(ritual * RITUAL_LENGTH, 0.0, RITUAL_PEAK * 0.9));
            if (flight < 1) {
                Vec3 to = itemPos();
                Vec3 p = Anim.lerp(ritualFrom, to, flight).m_82520_(0, 0.12 * Anim.hump(flight), 0);
                drawSigil(pose, buffers, cam, ritualOffer, p, (float) (1 - 0.8 * flight), true, true,
                        1.6f, menu.f_39446_[ritualOffer]);
            }
            for (int i = 0; i < ritualLapis; i++) {
                // Each lapis piece starts 0.07 s after the previous one, all arriving at 0.48 s;
                // with three pieces the last leaves at 0.18 s.
                double f = Anim.inOutSine(Anim.window(ritual * RITUAL_LENGTH, 0.04 + i * 0.07, 0.48));
                // Pieces are drawn only mid-flight, never resting at either end.
                if (f <= 0 || f >= 1) continue;
                Vec3 p = Anim.lerp(corner().m_82520_(0, 0.02, 0), itemPos(), f)
                        .m_82520_(0, 0.18 * Anim.hump(f), 0);
                drawFloating(pose, buffers, camera, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42534_),
                        p, (float) (clock * 300 + i * 90), (float) (0.16 * (1 - 0.6 * f) * geometry().scale(1)));
            }
        }

        // A disc on the table while carrying something over the surface.
        if (target == Target.SURFACE && !Hands.carried().m_41619_() && aim != null) {
            float p = (float) (0.25 + 0.1 * Math.sin(clock * 5));
            EnchantFx.circle(pose, buffers, camera, top.m_82520_(0, 0.006, 0), 0.16, -clock,
                    EnchantFx.CirclePalette.VIOLET, p);
        }
    }

    /** `×N` over the lapis stack, facing the camera. */
    private static void drawLapisCount(PoseStack pose, MultiBufferSource buffers, Camera camera,
            Vec3 at, int count, float presence) {
        // Below alpha 8 the label is skipped; the alpha goes into the top byte of the color.
        int alpha = Math.round(230 * presence);
        if (alpha < 8) return;
        net.minecraft.client.gui.Font font = Minecraft.m_91087_().f_91062_;
        Vec3 cam = camera.m_90583_();
        String label = "×" + count;
        pose.m_85836_();
        pose.m_85837_(at.f_82479_ - cam.f_82479_, at.f_82480_ - cam.f_82480_, at.f_82481_ - cam.f_82481_);
        pose.m_252781_(camera.m_253121_());
        // Negative x and y scale flips text into world space the right way round after the camera
        // rotation.
        pose.m_85841_(-0.0045f, -0.0045f, 0.0045f);
        font.m_271703_(label, -font.m_92895_(label) / 2f, -4f, (alpha << 24) | 0x9CC8FF,
                true, pose.m_85850_().m_252922_(), buffers, net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0, 0xF000F0);
        pose.m_85849_();
    }

    /** One offer in the air: a glow, a turning circle, its level cost, and below it the rune line
     *  and one ◆ per lapis the option costs. */
    private void drawSigil(PoseStack pose, MultiBufferSource buffers, Camera camera,
            int k, Vec3 at, float appear, boolean hovered, boolean affordable, float brightness, int cost) {
        if (appear <= 0.01f) return;
        double clock = Scene.clock();
        /* Size follows the appear animation, hover and the slot's layout scale. */
        float size = (float) (0.13 * appear * (hovered ? 1.2 : 1.0) * geometry().scale(k + 2));
        float b = brightness * (hovered ? 1.35f : 0.85f);
        float r = affordable ? 0.55f : 0.5f;
        float g = affordable ? 0.45f : 0.12f;
        float bl = affordable ? 1.0f : 0.16f;
        EnchantFx.billboard(pose, buffers, camera, at, size * 1.8, 0, EnchantFx.GLOW,
                r * b * 0.35f, g * b * 0.35f, bl * b * 0.35f);
        // Alternate directions so the trio never quite moves in lockstep.
        double turn = clock * (hovered ? 1.8 : 0.5) * (k % 2 == 0 ? 1 : -1);
        EnchantFx.circleBillboard(pose, buffers, camera, at, size,
                turn + Math.toRadians(geometry().rotation(k + 2)), affordable ? EnchantFx.CirclePalette.VIOLET : EnchantFx.CirclePalette.RED, b);

        // The cost, facing the camera and turned with the slot's rotation.
        net.minecraft.client.gui.Font font = Minecraft.m_91087_().f_91062_;
        Vec3 cam = camera.m_90583_();
        pose.m_85836_();
        pose.m_85837_(at.f_82479_ - cam.f_82479_, at.f_82480_ - cam.f_82480_, at.f_82481_ - cam.f_82481_);
        pose.m_252781_(camera.m_253121_());
        pose.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(
                (float) -geometry().rotation(k + 2)));
        // 0.01 text scale mirrors the sigil size, so cost text grows with hover and layout scale.
        float s = 0.01f * appear * (hovered ? 1.2f : 1.0f) * geometry().scale(k + 2);
        pose.m_85841_(-s, -s, s);
        String number = String.valueOf(cost);
        int numberColor = affordable ? 0xFFF4EEFF : 0xFFFF6B6B;
        font.m_271703_(number, -font.m_92895_(number) / 2f, -4.5f, numberColor,
                false, pose.m_85850_().m_252922_(), buffers, net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0, 0xF000F0);
        FormattedCharSequence rune = runes[k];
        if (rune != null) {
            // Rune and gem lines are drawn at 0.55 of the cost text scale; the gems only appear
            // when runes exist.
            pose.m_85841_(0.55f, 0.55f, 0.55f);
            font.m_272191_(rune, -font.m_92724_(rune) / 2f, 26f,
                    affordable ? 0xFFB9A6FF : 0xFF7A4A55, false, pose.m_85850_().m_252922_(),
                    buffers, net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0, 0xF000F0);
            // One ◆ per lapis the option costs.
            String gems = "◆".repeat(k + 1);
            font.m_271703_(gems, -font.m_92895_(gems) / 2f, 37f, 0xFF5B86FF,
                    false, pose.m_85850_().m_252922_(), buffers, net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0, 0xF000F0);
        }
        pose.m_85849_();
    }

    // ---- floating items --------------------------------------------------------------------

    static void drawFloating(PoseStack pose, MultiBufferSource buffers, Vec3 cam, ItemStack item,
            Vec3 at, float spin, float size) {
        if (size <= 0.002f) return;
        Minecraft mc = Minecraft.m_91087_();
        pose.m_85836_();
        pose.m_85837_(at.f_82479_ - cam.f_82479_, at.f_82480_ - cam.f_82480_, at.f_82481_ - cam.f_82481_);
        pose.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(spin));
        // Models that render in 3D get a 1.4 larger scale to match flat items visually.
        boolean block = mc.m_91291_().m_174264_(item, mc.f_91073_, null, 0).m_7539_();
        float scale = block ? size * 1.4f : size;
        pose.m_85841_(scale, scale, scale);
        // Rendered full-bright.
        mc.m_91291_().m_269128_(item, ItemDisplayContext.FIXED, 0xF000F0, OverlayTexture.f_118083_,
                pose, buffers, mc.f_91073_, 0);
        pose.m_85849_();
    }

    // ---- the lapis socket ------------------------------------------------------------------

    /** Lapis pieces in the socket: one, two or three copies by stack size, each with a fixed seed
     *  so they keep their look from frame to frame. */
    static void drawLapis(PoseStack pose, MultiBufferSource buffers, Vec3 cam, Vec3 corner, int count, int light, float scale) {
        drawLapis(pose, buffers, cam, corner, count, light, scale, 0);
    }
    static void drawLapis(PoseStack pose, MultiBufferSource buffers, Vec3 cam, Vec3 corner, int count, int light,
            float scale, float rotation) {
        // Rotation happens about the socket point: translate there, rotate, translate back.
        Vec3 pivot = corner.m_82546_(cam);
        pose.m_85836_();
        pose.m_85837_(pivot.f_82479_, pivot.f_82480_, pivot.f_82481_);
        pose.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(rotation));
        pose.m_85837_(-pivot.f_82479_, -pivot.f_82480_, -pivot.f_82481_);
        // Socket shows 1 piece below 4 lapis, 2 from 4 to 15, 3 from 16.
        int copies = count >= 16 ? 3 : count >= 4 ? 2 : 1;
        for (int i = 0; i < copies; i++) {
            Vec3 at = corner.m_82520_((i - (copies - 1) / 2.0) * 0.05 * scale, (0.001 + i * 0.008) * scale, (i % 2) * 0.03 * scale);
            // Fixed seeds per copy keep each piece's random placement the same every frame.
            ItemPlacer.render(pose, buffers, cam, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42534_),
                    at, Direction.NORTH, 4242 + i * 17L, 0.8f * scale, 0, light);
        }
        pose.m_85849_();
    }

    // ---- tooltips ---------------------------------------------------------------------------

    @Override
    public @Nullable List<Component> tooltip(net.minecraft.world.item.ItemStack carried) {
        double[] mouse = Picking.mouseGui();
        List<Component> editorTip = gridEditor.tooltip(mouse[0], mouse[1]);
        // The editor's tooltip wins, and while editing no station tooltip shows even if the editor
        // gives none.
        if (editorTip != null || gridEditor.editing()) return editorTip;
        Minecraft mc = Minecraft.m_91087_();
        EnchantmentMenu menu = menu();
        if (menu == null) return null;
        return switch (target) {
            case OFFER -> offerTooltip(menu, hoverOffer);
            case ITEM -> {
                if (!carried.m_41619_()) yield null;   // full item tip only while hands are empty
                List<Component> lines = new ArrayList<>(Screen.m_280152_(mc, item()));
                lines.add(Component.m_237115_("cinematic.enchanting.take").m_130940_(ChatFormatting.GRAY));
                yield lines;
            }
            case SURFACE -> carried.m_41619_() && item().m_41619_()
                    ? List.of(Component.m_237115_("cinematic.enchanting.empty.item").m_130940_(ChatFormatting.GRAY)) : null;
            case LAPIS -> {
                // The socket only takes lapis.
                if (!carried.m_41619_() && !carried.m_150930_(net.minecraft.world.item.Items.f_42534_)) {
                    yield List.of(Component.m_237115_("cinematic.enchanting.only_lapis").m_130940_(ChatFormatting.RED));
                }
                if (!carried.m_41619_()) yield null;
                int lapis = lapis();
                yield lapis > 0
                        ? List.of(net.minecraft.world.item.Items.f_42534_.m_41466_().m_6881_().m_130946_(" ×" + lapis))
                        : List.of(Component.m_237115_("cinematic.enchanting.empty.lapis").m_130940_(ChatFormatting.GRAY));
            }
            default -> null;
        };
    }

    /** The offer tooltip, built like the vanilla enchanting screen's: the clue, then the level and
     *  lapis requirements. */
    private List<Component> offerTooltip(EnchantmentMenu menu, int k) {
        Minecraft mc = Minecraft.m_91087_();
        List<Component> lines = new ArrayList<>();
        Enchantment clue = Enchantment.m_44697_(menu.f_39447_[k]);
        lines.add(Component.m_237110_("container.enchant.clue", clue == null ? "" : clue.m_44700_(menu.f_39448_[k]))
                .m_130940_(ChatFormatting.WHITE));
        // Without a clue enchantment only the clue and the limited-enchantability line show.
        if (clue == null) {
            lines.add(Component.m_237115_("forge.container.enchant.limitedEnchantability").m_130940_(ChatFormatting.RED));
            return lines;
        }
        if (mc.f_91074_.m_150110_().f_35937_) return lines;
        lines.add(CommonComponents.f_237098_);
        int need = k + 1;
        // Lacking the level cost shows only that requirement; the lapis and level lines appear
        // only when the levels suffice.
        if (mc.f_91074_.f_36078_ < menu.f_39446_[k]) {
            lines.add(Component.m_237110_("container.enchant.level.requirement", menu.f_39446_[k])
                    .m_130940_(ChatFormatting.RED));
        } else {
            MutableComponent lapisLine = need == 1 ? Component.m_237115_("container.enchant.lapis.one")
                    : Component.m_237110_("container.enchant.lapis.many", need);
            lines.add(lapisLine.m_130940_(lapis() >= need ? ChatFormatting.GRAY : ChatFormatting.RED));
            MutableComponent levelLine = need == 1 ? Component.m_237115_("container.enchant.level.one")
                    : Component.m_237110_("container.enchant.level.many", need);
            lines.add(levelLine.m_130940_(ChatFormatting.GRAY));
        }
        // Affordable offers invite a touch.
        if (affordable(k)) lines.add(Component.m_237115_("cinematic.enchanting.touch")
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        return lines;
    }

    @Override
    public Component hint() {
        return Component.m_237115_("cinematic.hint.enchanting");
    }

}
