package dev.elvovan.cinematic.client;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Computes the camera pose that replaces the live camera while a {@link Scene} is running.
 *
 * <ul>
 *   <li><b>Intro:</b> the camera leaves from the live view (or from a blend with
 *       {@link Scene#transitionFrom}) and moves to the station's pose along a slight arc.</li>
 *   <li><b>Active:</b> the station pose with a slow drift, mouse parallax, camera kick and
 *       free-look.</li>
 *   <li><b>Outro:</b> arcs back to the live camera.</li>
 * </ul>
 *
 * Yaw is always moved the short way round, so the view never spins when the angle wraps.
 */
public final class CameraRig {
    private CameraRig() {}

    /** A camera position with yaw, pitch and roll in degrees. */
    public record Pose(Vec3 pos, float yaw, float pitch, float roll) {}

    @Nullable private static Pose last = null;
    private static double weight = 0;
    private static double parallaxX = 0;
    private static double parallaxY = 0;

    /** Weight of the station view right now; eases in and out with the scene. */
    public static double weight() {
        return weight;
    }

    /** The last pose the rig produced, or {@code null} outside a scene. */
    @Nullable
    public static Pose last() {
        return last;
    }

    /** Roll of the last pose while a scene is active, otherwise zero. */
    public static float roll() {
        return Scene.active() && last != null ? last.roll() : 0;
    }

    /**
     * Override the frame's camera pose.
     *
     * @param vanillaPos the live eye position
     * @return the pose to apply, or {@code null} when no scene is active
     */
    @Nullable
    public static Pose override(Vec3 vanillaPos, float vanillaYaw, float vanillaPitch) {
        ClientStation station = Scene.station;
        if (!Scene.active() || station == null) {
            last = null;
            weight = 0;
            return null;
        }
        Pose vanilla = new Pose(vanillaPos, vanillaYaw, vanillaPitch, 0);
        Pose out;
        switch (Scene.phase) {
            case INTRO -> {
                // Intro progress drives the arc and roll humps from the start, so the camera can
                // lift and roll slightly even before the walk-in has arrived and move is still
                // zero.
                double t = Scene.introProgress();
                // Position and rotation only start moving once the walk-in has arrived;
                // rotation finishes earlier than position.
                double move   = Scene.arrived() ? Anim.inOutCubic(Anim.window(t, Scene.walkShare, 1.0))  : 0;
                double settle = Scene.arrived() ? Anim.inOutCubic(Anim.window(t, Scene.walkShare, 0.82)) : 0;
                Pose destBase = breathe(station.view(), 0);
                Pose destPose = tether(destBase, vanillaPos, station);
                Pose fromPose = Scene.transitionFrom == null ? vanilla
                        : blend(Scene.transitionFrom, vanilla, Scene.released());
                // The arc: position lifts slightly mid-move, and a roll proportional to the
                // turn swings in and out over the same span.
                Vec3 arc = new Vec3(0, (Scene.transition ? 0.020 : 0.045) * Anim.hump(t), 0);
                Vec3 pos = Anim.lerp(fromPose.pos(), destPose.pos(), move).m_82549_(arc);
                // Turned the short way.
                float dYaw = Mth.m_14177_(destPose.yaw() - fromPose.yaw());
                float rarrive = (float) settle;
                float yaw = fromPose.yaw() + dYaw * rarrive;
                float pitch = Mth.m_14179_(rarrive, fromPose.pitch(), destPose.pitch());
                // Roll is 4% of the turn, clamped to 1.6 degrees, so a 90 degree turn peaks at 1.6
                // rather than 3.6, and it returns to zero as the hump ends.
                float settleRoll = (float) (Anim.hump(t)
                        * Mth.m_14008_(dYaw * 0.04, -1.6, 1.6));
                float roll = settleRoll + Mth.m_14179_(rarrive, fromPose.roll(), destPose.roll());
                out = new Pose(pos, yaw, pitch, roll);
                // In a transition the weight cannot drop below what the previous scene still
                // holds: with released() at 0.3 and move at 0.2, weight stays at 0.7.
                weight = Scene.transition ? Math.max(move, 1.0 - Scene.released()) : move;
            }
            case ACTIVE -> {
                // Parallax ramps in over the first 0.6 seconds of the active phase instead of
                // jumping to full strength.
                Pose base = breathe(station.view(), Anim.smoother(Scene.time / 0.6));
                base = tether(base, vanillaPos, station);
                out = FreeLook.apply(kick(base, station.cameraKick()));
                weight = 1.0;
            }
            default -> {
                // OUTRO: arc back to the live camera — position first, then horizon.
                Pose home = Scene.outroFrom != null ? Scene.outroFrom : station.view();
                // The outro is normalised to 1.05 seconds; position starts after 14% of it and the
                // horizon after 20%, so the camera moves before it levels.
                double t = Scene.time / 1.05;
                double move    = Anim.inOutCubic(Anim.window(t, 0.14, 1.0));
                double realign = Anim.inOutCubic(Anim.window(t, 0.20, 1.0));
                // The hump is fed the eased move rather than raw time, so the lift peaks
                // mid-travel and is gone when the camera lands on the eye.
                Vec3 arc = new Vec3(0, 0.030 * Anim.hump(move), 0);
                Vec3 pos = Anim.lerp(home.pos(), vanillaPos, move).m_82549_(arc);
                float yaw = home.yaw() + Mth.m_14177_(vanillaYaw - home.yaw()) * (float) realign;
                float pitch = Mth.m_14179_((float) realign, home.pitch(), vanillaPitch);
                float roll = Mth.m_14179_((float) realign, home.roll(), 0f);
                out = new Pose(pos, yaw, pitch, roll);
                // weight follows the eased move so HUD fade-outs are smooth too
                weight = (1.0 - move) * Scene.outroWeight;
            }
        }
        // Cached so weight(), last() and roll() report this frame's pose to other callers.
        last = out;
        return out;
    }

    /**
     * Blends two poses by u from a to b, turning yaw the short way like the intro and outro.
     */
    private static Pose blend(Pose a, Pose b, double u) {
        float r = (float) u;
        return new Pose(
            Anim.lerp(a.pos(), b.pos(), u),
            a.yaw() + Mth.m_14177_(b.yaw() - a.yaw()) * r,
            Mth.m_14179_(r, a.pitch(), b.pitch()),
            Mth.m_14179_(r, a.roll(), b.roll())
        );
    }

    /**
     * Places the camera through {@link Reach}. For client-only scenes the camera is also
     * kept within 0.35 blocks of the eye and pulled back in front of any block between
     * the eye and the camera.
     */
    private static Pose tether(Pose pose, Vec3 eye, ClientStation station) {
        Pose held = Reach.cameraPose(station, pose, eye);
        if (!Scene.clientOnly()) {
            return held;
        }
        Vec3 offset = held.pos().m_82546_(eye);
        // Caps the offset at 0.35 blocks in its own direction: an offset 1 block long is scaled
        // down to 0.35, a shorter one is kept.
        Vec3 end = eye.m_82549_(offset.m_82553_() > 0.35 ? offset.m_82541_().m_82490_(0.35) : offset);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null && mc.f_91074_ != null) {
            BlockHitResult hit = mc.f_91073_.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, mc.f_91074_));
            if (hit.m_6662_() != HitResult.Type.MISS) {
                // Stop 0.08 blocks short of the hit, or stay at the eye if it is closer than that.
                Vec3 travel = hit.m_82450_().m_82546_(eye);
                // A hit 0.5 blocks out leaves the camera 0.42 blocks from the eye; a hit within
                // 0.08 keeps it at the eye.
                end = eye.m_82549_(travel.m_82553_() > 0.08 ? travel.m_82541_().m_82490_(travel.m_82553_() - 0.08)
                        : Vec3.f_82478_);
            }
        }
        // Only the position is clamped; rotation is what Reach produced.
        return new Pose(end, held.yaw(), held.pitch(), held.roll());
    }

    /**
     * Summed pitch/yaw sine shake scaled by the station's kick. Skipped when the kick is
     * negligible or camera shake is turned off.
     */
    private static Pose kick(Pose p, double k) {
        // The shake frequencies are unrelated, so the summed sines do not settle into a visible
        // repeating pattern.
        if (k <= 0.001 || !Settings.cameraShake()) return p;
        double t = Scene.clock();
        float dy = (float) ((Math.sin(t * 47) + Math.sin(t * 31 + 1.0)) * 0.18 * k);
        float dp = (float) ((Math.sin(t * 53 + 2.0) + Math.sin(t * 29)) * 0.14 * k);
        // Roll follows 40% of the yaw shake so the kick also tilts the horizon a little.
        return new Pose(p.pos(), p.yaw() + dy, p.pitch() + dp, p.roll() + dy * 0.4f);
    }

    /**
     * Life: a slow sinusoidal drift on yaw, pitch and height so the frame is never frozen,
     * plus mouse parallax scaled by {@code weight}.
     */
    private static Pose breathe(Pose p, double weight) {
        if (!Settings.livingCamera()) {
            // Parallax resets while the setting is off.
            parallaxX = 0; parallaxY = 0; return p;
        }
        double t = Scene.clock();
        double dt = Scene.frameDt;
        // Mouse parallax only while the scene is active.
        double[] ndc = Scene.phase == Scene.Phase.ACTIVE ? Picking.mouseNdc() : new double[]{0, 0};
        // Targets are clamped to [-1, 1], so parallax stays within 1.1 degrees of yaw and 0.8 of
        // pitch at full weight.
        parallaxX = Anim.approach(parallaxX, Mth.m_14008_(ndc[0], -1, 1), 4.0, dt);
        parallaxY = Anim.approach(parallaxY, Mth.m_14008_(ndc[1], -1, 1), 4.0, dt);
        Vec3 pos = p.pos().m_82520_(0, Math.sin(t * 1.3) * 0.0035, 0);
        float yaw = p.yaw() + (float) (Math.sin(t * 0.61) * 0.16 + parallaxX * 1.1 * weight);
        float pitch = p.pitch() + (float) (Math.sin(t * 0.83 + 1.1) * 0.13 - parallaxY * 0.8 * weight);
        return new Pose(pos, yaw, pitch, p.roll());
    }

    /**
     * Blend the vanilla FOV toward the station's FOV by the same eased weight that blends
     * position.
     */
    public static double fov(double vanillaFov) {
        ClientStation station = Scene.station;
        // Only a missing station is checked; weight is zero after a scene ends, so the vanilla FOV
        // comes back through the lerp anyway.
        if (station == null) return vanillaFov;
        // Settings.sceneZoom() scales how far the station FOV is applied.
        double zoom = Settings.sceneZoom();
        // The kick narrows the FOV while camera shake is enabled.
        double punch = Settings.cameraShake() ? 7.0 * station.cameraKick() : 0;
        // Free-look fades the scene FOV back toward vanilla.
        double free = 1.0 - FreeLook.amount();
        // weight, zoom and free multiply, so any one at zero gives the vanilla FOV; the kick punch
        // also fades with free-look.
        return Mth.m_14139_(weight * zoom * free, vanillaFov, station.leanFov()) - punch * free;
    }

    /** Drop the cached pose, weight and parallax. */
    public static void reset() {
        last = null;
        weight = 0;
        parallaxX = 0; parallaxY = 0;
    }
}
