package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;

/**
 * Looking around during a segment. While active, the mouse orbits a free camera around the
 * player, blended in over the scripted camera pose.
 */
public final class FreeLook {
    private FreeLook() {}

    /** Held or toggled, depending on settings, to look around. */
    public static final KeyMapping LOOK = new KeyMapping("key.cinematic.look",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_LEFT_ALT, "key.categories.cinematic");

    /** Starting yaw offset from the player's facing. */
    private static final float START_TURN = 38f;
    private static final float START_PITCH = 24f;
    /** Starting distance of the camera from the focus point. */
    private static final double START_DISTANCE = 2.5;
    private static final double NEAREST = 1.3;
    private static final double FURTHEST = 4.5;
    /**
     * Blend rate toward or away from the free camera, passed to Anim.approach per frame.
     */
    private static final double RATE = 5.5;

    private static boolean wanted;
    private static double amount;               // 0 scripted camera, 1 free camera
    private static float yaw, pitch;
    private static double distance = START_DISTANCE;
    private static boolean grabbed;

    private static double savedX, savedY;       // cursor position before it was grabbed
    private static double lastX, lastY;

    /** Whether the camera type was switched to third person so the body is drawn. */
    private static boolean third;

    public static double amount() {
        // Callers get the eased blend weight; the raw value moves at a steady rate.
        return Anim.smoother(amount);
    }

    public static boolean looking() {
        return wanted || amount > 0.02;
    }

    /** True once the camera has left the player, so the body has to be drawn again. */
    public static boolean showsBody() {
        return third;
    }

    // ===== input =====

    static boolean keyPressed(int key, int scanCode) {
        if (!LOOK.m_90832_(key, scanCode) || Scene.phase != Scene.Phase.ACTIVE) return false;
        // In hold mode every press turns looking on; in toggle mode it flips.
        wanted = !Settings.lookToggles() || !wanted;
        return true;
    }

    static boolean keyReleased(int key, int scanCode) {
        if (!LOOK.m_90832_(key, scanCode)) return false;
        // In toggle mode release is still consumed but leaves the state as it is.
        if (!Settings.lookToggles()) wanted = false;
        return true;
    }

    static void stop() {
        wanted = false;
    }

    static void scroll(double amount) {
        // Each scroll unit moves the camera 0.35 blocks, kept between 1.3 and 4.5.
        distance = Mth.m_14008_(distance - amount * 0.35, NEAREST, FURTHEST);
    }

    static Component hint() {
        return Component.m_237110_(Settings.lookToggles()
                ? "cinematic.look.toggle" : "cinematic.look.hold", LOOK.m_90863_());
    }

    // ===== per frame =====

    static void frame(double dt) {
        Minecraft mc = Minecraft.m_91087_();

        // Let the mouse go back the moment there is nothing to watch.
        boolean watching = Scene.phase == Scene.Phase.ACTIVE
                && mc.f_91080_ instanceof SceneScreen
                && (mc.m_91302_() || Showcase.ENABLED);
        // Dropping the request here also releases the grabbed cursor in the same frame.
        if (!watching) wanted = false;

        if (wanted && !grabbed) grab(mc);
        else if (!wanted && grabbed) release(mc);

        if (grabbed) {
            double dx = mc.f_91067_.m_91589_() - lastX;
            double dy = mc.f_91067_.m_91594_() - lastY;
            lastX = mc.f_91067_.m_91589_();
            lastY = mc.f_91067_.m_91594_();

            // Uses the player's own mouse sensitivity.
            double s = mc.f_91066_.m_231964_().m_231551_() * 0.6 + 0.2;
            // Sensitivity 0.5 gives s = 0.5, k = 0.5³ × 8 × 0.15 = 0.15 degrees per pixel.
            double k = s * s * s * 8 * 0.15;
            yaw += dx * k;
            // Pitch is held between 20 up and 80 down so the orbit cannot flip over.
            pitch = Mth.m_14036_(pitch + (float) (dy * k), -20f, 80f);
        }

        amount = Anim.approach(amount, wanted ? 1 : 0, RATE, dt);
        // Snaps the tail of the approach to exactly zero so looking() and apply settle.
        if (amount < 0.001 && !wanted) amount = 0;

        // Switch to third person while the camera is far enough out to show the player's body.
        boolean needThird = Scene.station != null
                && (Scene.phase == Scene.Phase.ACTIVE ? amount() > 0.3 : third && outroFar(mc));
        if (needThird != third) {
            third = needThird;
            mc.f_91066_.m_92157_(third ? CameraType.THIRD_PERSON_BACK : CameraType.FIRST_PERSON);
        }
    }

    /**
     * Whether the outro camera is still far enough from the player's eyes to show the body.
     */
    private static boolean outroFar(Minecraft mc) {
        CameraRig.Pose last = CameraRig.last();
        return Scene.phase == Scene.Phase.OUTRO && last != null && mc.f_91074_ != null
                && last.pos().m_82554_(mc.f_91074_.m_146892_()) > 0.7;
    }

    private static void grab(Minecraft mc) {
        savedX = mc.f_91067_.m_91589_();
        savedY = mc.f_91067_.m_91594_();
        // Disabling the cursor at its current spot; the mouse position is read again afterwards as
        // the delta baseline so the first frame has no jump.
        InputConstants.m_84833_(mc.m_91268_().m_85439_(), GLFW.GLFW_CURSOR_DISABLED, savedX, savedY);
        lastX = mc.f_91067_.m_91589_();
        lastY = mc.f_91067_.m_91594_();
        grabbed = true;

        // Start from a fixed offset to where the player is facing when coming from the scripted view.
        if (amount < 0.05 && mc.f_91074_ != null) {
            yaw = mc.f_91074_.m_146908_() + START_TURN;
            pitch = START_PITCH;
            distance = START_DISTANCE;
        }
    }

    private static void release(Minecraft mc) {
        InputConstants.m_84833_(mc.m_91268_().m_85439_(), GLFW.GLFW_CURSOR_NORMAL, savedX, savedY);
        // Put it back where it was, rather than wherever the hidden one wandered to.
        mc.f_91067_.f_91507_ = savedX;
        mc.f_91067_.f_91508_ = savedY;
        grabbed = false;
    }

    static void reset() {
        Minecraft mc = Minecraft.m_91087_();
        wanted = false;
        amount = 0;
        if (grabbed) release(mc);
        if (third) {
            third = false;
            mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        }
    }

    // ===== the camera =====

    /** Applied after the scripted pose, blending towards the free camera by its amount. */
    static CameraRig.Pose apply(CameraRig.Pose scene) {
        double w = amount();
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        ClientStation station = Scene.station;
        if (w <= 0.001 || player == null || station == null || mc.f_91073_ == null) return scene;

        Vec3 focus = focus(player, station);
        Vec3 dir = Vec3.m_82498_(pitch, yaw);

        // Pull the camera in front of any block between it and the focus.
        double d = distance;
        // Casts 0.3 beyond the wanted distance and stops 0.3 short of the hit, but never nearer
        // than 0.5 to the focus.
        BlockHitResult hit = mc.f_91073_.m_45547_(new ClipContext(focus,
                focus.m_82546_(dir.m_82490_(d + 0.3)),
                ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, player));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            d = Math.max(0.5, hit.m_82450_().m_82554_(focus) - 0.3);
        }
        Vec3 orbit = focus.m_82546_(dir.m_82490_(d));

        // Lifts the camera a little midway through the blend.
        Vec3 pos = Anim.lerp(scene.pos(), orbit, w).m_82520_(0, 0.35 * Anim.hump(w), 0);
        // Wrapping the yaw difference to ±180 turns the short way round.
        float turnedYaw = scene.yaw() + Mth.m_14177_(yaw - scene.yaw()) * (float) w;
        return new CameraRig.Pose(pos, turnedYaw,
                Mth.m_14179_((float) w, scene.pitch(), pitch),
                Mth.m_14179_((float) w, scene.roll(), 0f));
    }

    /**
     * The point the camera looks at and orbits: the player's chest, pulled toward the station's
     * work point.
     */
    private static Vec3 focus(LocalPlayer player, ClientStation station) {
        // Lower at a campfire, and while crouching.
        double chest = station instanceof CampfireStation ? 0.45 : (player.m_6047_() ? 0.85 : 1.05);
        // Thirty percent of the way from chest height to the work point.
        return Anim.lerp(player.m_20182_().m_82520_(0, chest, 0), station.workPoint(), 0.3);
    }
}
