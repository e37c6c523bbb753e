package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.elvovan.cinematic.Cinematic;
import dev.elvovan.cinematic.station.StationKind;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundSetBeaconPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.inventory.BeaconMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Beacon: each effect floats around the pyramid, locked tiers dim, and an open
 * effect is {@link #choose chosen} by clicking it. Paying is one click on the
 * offering. Payment and effect choice live in one menu, so the client tracks
 * the choice locally until the beacon is lit.
 */
public final class BeaconStation extends MenuStation<BeaconMenu> implements SpatialTarget {

    // Choose an effect, deposit one payment item, then watch the chosen
    // effects fly into the beacon when it is lit.
    final SpatialEditor gridEditor = new SpatialEditor(this);

    @Override public SpatialEditor layoutEditor() { return gridEditor; }

    /* Tuning */

    static final double HAND_Y = 0.06;
    static final double ITEM_REACH = 0.07;
    static final double LIGHT_LENGTH = 3.0;
    static final double BURST = 0.62;

    public static final ResourceLocation RING =
            Cinematic.id("textures/fx/ring.png");
    public static final ResourceLocation RAY =
            Cinematic.id("textures/fx/ray.png");

    public enum Target { NONE, POWER, PAYMENT, TOP }

    private record Power(MobEffect effect, int tier, boolean secondary, boolean upgrade) {}

    private record Icon(TextureAtlasSprite sprite, Vec3 at, double half,
                        float brightness, float alpha, String label,
                        int labelColor, Vec3 labelAt, float rotation) {}

    private final List<Icon> icons = new ArrayList<>();

    /** The beacon block's centre and the point on its top face. */
    private final Vec3 core;
    private final Vec3 top;

    public Target target = Target.NONE;
    public int hoverPower = -1;

    /** The effects we clicked for — read back from the menu, then tracked locally. */
    @Nullable private MobEffect primary;
    @Nullable private MobEffect secondary;
    private boolean chosenRead;
    private int lastHover = -1;
    private double burstAt = -10.0;
    private float[] burstColor = {1f, 0.95f, 0.7f};
    private ItemStack lightingWith = ItemStack.f_41583_;
    private double pull;

    public BeaconStation(BlockPos pos, Direction side) {
        super(pos, side, BeaconMenu.class, 1);
        this.core = Vec3.m_82512_(pos);
        this.top = core.m_82520_(0, 0.5, 0);
    }

    @Override public StationKind kind() { return StationKind.BEACON; }

    @Override public Vec3 center() { return top; }

    @Override public SoundEvent touchSound() { return SoundEvents.f_11987_; }

    /* Menu reads */

    /** Pyramid tier, 0..4. Each tier unlocks a row of effects. */
    private int levels() { var menu = menu(); return menu == null ? 0 : menu.m_39056_(); }

    private ItemStack payment() { return slot(0); }

    /**
     * Every effect on the pyramid in the vanilla menu. Effects belong to tiers
     * one through four; the upgraded primary is offered as a tier-four secondary
     * once a primary effect is chosen.
     */
    private List<Power> powers() {
        List<Power> list = new ArrayList<>();

        for (int t = 0; t < 3; t++)
            for (var eff : BeaconBlockEntity.f_58646_[t])
                list.add(new Power(eff, t, false, false));

        for (var eff : BeaconBlockEntity.f_58646_[3])
            list.add(new Power(eff, 3, true, false));

        // The upgrade entry exists only while a primary is chosen, so the list length, and every
        // index after the fixed effects, shifts when the primary goes from null to set.
        if (primary != null) list.add(new Power(primary, 3, true, true));

        return list;
    }

    /** An effect is open to the player once its tier is built (the upgrade at tier 4). */
    private boolean open(Power p) {
        // Tiers are 0-based here and levels is 1..4, so tier t needs levels above t; the upgrade
        // uses tier 3 and needs all four levels.
        return p.tier() < levels();
    }

    /** Whether this effect is the current local choice. */
    private boolean chosen(Power p) {
        // A secondary slot matches only when the upgrade flag agrees with whether the effect
        // equals the primary, so the tier-four entry and the upgraded primary entry for the same
        // effect are never both marked chosen.
        return p.secondary() ? p.effect().equals(secondary) && p.upgrade() == p.effect().equals(primary)
                : p.effect().equals(primary);
    }

    /** Whether an effect is actually active (read back from the menu). */
    private boolean active(Power p) {
        var menu = menu();
        if (menu == null) return false;

        // Same rule as chosen, but read from the menu's current primary and secondary rather than
        // the local choice.
        return p.secondary() ? p.effect().equals(menu.m_39058_()) && p.upgrade() == p.effect().equals(menu.m_39057_())
                : p.effect().equals(menu.m_39057_());
    }

    private boolean ready() {
        // Lighting needs a chosen primary, at least one pyramid level and a payment item in slot
        // 0.
        return primary != null && levels() > 0 && !payment().m_41619_();
    }

    /* Geometry */

    Vec3 powerPos(int i) { return layoutPoint(i + 1).m_82520_(0, 0.012 * Math.sin(Scene.clock() * 1.4 + i * 1.7), 0); }

    Vec3 paymentPos() { return layoutPoint(0).m_82520_(0, 0.012 * Math.sin(Scene.clock() * 1.9), 0); }

    /** The point on the beacon's vertical axis at the height of p. */
    private Vec3 beamAt(Vec3 p) { return new Vec3(core.f_82479_, p.f_82480_, core.f_82481_); }

    @Override protected Vec3 restPoint(int slot) { return paymentPos(); }

    /* Stand just off the beacon on the open side. */
    @Override public List<Vec3> approach(LocalPlayer player) {
        // 1.05 blocks out from the centre along the open side, at the player's own height so the
        // path stays level.
        Vec3 stand = new Vec3(core.f_82479_ + side.m_122429_() * 1.05, player.m_20186_(), core.f_82481_ + side.m_122431_() * 1.05);
        // Within 0.06 blocks horizontally the player is treated as already standing there and no
        // walk is returned.
        boolean walk = Math.hypot(stand.f_82479_ - player.m_20185_(), stand.f_82481_ - player.m_20189_()) > 0.06;
        return walk ? List.of(stand) : List.of();
    }

    @Override public CameraRig.Pose lean() {
        // As the pull rises the eye moves back and up, looking down past the
        // beacon top.
        double sway = 1.5 + 1.7 * pull, dropY = 0.62 + 1.5 * pull;
        Vec3 eye = top.m_82549_(side().m_82490_(sway)).m_82520_(0, dropY, 0);
        Vec3 look = top.m_82520_(0, 0.42 - 0.85 * pull, 0).m_82546_(eye);
        float yaw = (float) Math.toDegrees(Math.atan2(-look.f_82479_, look.f_82481_));
        float pitch = (float) -Math.toDegrees(Math.atan2(look.f_82480_, Math.hypot(look.f_82479_, look.f_82481_)));
        return new CameraRig.Pose(eye, yaw, pitch, 0f);
    }

    @Override public double leanFov() { return 60 + 8.0 * pull; }

    /** The camera is free while it is pulled back for the lighting. */
    @Override public boolean freeCamera() { return pull > 0.01; }

    @Override public float bodyPitch() { return 10.0F; }

    @Override public Vec3 rest(boolean right) {
        return top.m_82549_(side().m_82490_(0.86)).m_82549_(right().m_82490_(right ? 0.32 : -0.32)).m_82520_(0, -0.1, 0);
    }

    /* Interaction */

    @Override public void updateCursor(boolean overPanel) {
        clearCursor();
        if (overPanel || menu() == null || moving()) return;

        var mouse = Picking.mouseGui();

        var carried = Hands.carried();

        var list = powers();

        // With a custom layout, the layout's own picking decides the target:
        // slot 0 is the payment, the rest are the effects.
        if (!geometry().equals(SpatialAppearance.VANILLA)) {
            int pick = layoutPick();
            // The pick is offset by one to match powerPos; effects are only targetable with an
            // empty hand.
            if (pick > 0 && pick <= list.size() && carried.m_41619_()) { target = Target.POWER; hoverPower = pick - 1; aim = powerPos(hoverPower); }
            else if (pick == 0) { target = payment().m_41619_() ? (carried.m_41619_() ? Target.NONE : Target.TOP) : Target.PAYMENT; aim = paymentPos(); }
            return;
        }

        // Effects first, so one never hides under the payment icon.
        if (carried.m_41619_()) {
            for (int i = 0; i < list.size(); i++) {
                if (GrindstoneStation.under(mouse, powerPos(i), 0.12)) {
                    target = Target.POWER;
                    hoverPower = i;
                    aim = powerPos(i);
                    return;
                }
            }
        }

        // The offering waiting in the payment slot.
        if (!payment().m_41619_() && GrindstoneStation.under(mouse, paymentPos(), 0.10)) {
            target = Target.PAYMENT;
            aim = paymentPos();
            return;
        }

        // The beacon top, for placing a carried payment.
        if (!carried.m_41619_() && GrindstoneStation.under(mouse, top.m_82520_(0, 0.05, 0), 0.32)) {
            target = Target.TOP;
            aim = paymentPos();
        }
    }

    @Override public void clearCursor() { super.clearCursor(); target = Target.NONE; hoverPower = -1; }

    /* Hands */

    /** Stop the hand short of the aim point, further back for effects. */
    @Override public Vec3 handTarget(Vec3 aim, Vec3 shoulder, boolean carrying, double tap) {
        Vec3 dir = aim.m_82546_(shoulder).m_82541_();
        // Effects float above the beacon, so the hand stops 0.42 short of them; items stop much
        // closer.
        double shortOf = target == Target.POWER ? 0.42 : (carrying ? 0.05 : 0.10);
        return aim.m_82546_(dir.m_82490_(shortOf - 0.05 * tap)).m_82520_(0, -0.03, 0);
    }

    /* Carry on the reach ray. */
    @Override public Vec3 heldItemPoint(Vec3 hand, Vec3 shoulder) {
        Vec3 ray = new Vec3(hand.f_82479_ - shoulder.f_82479_, 0, hand.f_82481_ - shoulder.f_82481_).m_82541_();
        // Lowers the held item 0.04 below the hand.
        return hand.m_82549_(ray.m_82490_(ITEM_REACH)).m_82520_(0, -0.039999999999999994, 0);
    }

    @Override @Nullable public Vec3[] handsOverride() {
        double t = moveTime();
        if (t < 0) return null;

        // Raise the hands, then tuck them away while the light plays, then bring them back.
        double lift = Anim.inOutSine(Anim.window(t, 0.0, BURST));
        // pin rises from 0.57 to 0.87 s and falls from 2.45 s to the end, hiding the hands across
        // the burst.
        double pin   = Anim.smoother(Anim.window(t, 0.57, 0.87))
                * (1.0 - Anim.smoother(Anim.window(t, 2.45, LIGHT_LENGTH)));

        var cam = Picking.camera();
        float look = CameraRig.last() != null ? CameraRig.last().yaw() : 0f;
        var from = new Vec3[2];

        for (int i = 0; i < 2; i++) {
            boolean right = i == 0;
            var rest = rest(right);
            var held = rest.m_82549_(side().m_82490_(-0.12))
                    .m_82549_(right().m_82490_(right ? -0.06 : 0.06)).m_82520_(0, 0.16, 0);
            // Multiplying lift by (1 - pin) lets the raised pose give way to the hidden pose
            // rather than stack with it.
            var driven = Anim.lerp(rest, held, lift * (1 - pin));
            from[i] = Anim.lerp(driven, Hands.hidden(right, cam, look), pin);
        }
        return from;
    }

    @Override public double handsStiffness() { return 22; }

    /* Interaction */

    @Override protected void act(int button, boolean shift) {
        switch (target) {
            case POWER -> choose(hoverPower);
            case PAYMENT -> {
                // A plain left click with an empty hand lights the beacon when ready; any other
                // click on the payment takes it back through the slot.
                if (button == 0 && !shift && Hands.carried().m_41619_() && ready()) light();
                else slotClick(0, 0, false);
            }
            case TOP -> {
                // Only items in the beacon payment tag are placed; anything else is refused before
                // the slot is clicked.
                if (!Hands.carried().m_204117_(ItemTags.f_13164_)) { deny(); return; }
                slotClick(0, 1, false);
                Scene.sound(SoundEvents.f_144243_, 0.6f, 1.2f);
            }
            default -> {}
        }
    }

    /** Select an effect; an upgraded secondary follows a newly chosen primary. */
    private void choose(int i) {
        var list = powers();

        // hoverPower can outlast a change in the list length, so out-of-range indices are ignored.
        if (i < 0 || i >= list.size()) return;

        var power = list.get(i);
        if (!open(power)) { deny(); return; }

        if (power.secondary()) secondary = power.effect();
        else {
            // If the secondary was the upgraded primary, it follows the new primary so the upgrade
            // stays attached rather than pointing at an effect no longer chosen.
            boolean chainedUpgrade = secondary != null && secondary.equals(primary);
            primary = power.effect();
            if (chainedUpgrade) secondary = primary;
        }
        Scene.sound(SoundEvents.f_11739_, 0.35f, 1.6f);
        Scene.sound(SoundEvents.f_144243_, 0.5f, 1.4f + power.tier() * 0.15f);

        float[] c = color(power.effect());
        Fx.motes(powerPos(i), 0.06, 10, c[0], c[1], c[2], 0.15);
    }

    /** Start the lighting move; the choice is sent to the server when the burst fires. */
    private void light() {
        var effect = primary;
        // The secondary is sent only with a full four-tier pyramid; below that it goes as empty
        // even if one was picked locally.
        var secondary = levels() >= 4 ? this.secondary : null;
        // Copied so the payment can still be drawn flying into the beacon after the server drains
        // the slot.
        lightingWith = payment().m_41777_();
        burstColor = color(effect);

        Scene.sound(SoundEvents.f_11737_, 1.0f, 1.4f);
        Scene.sound(SoundEvents.f_276532_, 0.9f, 0.8f);

        // The packet is sent from the callback at BURST seconds, not at the click, so the server
        // change lands when the burst plays.
        startMove(LIGHT_LENGTH, BURST, () -> {
            var mc = Minecraft.m_91087_();
            if (mc.m_91403_() != null)
                mc.m_91403_().m_104955_(new ServerboundSetBeaconPacket(
                        Optional.ofNullable(effect), Optional.ofNullable(secondary)));

            burstAt = Scene.clock();
            burst(core, burstColor, levels());
            Scene.sound(SoundEvents.f_11736_, 1.0f, 1.1f);
            Scene.sound(SoundEvents.f_11930_, 0.6f, 0.8f);
            Scene.sound(SoundEvents.f_144243_, 1.0f, 0.6f);
        });
    }

    /**
     * The particles of the lighting: an outward shell of sparks, a column
     * thrown straight up, and motes rising around the pyramid, spread wider
     * the more levels it has.
     */
    static void burst(Vec3 core, float[] c, int levels) {
        var rnd = Fx.RANDOM;
        // The shell: sparks driven outward in a flattened sphere.
        for (int i = 0; i < 170; i++) {
            double ang = rnd.m_188500_() * Math.PI * 2;
            double up = -0.15 + rnd.m_188500_() * 0.75;
            Vec3 dir = new Vec3(Math.cos(ang), up, Math.sin(ang)).m_82541_();
            double speed = 2.5 + rnd.m_188500_() * 4.5;
            float w = rnd.m_188501_() * 0.6f; // random whitening
            Fx.spark(core.m_82549_(dir.m_82490_(0.3)),
                    dir.m_82490_(speed), 0.55 + rnd.m_188500_() * 0.7,
                    0.012f + rnd.m_188501_() * 0.010f,
                    c[0] + (1 - c[0]) * w, c[1] + (1 - c[1]) * w, c[2] + (1 - c[2]) * w, 1.2, 0.05);
        }

        // The column: sparks thrown straight up out of the beacon.
        for (int i = 0; i < 70; i++) {
            Vec3 at = core.m_82520_(rnd.m_188583_() * 0.12, 0.4, rnd.m_188583_() * 0.12);
            Fx.spark(at,
                    new Vec3(rnd.m_188583_() * 0.15, 4.0 + rnd.m_188500_() * 9.0, rnd.m_188583_() * 0.15),
                    1.2 + rnd.m_188500_() * 0.8, 0.020f + rnd.m_188501_() * 0.020f,
                    c[0], c[1], c[2], -2.0, 0.07);
        }

        // Motes drifting up around and below the beacon, over the pyramid's tiers.
        for (int i = 0; i < 40 + 20 * levels; i++) {
            double a = rnd.m_188500_() * Math.PI * 2;
            double r = 0.8 + rnd.m_188500_() * (1.5 + levels);
            Vec3 at = core.m_82520_(Math.cos(a) * r, -rnd.m_188500_() * levels * 0.8 + 0.2, Math.sin(a) * r);
            Fx.spark(at,
                    new Vec3(0, 0.15 + rnd.m_188500_() * 0.3, 0),
                    1.2 + rnd.m_188500_() * 1.4, 0.015f + rnd.m_188501_() * 0.020f,
                    c[0], c[1], c[2], -0.1, 0.0);
        }
    }

    @Override protected void deny() {
        denyAt = Scene.clock();
        Scene.sound(SoundEvents.f_11738_, 0.3f, 1.6f);
    }

    static float[] color(@Nullable MobEffect e) {
        // Fall back to a warm beacon glow (#FFF2B0) when no effect is selected.
        int c = e == null ? 0xFFF2B0 : e.m_19484_();
        float r = ((c >> 16) & 0xFF) / 255f, g = ((c >> 8) & 0xFF) / 255f, b = (c & 0xFF) / 255f;
        // Channels are scaled so the brightest becomes 1, keeping hue at full brightness; the 0.1
        // floor stops near-black colours from blowing up, e.g. 0x101010 stays at about 0.63 each.
        float max = Math.max(0.1f, Math.max(r, Math.max(g, b)));
        return new float[]{ r / max, g / max, b / max };
    }

    @Override public double cameraKick() {
        double mb = Scene.clock() - burstAt;
        double t = moveTime();
        // The camera settles by up to 0.25 while the light builds, then the burst kick decays as
        // exp(-3.2 s) over 1.2 s, whichever is larger.
        double seat = (t >= 0 && t < BURST) ? 0.25 * Anim.smoother(t / BURST) : 0;
        return Math.max(seat, (mb >= 0 && mb < 1.2) ? Math.exp(-mb * 3.2) : 0);
    }

    @Override public double flash() {
        double mb = Scene.clock() - burstAt;
        // A quadratic fade from 0.32 to 0 over 0.6 s after the burst.
        return (mb >= 0 && mb < 0.6) ? Math.pow(1 - mb / 0.6, 2) * 0.32 : 0;
    }

    // The burst colour, lightened toward white.
    @Override public int flashColor() {
        // Each channel maps 0..1 to 153..255, so the flash is never darker than a pale tint.
        int r = Math.round(255 * (0.6f + 0.4f * burstColor[0]));
        int g = Math.round(255 * (0.6f + 0.4f * burstColor[1]));
        int b = Math.round(255 * (0.6f + 0.4f * burstColor[2]));
        return (r << 16) | (g << 8) | b;
    }

    /* Frame */

    @Override public void tick() {
        var menu = menu();
        if (menu == null) return;

        // The menu is read only once; after that primary and secondary are owned locally, so later
        // menu changes do not overwrite a choice in progress.
        if (!chosenRead) { chosenRead = true; primary = menu.m_39057_(); secondary = menu.m_39058_(); }

        if (hoverPower != lastHover && hoverPower >= 0)
            Scene.sound(SoundEvents.f_144243_, 0.25f, 1.7f + hoverPower * 0.06f);
        lastHover = hoverPower;

        // The offering sparkles, in the chosen effect's colour once it can be lit.
        if (!payment().m_41619_() && Minecraft.m_91087_().f_91074_.f_19797_ % 4 == 0) {
            float[] c = ready() ? color(primary) : new float[]{1f, 0.9f, 0.6f};
            Fx.motes(paymentPos(), 0.06, 1, c[0], c[1], c[2], 0.1);
        }
    }

    @Override void frame() {
        super.frame();

        // Pull the camera back during the lighting, then let it return.
        double t = moveTime();
        double f = t < 0 ? 0
                : Anim.smoother(Anim.window(t, 0.57, 1.07)) * (1.0 - Anim.smoother(Anim.window(t, 1.80, 2.65)));
        // Eased toward the target instead of set, so ending a move does not snap the camera.
        pull = Anim.approach(pull, f, 5.0, Scene.frameDt);

        // Sparks drawn in toward the core while the light builds.
        if (t >= 0 && t < BURST && Fx.RANDOM.m_188500_() < Scene.frameDt * 40) {
            var d = new Vec3(Fx.RANDOM.m_188583_(),
                    Fx.RANDOM.m_188583_() * 0.6,
                    Fx.RANDOM.m_188583_()).m_82541_();
            double life = 0.35 + Fx.RANDOM.m_188500_() * 0.2;
            double r = 0.7 + Fx.RANDOM.m_188500_() * 0.4;
            // Inward speed is 1.5 times the distance over the life, so each spark passes the core
            // before it expires.
            Fx.spark(core.m_82549_(d.m_82490_(r)), d.m_82490_(-r / life * 1.5),
                    life, 0.012f + Fx.RANDOM.m_188501_() * 0.010f,
                    burstColor[0], burstColor[1], burstColor[2], 0.0, 0.04);
        }
    }

    /* Rendering */

    @Override public void renderScene(PoseStack pose, MultiBufferSource bufs, Camera camera, int light) {
        Vec3 camPos = camera.m_90583_();
        double now = Scene.clock();

        double time = moveTime();

        // While leaving, draw the departing state instead of the payment.
        if (outro()) {
            drawLeaving(pose, bufs, camera, light);
        } else {
            // The payment, lifted to the beacon, spinning up as it is drained.
            var pay = (time >= 0 && time < BURST) ? lightingWith : payment();
            if (!pay.m_41619_()) {
                double lift = time >= 0
                        ? Anim.inCubic(Anim.window(time, 0.05, BURST)) : 0;
                Vec3 at = Anim.lerp(paymentPos(), core.m_82549_(side().m_82490_(0.1)).m_82520_(0, 0.1, 0), lift);
                // Spin grows with the square of lift, so the payment whirls fastest just before it
                // reaches the core.
                float spin = (float) (now * 50 + (time >= 0 ? 1500 * lift * lift : 0));
                float glow = (float) (0.22 + 0.5 * lift);

                float[] c = (ready() || time >= 0 ? burstColor(time) : new float[]{1f, 0.85f, 0.5f});
                EnchantFx.billboard(pose, bufs, camera, at, 0.14 + 0.1 * lift, now * 0.5, EnchantFx.GLOW,
                        c[0] * glow, c[1] * glow, c[2] * glow);

                EnchantStation.drawFloating(pose, bufs, camPos, pay, at, spin + (float) geometry().rotation(0), (float) (0.26 * geometry().scale(0) * (1 - 0.7 * lift)));
            }
        }

        // A ring on the beacon top marks where payment goes, while the slot is empty.
        double introP = Scene.phase == Scene.Phase.INTRO
                ? Anim.smoother(Anim.window(Scene.introProgress(), 0.40, 1.0))
                : (outro() ? 1.0 - Anim.smoother(Scene.time / 0.50) : 1.0);
        // The ring is hidden once a move starts, while the slot still holds the copied payment.
        if (introP > 0.01 && payment().m_41619_() && time < 0) {
            float a = (float) ((0.22 + 0.06 * Math.sin(now * 2)) * introP
                    * (Hands.carried().m_204117_(ItemTags.f_13164_) ? 1.8 : 1));
            EnchantFx.disc(pose, bufs, camPos, top.m_82549_(side().m_82490_(0.27)).m_82520_(0, 0.004, 0), 0.17,
                    now * 0.4, RING, a, a * 0.85f, a * 0.55f);
        }

        drawLight(pose, bufs, camera);
    }

    /** The colour the station is currently expressing (chosen effect before the light). */
    private float[] burstColor(double time) { return time >= 0 ? burstColor : color(primary); }

    /** The core's glow while the light builds, then the burst. */
    private void drawLight(PoseStack pose, MultiBufferSource bufs, Camera camera) {
        double now = Scene.clock();

        double time = moveTime();

        float[] c = burstColor;

        // Glow growing while the lighting builds.
        if (time >= 0 && time < BURST) {
            float g = (float) (0.6 * Anim.smoother(time / BURST));
            EnchantFx.billboard(pose, bufs, camera, core, 0.5 + 0.3 * g,
                    now, EnchantFx.GLOW, c[0] * g, c[1] * g, c[2] * g);
        }

        double mb = now - burstAt;

        // Burst visuals last 2.4 s; burstAt starts at -10 so nothing is drawn before the first
        // lighting.
        if (mb < 0 || mb > 2.4) return;
        drawBurst(pose, bufs, camera, core, mb, c, levels());
    }

    /**
     * The burst visuals, shared with onlookers: a flash at the core, rings
     * spreading down the pyramid's tiers, rays thrown out, and a beam upward.
     */
    static void drawBurst(PoseStack pose, MultiBufferSource bufs, Camera camera,
            Vec3 core, double mb, float[] c, int levels) {
        Vec3 camPos = camera.m_90583_();
        float glass = (float) Math.exp(-mb * 2.5);
        EnchantFx.billboard(pose, bufs, camera, core, 0.9 * glass + 0.3, mb, EnchantFx.GLOW,
                c[0] * glass, c[1] * glass, c[2] * glass);

        // Expanding rings, one block lower and a little later for each tier.
        int rings = Math.max(1, levels);
        for (int i = 0; i <= rings; i++) {
            double t = mb - i * 0.09;
            if (t < 0 || t > 1.2) continue;
            double expand = 0.4 + i + 4.5 * Anim.outCubic(t / 1.2);
            float fade = (float) ((1.0 - Anim.smoother(t / 1.2)) * (i == 0 ? 1.0 : 0.7));
            var ringAt = new Vec3(core.f_82479_, core.f_82480_ - 0.5 - i + 0.02, core.f_82481_);
            EnchantFx.disc(pose, bufs, camPos, ringAt, expand, mb * 0.3,
                    RING, c[0] * fade, c[1] * fade, c[2] * fade);
        }

        // Rays thrown outward from the core, tilted slightly upward.
        double outKick = Anim.outCubic(Anim.window(mb, 0.0, 0.55));
        float rayFade = (float) (1.0 - Anim.smoother(Anim.window(mb, 0.2, 1.3)));

        if (rayFade > 0.01) {
            var vc = bufs.m_6299_(RenderType.m_110488_(RAY));
            for (int i = 0; i < 24; i++) {
                // 24 rays spaced 15 degrees apart, with a fixed per-index jitter so the pattern
                // does not shimmer frame to frame.
                double ang = Math.PI * i / 12 + 0.13 * Math.sin(i * 3.7);
                // The modulo terms give each ray a repeatable length and width from its index
                // instead of a random draw.
                double len = (1.4 + 1.2 * ((i * 7) % 5) / 4.0) * (0.3 + 2.6 * outKick);
                double wid = 0.12 + 0.08 * ((i * 3) % 4) / 3.0;
                var dir = new Vec3(Math.cos(ang), 0.1 + 0.08 * ((i * 5) % 3), Math.sin(ang)).m_82541_();
                float w = 0.45f;
                ray(pose, vc, camPos, core.m_82549_(dir.m_82490_(0.3)), dir, len, wid,
                        (c[0] + (1 - c[0]) * w) * rayFade, (c[1] + (1 - c[1]) * w) * rayFade,
                        (c[2] + (1 - c[2]) * w) * rayFade);
            }
        }

        // The beam upward from the core: flares, then fades.
        float beam = (float) (Anim.smoother(Anim.window(mb, 0.0, 0.12))
                * (1.0 - Anim.smoother(Anim.window(mb, 0.4, 2.4))));

        if (beam > 0.01) {
            EnchantFx.beam(pose, bufs, camPos, core.m_82520_(0, 0.3, 0), 48, 0.5 + 0.9 * beam,
                    mb * 2, c[0] * beam, c[1] * beam, c[2] * beam);
            EnchantFx.beam(pose, bufs, camPos, core.m_82520_(0, 0.3, 0), 48, 0.22,
                    -mb * 3, beam, beam, beam);
        }
    }

    /** One ray: a quad along dir turned toward the camera, drawn double-sided. */
    private static void ray(PoseStack pose, VertexConsumer vc, Vec3 camPos, Vec3 from, Vec3 dir,
                            double len, double width, float r, float g, float b) {
        // The width axis is perpendicular to both the ray and the view line, so the quad faces the
        // camera.
        var side = dir.m_82537_(from.m_82546_(camPos)).m_82541_().m_82490_(width / 2.0);
        var end = from.m_82549_(dir.m_82490_(len));
        var corners = new Vec3[]{ from.m_82546_(side), end.m_82546_(side), end.m_82549_(side), from.m_82549_(side) };
        float[][] uv = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        int cr = channel(r), cg = channel(g), cb = channel(b);
        // Both windings are emitted so the quad shows from either side without disabling culling.
        for (int[] face : new int[][]{{0, 1, 2, 3}, {3, 2, 1, 0}}) {
            for (int i : face) {
                var p = corners[i].m_82546_(camPos);
                vc.m_252986_(pose.m_85850_().m_252922_(), (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                        .m_6122_(cr, cg, cb, 255).m_7421_(uv[i][0], uv[i][1])
                        .m_86008_(OverlayTexture.f_118083_)
                        .m_85969_(0xF000F0).m_252939_(pose.m_85850_().m_252943_(), 0, 1, 0).m_5752_();
            }
        }
    }

    private static int channel(float v) { return Math.max(0, Math.min(255, Math.round(v * 255))); }

    @Override public void renderWorld(PoseStack pose, MultiBufferSource bufs, Vec3 camera, int light) {
        layoutEditor().renderWorld(pose, bufs, camera, light);
        var menu = menu();

        if (menu == null) return;
        var cam = Minecraft.m_91087_().f_91063_.m_109153_();

        icons.clear();

        double now = Scene.clock();
        double time = moveTime();
        double emerge = Anim.outBack(Anim.window(Scene.time, 0, 0.5), 1.4);

        var list = powers();

        for (int i = 0; i < list.size(); i++) {
            var power = list.get(i);
            boolean chosen = chosen(power);

            // Only the chosen effects travel into the beacon; the rest dim.
            double fly = (time >= 0 && chosen) ? Anim.inOutCubic(Anim.window(time, 0.1, BURST)) : 0;
            double gone = (time >= 0 && !chosen)
                    ? 1.0 - 0.7 * Anim.smoother(Anim.window(time, 0, 0.4))
                    * (1.0 - Anim.smoother(Anim.window(time, 1.8, LIGHT_LENGTH))) : 1;

            // Fully arrived effects are skipped, which also keeps them out of icons for the screen
            // pass.
            if (fly >= 0.999) continue; // already in the beacon

            Vec3 at = Anim.lerp(powerPos(i), top.m_82520_(0, 0.2, 0), fly);

            drawPower(pose, bufs, cam, power, at, (float) (emerge * (1 - 0.6 * fly) * gone),
                    i == hoverPower, chosen, active(power), open(power));
        }

        // Highlight the beacon top while a carried item is over it; red when it can't pay.
        if (target == Target.TOP && aim != null) {
            boolean can = Hands.carried().m_204117_(ItemTags.f_13164_);
            float a = (float) (0.25 + 0.08 * Math.sin(now * 5));
            EnchantFx.disc(pose, bufs, camera, top.m_82549_(side().m_82490_(0.27)).m_82520_(0, 0.006, 0),
                    0.20, -now, RING, a, can ? a * 0.85f : a * 0.2f, can ? a * 0.5f : a * 0.2f);
        }
    }

    private void drawPower(PoseStack pose, MultiBufferSource bufs, Camera camera,
                           Power p, Vec3 at, float emerge, boolean hover, boolean chosen, boolean active, boolean open) {
        if (emerge <= 0.01f) return;

        double now = Scene.clock();

        // Indices are 1-based to match the layout points, where 0 is the payment.
        int i = powers().indexOf(p) + 1;

        float[] c = color(p.effect());

        // Locked effects stay visible so the next tier is legible, but they do
        // not glow like options the player can choose.
        float alpha = open ? ((chosen ? 1.0f : (hover ? 0.85f : (active ? 0.65f : 0.45f)))) : 0.14f;
        alpha *= emerge;
        double size = 0.10 * geometry().scale(i) * emerge * (hover && open ? 1.15 : 1) * (chosen ? 1.10 : 1);

        Fx.shade(pose, bufs, camera, at, size * 1.4, 0.75f * emerge);

        // A chosen effect links to the beacon's axis with a thin ray.
        if (chosen) {
            var to = beamAt(at);
            var d = to.m_82546_(at);
            ray(pose, bufs.m_6299_(RenderType.m_110488_(RAY)), camera.m_90583_(),
                    at, d.m_82541_(), d.m_82553_(), 0.05, c[0] * 0.6f * emerge, c[1] * 0.6f * emerge, c[2] * 0.6f * emerge);
        }

        // Glow aura + spinning ring + icon.
        EnchantFx.billboard(pose, bufs, camera, at, size * 2.0, 0,
                EnchantFx.GLOW, c[0] * alpha * 0.35f, c[1] * alpha * 0.35f, c[2] * alpha * 0.35f);

        double spin = now * (chosen ? 1.2 : 0.35) * (p.tier() % 2 == 0 ? 1 : -1)
                + Math.toRadians(geometry().rotation(i));
        EnchantFx.billboard(pose, bufs, camera, at, size * 1.3, spin,
                chosen ? EnchantFx.CIRCLE : RING, c[0] * alpha, c[1] * alpha, c[2] * alpha);

        // Tier badges (I/II/III/IV) on locked effects, "II" on the upgrade.
        String label = open && !p.upgrade() ? "" : p.upgrade() ? "II" : ("I".repeat(p.tier() + 1)).replace("IIII", "IV");

        icons.add(new Icon(Minecraft.m_91087_().m_91306_().m_118732_(p.effect()), at, size * 0.7,
                open ? 1.0f : 0.35f, emerge, label, open ? 0xFFF2C0 : 0x9A9AA6,
                at.m_82520_(0, -size * 1.62, 0), (float) geometry().rotation(i)));

        // A shimmer off a chosen effect.
        if (chosen && Fx.RANDOM.m_188500_() < Scene.frameDt * 6) {
            double a = Fx.RANDOM.m_188500_() * Math.PI * 2;
            Fx.spark(at.m_82520_(Math.cos(a) * size, Math.sin(a) * size, 0), new Vec3(0, 0.05, 0),
                    0.6, 0.008f, c[0], c[1], c[2], -0.05, 0);
        }
    }

    @Override public void renderScreen(GuiGraphics gg, Font f, float pa) {
        if (Scene.phase != Scene.Phase.ACTIVE) return;
        Vector3f up = Minecraft.m_91087_().f_91063_.m_109153_().m_253028_();
        Vec3 upward = new Vec3(up.x(), up.y(), up.z());

        for (var ic : icons) {
            var c = Picking.toGui(ic.at());
            var edge = Picking.toGui(ic.at().m_82549_(upward.m_82490_(ic.half())));
            if (c == null || edge == null) continue;

            // GUI pixels per block at this depth, measured along the camera's up vector so
            // on-screen size follows distance.
            double perBlock = Math.hypot(edge[0] - c[0], edge[1] - c[1]) / ic.half();
            float a = Math.min(1f, ic.alpha()) * pa;
            gg.m_280168_().m_85836_();
            gg.m_280168_().m_85837_(c[0], c[1], 0);
            gg.m_280168_().m_252781_(Axis.f_252403_.m_252977_(-ic.rotation()));
            // The sprite is drawn 18 wide, so dividing by 9 makes its half-width equal the icon's
            // world half-size.
            float scale = (float) (ic.half() * perBlock / 9.0);
            gg.m_280168_().m_85841_(scale, scale, 1);
            gg.m_280565_(-9, -9, 0, 18, 18, ic.sprite(), ic.brightness(),
                    ic.brightness(), ic.brightness(), a);
            gg.m_280168_().m_85849_();

            var t = ic.label().isEmpty() ? null : Picking.toGui(ic.labelAt());

            if (t != null) {
                gg.m_280168_().m_85836_();
                gg.m_280168_().m_85837_(t[0], t[1], 0);
                float s = (float) (0.0055 * ic.alpha() * perBlock);
                gg.m_280168_().m_85841_(s, s, 1);
                // Label alpha is floored at 8 because text with near-zero alpha can render fully
                // opaque.
                int alpha8 = Math.max(8, Math.round(220f * a));
                gg.m_280056_(f, ic.label(), -f.m_92895_(ic.label()) / 2, -4,
                        (alpha8 << 24) | ic.labelColor(), false);
                gg.m_280168_().m_85849_();
            }
        }

        layoutEditor().render(gg, f, pa);
    }

    /** Draws a beacon's stored payment floating in its slot position. */
    static void drawContents(PoseStack pose, MultiBufferSource bufs, Camera camera,
            BlockPos pos, Direction side, List<ItemStack> contents) {
        if (contents.isEmpty() || contents.get(0).m_41619_()) return;
        Vec3 at = RemainingLayouts
                .point(StationKind.BEACON, Vec3.m_82539_(pos).m_82520_(0, 1.0, 0), side, 0)
                .m_82520_(0, 0.012 * Math.sin(Scene.clock() * 1.9), 0);
        EnchantFx.billboard(pose, bufs, camera, at, 0.14,
                Scene.clock() * 0.5, EnchantFx.GLOW, 0.22f, 0.19f, 0.11f);
        EnchantStation.drawFloating(pose, bufs, camera.m_90583_(), contents.get(0),
                at, (float) (Scene.clock() * 50),
                0.26f * RemainingLayouts.scale(StationKind.BEACON, 0));
    }

    /** The lighting burst as seen by onlookers, driven by its age. */
    static void onlookerFx(PoseStack pose, MultiBufferSource bufs, Camera camera, BlockPos pos, double age, double dt) {
        Vec3 c = Vec3.m_82512_(pos);
        float[] col = {1f, 0.92f, 0.62f};
        // The particle burst fires once, on the first frame whose age is within 1.5 frame steps of
        // zero.
        if (age >= 0 && age < dt * 1.5) burst(c, col, 2);
        // Onlookers do not know the pyramid or effect, so a fixed warm colour and two levels are
        // assumed.
        if (age >= 0 && age < 2.4) drawBurst(pose, bufs, camera, c, age, col, 2);
    }

    /* Tooltips */

    @Override @Nullable public List<Component> tooltip(ItemStack carried) {
        var gm = Picking.mouseGui();
        // An open layout editor's tooltip takes priority over station tooltips.
        var layoutTip = layoutEditor().tooltip(gm[0], gm[1]); if (layoutTip != null) return layoutTip;
        var mc = Minecraft.m_91087_();

        switch (target) {
            case POWER -> {
                var list = powers();
                if (hoverPower < 0 || hoverPower >= list.size()) return null;

                var p = list.get(hoverPower);
                List<Component> lines = new ArrayList<>();

                Component name = Component.m_237115_(p.effect().m_19481_());
                lines.add(p.upgrade() ? name.m_6881_().m_130946_(" II") : name);
                lines.add(Component.m_237115_(p.secondary() ? "block.minecraft.beacon.secondary" : "block.minecraft.beacon.primary")
                        .m_130940_(ChatFormatting.DARK_GRAY));

                if (levels() == 0) lines.add(Component.m_237115_("cinematic.beacon.no_pyramid").m_130940_(ChatFormatting.RED));
                else if (!open(p)) lines.add(Component.m_237110_("cinematic.beacon.needs", p.tier() + 1).m_130940_(ChatFormatting.RED));
                else if (chosen(p)) lines.add(Component.m_237115_("cinematic.beacon.chosen").m_130940_(ChatFormatting.GOLD));
                else lines.add(Component.m_237115_("cinematic.beacon.choose").m_130940_(ChatFormatting.GRAY));
                if (active(p)) lines.add(Component.m_237115_("cinematic.beacon.active").m_130940_(ChatFormatting.AQUA));
                return lines;
            }
            case PAYMENT -> {
                // The item's own tooltip comes first, then the lighting state and the take hint.
                List<Component> lines = new ArrayList<>(Screen.m_280152_(mc, payment()));
                if (ready()) lines.add(Component.m_237115_("cinematic.beacon.light").m_130940_(ChatFormatting.GOLD));
                else lines.add(Component.m_237115_(levels() == 0 ? "cinematic.beacon.no_pyramid" : "cinematic.beacon.pick_first")
                        .m_130940_(ChatFormatting.YELLOW));
                lines.add(Component.m_237115_("cinematic.beacon.take").m_130940_(ChatFormatting.GRAY));
                return lines;
            }
            case TOP -> {
                return carried.m_204117_(ItemTags.f_13164_)
                        ? List.of(Component.m_237115_("cinematic.beacon.pay").m_130940_(ChatFormatting.GRAY))
                        : List.of(Component.m_237115_("cinematic.beacon.refuse").m_130940_(ChatFormatting.RED));
            }
            default -> { return null; }
        }
    }

    @Override public Component hint() { return Component.m_237115_("cinematic.hint.beacon"); }

    @Override public void beforeFrame() { layoutEditor().frame(); }

    @Override public void onEnd() { layoutEditor().cancel(); super.onEnd(); }

    @Override public boolean busy() { return super.busy() || layoutEditor().editing(); }

    @Override public boolean showsInventory() { return !layoutEditor().visible(); }

    @Override public List<Vec3> workSamples() {
        return RemainingLayouts.samples(this, super.workSamples());
    }
}
