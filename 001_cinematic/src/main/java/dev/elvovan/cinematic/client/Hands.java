package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The player's own arms at a station, drawn with the player's skin (see {@link ArmMesh}). Both
 * hands fly in from a hidden pose during the intro, follow the aim while active, and leave again
 * in the outro.
 *
 * <p>While active, one hand works (follows the aim, clamped to the station's reach) and the other
 * idles at its rest spot; which hand works switches on the aim's lateral position, with
 * hysteresis.</p>
 */
public final class Hands
{
    private Hands() {}

    // -- Geometry ---------------------------------------------------------------------------------

    /** Uniform scale applied to the player-model arm. */
    static final float ARM_SCALE = 0.55f;

    /** Spring-smoothed hand positions. */
    private static final Anim.Spring3 RIGHT = new Anim.Spring3(), LEFT = new Anim.Spring3();
    /** Outro start poses: the active positions, sampled when the outro begins. */
    private static Vec3 outroR = Vec3.f_82478_, outroL = Vec3.f_82478_;
    /** Intro start poses carried over from the previous station, or {@code null} to start from
     *  the hidden pose. */
    private static Vec3 fromR, fromL;
    /** Whether each arm has landed during this intro (one touch sound per arm). */
    private static boolean leftLanded, rightLanded;

    static void begin()
    {
        leftLanded = false; rightLanded = false;
        // tapAt = -10 puts the last tap far enough in the past that no bob is active.
        fromR = null; fromL = null; leftWorks = false; tapAt = -10.0;
    }

    static void enterActive()
    {
        // Snaps rather than springs, so the active phase starts at rest with no spring lag from
        // intro positions.
        RIGHT.snap(Scene.station.rest(true)); LEFT.snap(Scene.station.rest(false));
    }

    /** Lets an already-arrived arm carry itself to the new target. */
    static void beginTransition()
    {
        // Current positions become intro start poses. arrive() uses them only while
        // Scene.transition is set.
        fromR = RIGHT.pos(); fromL = LEFT.pos();
        leftLanded = false; rightLanded = false; leftWorks = false; tapAt = -10.0;
    }

    static void beginOutro() { outroR = RIGHT.pos(); outroL = LEFT.pos(); }

    /** Starts the working hand's short tap bob. */
    static void tap() { tapAt = Scene.clock(); }

    /**
     * The shoulder: beside and below the camera, nudged slightly forward.
     */
    static Vec3 shoulder(boolean right, Vec3 camera, float cameraYaw)
    {
        Vec3 fwd = Scene.yawForward(cameraYaw);
        // Horizontal right vector: forward rotated 90° about the vertical axis.
        Vec3 rightDir = new Vec3(-fwd.f_82481_, 0, fwd.f_82479_);
        // 0.38 to the side, 0.46 down and 0.08 forward from the camera.
        return camera.m_82549_(rightDir.m_82490_(right ? 0.38 : -0.38)).m_82520_(0, -0.46, 0)
            .m_82549_(fwd.m_82490_(0.08));
    }

    /**
     * Parking spot for an arm that is not at the station: a little in front of and below the
     * shoulder.
     */
    static Vec3 hidden(boolean right, Vec3 camera, float cameraYaw)
    {
        return shoulder(right, camera, cameraYaw)
            .m_82549_(Scene.yawForward(cameraYaw).m_82490_(0.10)).m_82520_(0, -0.05, 0);
    }

    // -- Animation --------------------------------------------------------------------------------

    /** Whether the {@link #LEFT} arm is the working one. */
    private static boolean leftWorks;
    /** Clock time of the last tap. */
    private static double tapAt = -10;

    static void update(Vec3 camera, float cameraYaw)
    {
        ClientStation sta = Scene.station;
        if (sta == null) return;
        double dt = Scene.frameDt;

        switch (Scene.phase)
        {
            case INTRO -> {
                double u = Scene.introProgress();
                // Arms carried over from a previous station start earlier; the right hand lands
                // slightly ahead of the left.
                boolean k = fromR != null && Scene.transition;
                // Window bounds are fractions of intro progress. A carried-over arm starts at 0.08
                // instead of 0.42, and the left starts later than the right in both cases.
                double kr = k ? Anim.window(u, 0.08, 0.85) : Anim.window(u, 0.42, 0.93);
                double kl = k ? Anim.window(u, 0.12, 0.90) : Anim.window(u, 0.47, 0.98);
                RIGHT.snap(arrive(sta, true, kr, camera, cameraYaw));
                LEFT.snap(arrive(sta, false, kl, camera, cameraYaw));
                // One touch sound on each arm's landing.
                if (!rightLanded && kr >= 0.97)
                {
                    rightLanded = true;
                    Scene.sound(sta.touchSound(), 0.45f, 0.82f);
                }
                if (!leftLanded && kl >= 0.97)
                {
                    leftLanded = true;
                    Scene.sound(sta.touchSound(), 0.38f, 0.74f);
                }
            }
            case ACTIVE -> follow(sta, camera, cameraYaw, dt);
            case OUTRO -> {
                // The hands lift off and return to the hidden pose, the left one slightly behind
                double o = Scene.time / 1.05;
                RIGHT.snap(depart(outroR, true, o, camera, cameraYaw));
                LEFT.snap(depart(outroL, false, o - 0.05, camera, cameraYaw));
            }
            default -> {}
        }
    }

    /** An arm's intro position at progress {@code k}: from the hidden (or carried-over) pose to
     *  the station's rest spot, with a small hop on the way. */
    private static Vec3 arrive(ClientStation sta, boolean right, double k, Vec3 camera,
            float cameraYaw)
    {
        Vec3 from = hidden(right, camera, cameraYaw);
        Vec3 g = right ? fromR : fromL;
        // Blends from the carried-over pose toward the hidden pose as released() grows.
        if (g != null && Scene.transition) from = Anim.lerp(g, from, Scene.released());
        Vec3 to = sta.rest(right);
        double eased = Anim.outCubic(k);
        // A small hump above the path while travelling, faded out before touchdown.
        double hump = 0.11 * Anim.hump(Math.min(1.0, k * 1.15)) * (1.0 - Anim.window(k, 0.75, 1.0));
        return Anim.lerp(from, to, eased).m_82520_(0, hump, 0);
    }

    /** Leaving: a small lift from the spot, then back to the hidden pose. */
    private static Vec3 depart(Vec3 from, boolean right, double u, Vec3 camera, float cameraYaw)
    {
        double up = Anim.outCubic(Anim.window(u, 0.0, 0.30)) * 0.07;
        // Descent starts at 0.18, before the lift ends at 0.30, so the motion blends instead of
        // pausing.
        double down = Anim.inCubic(Anim.window(u, 0.18, 0.72));
        return Anim.lerp(from.m_82520_(0, up, 0), hidden(right, camera, cameraYaw), down);
    }

    /** The active hands: the working hand follows the aim within reach, the other idles at
     *  rest. */
    private static void follow(ClientStation sta, Vec3 camera, float cameraYaw, double dt)
    {
        // Stations that drive the hands themselves supply both targets and a stiffness
        Vec3[] override = sta.handsOverride();
        if (override != null)
        {
            double stiff = sta.handsStiffness();
            // Override array order is right then left.
            RIGHT.update(override[0], stiff, dt); LEFT.update(override[1], stiff, dt); return;
        }

        // Hysteresis keeps the working hand from flipping back and forth near the boundary.
        if (sta.aim != null)
        {
            double la = sta.lateral(sta.aim);
            // Thresholds differ (-0.13 to switch left, -0.07 to switch back). The gap of 0.06 is
            // the hysteresis band.
            if (!leftWorks && la < -0.13) { leftWorks = true; }
            else if (leftWorks && la > -0.07) { leftWorks = false; }
        }

        boolean holding = !carried().m_41619_();
        // A single bump over 0.22 s after tap(). With tapAt = -10 it stays at rest until the first
        // tap.
        double flip = Anim.hump(Anim.window(Scene.clock() - tapAt, 0.0, 0.22));

        Vec3 shR = shoulder(true, camera, cameraYaw);
        Vec3 shL = shoulder(false, camera, cameraYaw);

        // Without an aim, the worker rests at its spot. It is raised 0.05 when holding an item and
        // dipped by the tap bob.
        Vec3 worker = sta.aim != null
            ? sta.handTarget(sta.aim, leftWorks ? shL : shR, holding, flip)
            : sta.rest(!leftWorks).m_82520_(0, (holding ? 0.05 : 0.0) - 0.02 * flip, 0);

        // Clamp the working hand to the station's maximum reach from its shoulder
        Vec3 reach = worker.m_82546_(leftWorks ? shL : shR);
        // Keeps the direction to the target but caps the distance at maxReach. A target exactly at
        // the shoulder has no direction to normalise.
        if (reach.m_82553_() > sta.maxReach()) worker = (leftWorks ? shL : shR).m_82549_(reach.m_82541_().m_82490_(sta.maxReach()));

        double idle = Scene.clock();
        // Tiny idle sway with different rates and phases per arm, so they do not move in lockstep.
        Vec3 idleR = sta.rest(true).m_82520_(0, 0.003 * Math.sin(idle * 1.7), 0);
        Vec3 idleL = sta.rest(false).m_82520_(0, 0.003 * Math.sin(idle * 1.5 + 2), 0);

        // The working hand uses stiffness 17 and the idle hand 12, so the worker tracks the aim
        // more tightly.
        RIGHT.update(leftWorks ? idleR : worker, leftWorks ? 12.0 : 17.0, dt);
        LEFT.update(leftWorks ? worker : idleL, leftWorks ? 17.0 : 12.0, dt);
    }

    static Vec3 position(boolean right) { return (right ? RIGHT : LEFT).pos(); }

    static ItemStack carried()
    {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        return p == null ? ItemStack.f_41583_ : p.f_36096_.m_142621_();
    }

    /**
     * Whether the carried item is drawn in the working hand: only while active, with an aim, and
     * when the station does not override the hands.
     */
    public static boolean itemInHand()
    {
        ClientStation sta = Scene.station;
        return Scene.phase == Scene.Phase.ACTIVE && sta != null && sta.aim != null
            && sta.handsOverride() == null;
    }

    /**
     * Where the carried item sits at the working hand, seen from the main camera.
     */
    static Vec3 heldPoint()
    {
        Camera cam = Minecraft.m_91087_().f_91063_.m_109153_();
        // Uses the main camera, not the station camera, and pairs the working hand with its own
        // shoulder.
        return Scene.station.heldItemPoint(leftWorks ? LEFT.pos() : RIGHT.pos(),
            shoulder(!leftWorks, cam.m_90583_(), cam.m_90590_()));
    }

    // -- Rendering --------------------------------------------------------------------------------

    static void render(PoseStack pose, MultiBufferSource buffers, Vec3 camera, float cameraYaw,
        int light)
    {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        ClientStation sta = Scene.station;
        if (player == null || sta == null || Scene.phase == Scene.Phase.NONE) return;

        Vec3 handR = RIGHT.pos(), handL = LEFT.pos();

        drawArm(pose, buffers, camera, handR, shoulder(true, camera, cameraYaw), true, light,
            sta.forward());
        drawArm(pose, buffers, camera, handL, shoulder(false, camera, cameraYaw), false, light,
            sta.forward());

        // The carried item, drawn at the working hand.
        ItemStack held = carried();
        if (!held.m_41619_() && itemInHand())
        {
            Vec3 hand = leftWorks ? handL : handR;
            Vec3 at = sta.heldItemPoint(hand, shoulder(!leftWorks, camera, cameraYaw));
            // The held-item scale depends on the station type and defaults to 1.0 for other
            // stations. The 77L seed is shared by both draw paths.
            if (sta instanceof TableStation)
                // Tables draw it through their own layout
                TableLayouts.current().renderItem(pose, buffers, camera, held, at,
                    sta.sideDirection(), 77L, 1.0f, sta.heldItemTilt(), light, 1.0f, true);
            else
                ItemPlacer.renderOne(pose, buffers, camera, held, at, sta.sideDirection(), 77L,
                    sta instanceof FurnaceStation f ? f.heldItemScale()
                        : sta instanceof SurfaceStation<?> sf ? sf.heldItemScale()
                        : sta instanceof SpatialTarget spx ? spx.layoutHeldScale() : 1.0f,
                    sta.heldItemTilt(), light);
        }
    }

    /** Draws one arm from shoulder to hand in the local player's skin and sleeve setting. */
    static void drawArm(PoseStack pose, MultiBufferSource buffers, Vec3 camera, Vec3 hand,
        Vec3 shoulder, boolean right, int light, Vec3 forward)
    {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        drawArm(pose, buffers, camera, player.m_108560_(),
            "slim".equals(player.m_108564_()),
            player.m_36170_(right ? PlayerModelPart.RIGHT_SLEEVE : PlayerModelPart.LEFT_SLEEVE),
            hand, shoulder, right, light, forward);
    }

    private static void drawArm(PoseStack pose, MultiBufferSource buffers, Vec3 camera,
        ResourceLocation skin, boolean slim, boolean sleeve, Vec3 hand, Vec3 shoulder,
        boolean right, int light, Vec3 forward)
    {

        // The arm runs a little past the hand position
        Vec3 axis = hand.m_82546_(shoulder);
        double length = axis.m_82553_() + 0.18;
        Vec3 A = axis.m_82541_();
        // An orthonormal basis around the arm, built from world up
        Vec3 up = new Vec3(0, 1, 0);
        // Removes the part of world up that lies along the arm, leaving a perpendicular. It
        // shrinks to zero when the arm points straight up or down.
        Vec3 R = up.m_82546_(A.m_82490_(up.m_82526_(A)));
        // Station forward is used as given. It is normalised on the next line.
        if (R.m_82556_() < 1.0E-6) R = forward; // arm straight up: use the station's forward
        // Normalised only after the fallback, so the zero-length check above still sees the raw
        // residual.
        R = R.m_82541_();
        // Mirrored for the right arm so both arms' outer faces point away from the body.
        if (right) R = R.m_82490_(-1);
        // R, A and B form the columns of the rotation: mesh X to R, mesh Y along the arm, mesh Z
        // to B.
        Vec3 B = R.m_82537_(A);

        Quaternionf rot = new Matrix3f(
            new Vector3f((float) R.f_82479_, (float) R.f_82480_, (float) R.f_82481_),
            new Vector3f((float) A.f_82479_, (float) A.f_82480_, (float) A.f_82481_),
            new Vector3f((float) B.f_82479_, (float) B.f_82480_, (float) B.f_82481_))
            .getNormalizedRotation(new Quaternionf());

        // Pixel count the mesh is stretched to cover, floored at 0.6. Length in blocks becomes
        // model pixels (×16 / ARM_SCALE), minus a 4-pixel hand end, over an 8-pixel segment. For
        // example, length 0.6 gives 0.6·16/0.55 ≈ 17.45, minus 4 is 13.45, over 8 is about 1.68.
        float stretch = (float) Math.max(0.6, (length * 16.0 / ARM_SCALE - 4.0) / 8.0);
        // Center the arm's width on the bone: half a pixel for slim arms, one for wide ones.
        float dx = slim ? (right ? -0.5f : 0.5f) : (right ? -1.0f : 1.0f);

        // Pivot ten model pixels back from the hand along the arm
        Vec3 pivot = hand.m_82546_(A.m_82490_(0.625 * ARM_SCALE));

        // Push and pop must stay paired. Every transform below is local to this one arm.
        pose.m_85836_();
        // Translation is relative to the camera, so the draw uses camera-relative coordinates.
        pose.m_85837_(pivot.f_82479_ - camera.f_82479_, pivot.f_82480_ - camera.f_82480_, pivot.f_82481_ - camera.f_82481_);
        pose.m_252781_(rot);
        pose.m_85841_(ARM_SCALE, ARM_SCALE, ARM_SCALE);
        pose.m_252880_(-dx / 16f, 0.0f, 0.0f);

        var arm = buffers.m_6299_(RenderType.m_110446_(skin));
        ArmMesh.arm(right, slim).render(pose, arm, light, OverlayTexture.f_118083_, stretch);
        // The sleeve rides the arm
        if (sleeve)
            ArmMesh.sleeve(right, slim).render(pose, buffers.m_6299_(RenderType.m_110473_(skin)),
                light, OverlayTexture.f_118083_, stretch);
        pose.m_85849_();
    }

}
