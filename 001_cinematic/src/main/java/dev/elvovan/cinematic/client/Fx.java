package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Shared building blocks for cinematic effects: sparks and other short-lived
 * particles, camera-facing and face-aligned quads, shading and textured boxes.
 */
public final class Fx {
    private Fx() {}

    static final RandomSource RANDOM = RandomSource.m_216327_();

    private static final ResourceLocation WHITE = new ResourceLocation("textures/misc/white.png");

    /** The flat glow render type over a plain white texture. */
    static RenderType flatGlow() {
        return RenderType.m_110488_(WHITE);
    }

    /**
     * One vertex of a flat-glow quad — fullbright, centre UVs, no overlay.
     * The caller supplies the matrix straight from its pose stack.
     */
    static void glowVertex(
            VertexConsumer vc, Matrix4f m, float x, float y, float z,
            int r, int g, int b, Vec3 normal) {
        vc.m_252986_(m, x, y, z).m_6122_(r, g, b, 255)
                .m_7421_(0.5f, 0.5f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(0xF000F0)
                .m_5601_((float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_)
                .m_5752_();
    }

    /**
     * A highlight: quads with the hit-outline depth trick — no culling, no depth
     * writes, pulled slightly toward the camera — so the drawn plane can sit exactly
     * on a face without shimmering against it, while staying hidden behind walls.
     */
    public static final RenderType HIGHLIGHT = new RenderType(
            "cinematic_highlight", DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS, 1536, false, true,
            () -> {
                RenderSystem.setShader(GameRenderer::m_172811_);
                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
                RenderSystem.disableCull();
                RenderSystem.depthMask(false);
                RenderSystem.enablePolygonOffset();
                RenderSystem.polygonOffset(-1.0f, -10.0f);
            },
            () -> {
                RenderSystem.polygonOffset(0.0f, 0.0f);
                RenderSystem.disablePolygonOffset();
                RenderSystem.depthMask(true);
                RenderSystem.enableCull();
                RenderSystem.disableBlend();
            }) {};

    /** One flying point of light: a soft sprite, or a thin streak along its velocity. */
    private static final class Spark {
        double x, y, z, vx, vy, vz, age, life, gravity, streak;
        float size, r, g, b;
        int phase;
    }

    private static final List<Spark> SPARKS = new ArrayList<>();
    private static final int MAX_SPARKS = 900;

    /**
     * Fire a spark that flies under gravity and drag for {@code life} seconds.
     * A positive {@code streak} draws it as a bright needle along its velocity;
     * zero draws a soft glow sprite that fades in and out. Nothing is added once
     * {@link #MAX_SPARKS} sparks are live.
     */
    public static void spark(Vec3 at, Vec3 velocity, double life, float size,
                             float r, float g, float b, double gravity, double streak) {
        // At the cap, new sparks are dropped silently instead of evicting old ones.
        if (SPARKS.size() >= MAX_SPARKS) return;
        Spark s = new Spark();
        // The list size at creation is only a phase offset for the twinkle, so sparks born
        // together do not pulse in step; it is not an index and goes stale after removals.
        s.phase = SPARKS.size();
        s.x = at.f_82479_; s.y = at.f_82480_; s.z = at.f_82481_;
        s.vx = velocity.f_82479_; s.vy = velocity.f_82480_; s.vz = velocity.f_82481_;
        s.life = life; s.size = size; s.r = r; s.g = g; s.b = b;
        s.gravity = gravity; s.streak = streak;
        SPARKS.add(s);
    }

    /** Advance and draw every live spark, dropping the expired ones. */
    public static void renderSparks(
            PoseStack pose, MultiBufferSource buffers, Camera camera, double dt) {
        // Walks backward because an expired spark is replaced by the last element, which has
        // already been visited this pass; removal then stays O(1) and the list order does not
        // matter.
        for (int i = SPARKS.size() - 1; i >= 0; i--) {
            Spark s = SPARKS.get(i);
            s.age += dt;
            if (s.age >= s.life) {
                // Swap-remove: the last spark overwrites slot i and the tail is dropped. When i is
                // the last index this copies it onto itself before removing it, which is still
                // correct.
                SPARKS.set(i, SPARKS.get(SPARKS.size() - 1));
                SPARKS.remove(SPARKS.size() - 1);
                continue;
            }
            // Frame-rate independent drag: velocity decays as e^(-c*dt), so two 0.025 s steps damp
            // exactly as one 0.05 s step. Streaks use the lighter coefficient 0.9 so needles keep
            // flying; sprites use 2.2 and settle quickly.
            double drag = Math.exp((s.streak > 0 ? -0.9 : -2.2) * dt);
            s.vx *= drag;
            // Gravity is applied after drag, so a spark at rest still gains -gravity*dt of
            // vertical speed each frame. Negative gravity, as in steam, makes it rise.
            s.vy = s.vy * drag - s.gravity * dt;
            s.vz *= drag;
            s.x += s.vx * dt;
            s.y += s.vy * dt;
            s.z += s.vz * dt;

            if (s.streak > 0) {
                // k falls from 1 to 0 over the spark's life, and the exponent 1.4 makes it fall
                // faster early on; at half life k is about 0.38.
                float k = (float) Math.pow(1.0 - s.age / s.life, 1.4);
                Vec3 head = new Vec3(s.x, s.y, s.z);
                // The tail trails the head by velocity times streak, so faster sparks draw longer
                // needles.
                Vec3 tail = head.m_82492_(s.vx * s.streak, s.vy * s.streak, s.vz * s.streak);
                // Green and blue fade faster than red, so the spark cools toward red as it dies.
                streak(pose, buffers, camera, head, tail, s.size,
                        s.r * k, s.g * k * k, s.b * k * k * k);
            } else {
                // sin(pi*age/life) rises from 0 to 1 at half life and back to 0, so sprites fade
                // in and out; age is below life here, so fade never goes negative.
                float fade = (float) Math.sin(Math.PI * s.age / s.life);
                // Twinkle stays within 0.5 to 1.0 of full brightness and cycles about 3.7 times
                // per second.
                float twinkle = 0.75f + 0.25f * (float) Math.sin(s.age * 23.0 + s.phase);
                float k = fade * twinkle;
                EnchantFx.billboard(pose, buffers, camera,
                        new Vec3(s.x, s.y, s.z), s.size * (0.6 + 0.4 * fade), 0.0,
                        EnchantFx.GLOW, s.r * k, s.g * k, s.b * k);
            }
        }
    }

    public static void clearSparks() {
        SPARKS.clear();
    }

    /**
     * A dark square that always faces the camera, with the given alpha,
     * drawn with both windings.
     */
    public static void shade(
            PoseStack pose, MultiBufferSource buffers, Camera camera,
            Vec3 center, double radius, float alpha) {
        Vector3f left = camera.m_252775_();
        Vector3f up = camera.m_253028_();
        Vec3 cam = camera.m_90583_();
        // Corners sit at 45-degree angles on a circle of radius*sqrt(2), so the square spans
        // radius along each side of center; for example, radius 1 puts the corner at (1,1).
        double r = radius * Math.sqrt(2);

        Vec3[] c = new Vec3[4];
        for (int i = 0; i < 4; i++) {
            double a = Math.PI / 4 + i * Math.PI / 2;
            double x = Math.cos(a) * r, y = Math.sin(a) * r;
            // Positions are made camera-relative because the pose stack is expected to be in
            // camera space.
            c[i] = new Vec3(
                    center.f_82479_ + left.x() * x + up.x() * y - cam.f_82479_,
                    center.f_82480_ + left.y() * x + up.y() * y - cam.f_82480_,
                    center.f_82481_ + left.z() * x + up.z() * y - cam.f_82481_);
        }
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110473_(EnchantFx.GLOW));
        Vector3f look = camera.m_253058_();
        int a = channel(alpha);
        // Both windings are drawn so the square shows whatever the cull state is.
        for (int[] order : new int[][] {{0, 1, 2, 3}, {3, 2, 1, 0}}) {
            for (int i : order) {
                vc.m_252986_(pose.m_85850_().m_252922_(),
                                (float) c[i].f_82479_, (float) c[i].f_82480_, (float) c[i].f_82481_)
                        .m_6122_(0, 0, 0, a)
                        .m_7421_(QUAD_UV[i][0], QUAD_UV[i][1])
                        .m_86008_(OverlayTexture.f_118083_)
                        .m_85969_(0xF000F0)
                        .m_252939_(pose.m_85850_().m_252943_(),
                                -look.x(), -look.y(), -look.z())
                        .m_5752_();
            }
        }
    }

    /**
     * A flat glowing square centred on {@code center} in the plane spanned by
     * {@code u} and {@code v}, {@code half} out along each, drawn from both sides.
     */
    public static void facePatch(
            PoseStack pose, MultiBufferSource buffers, Vec3 cam,
            Vec3 center, Vec3 u, Vec3 v, double half, float r, float g, float b) {
        Vec3 du = u.m_82490_(half), dv = v.m_82490_(half);
        Vec3[] c = {
                center.m_82546_(du).m_82546_(dv).m_82546_(cam),
                center.m_82549_(du).m_82546_(dv).m_82546_(cam),
                center.m_82549_(du).m_82549_(dv).m_82546_(cam),
                center.m_82546_(du).m_82549_(dv).m_82546_(cam)};
        // The normal u x v is only unit length if u and v are unit length and perpendicular.
        quad(buffers.m_6299_(RenderType.m_110488_(EnchantFx.GLOW)), pose.m_85850_(),
                c, r, g, b, u.m_82537_(v));
    }

    /**
     * A ribbon from tail to head, turned toward the camera and extended a little
     * past both ends. The width axis is the ribbon's own axis crossed with the
     * direction to the camera.
     */
    private static void streak(
            PoseStack pose, MultiBufferSource buffers, Camera camera,
            Vec3 head, Vec3 tail, double width, float r, float g, float b) {
        Vec3 cam = camera.m_90583_();
        Vec3 along = head.m_82546_(tail);
        // A zero-length segment would give a NaN across vector after normalizing, so it is
        // replaced with a tiny vertical one.
        if (along.m_82556_() < 1.0e-8) along = new Vec3(0, 1.0e-4, 0);
        // Crossing the ribbon axis with the view ray gives a width direction perpendicular to
        // both, so the ribbon faces the camera. This still degenerates when the streak points
        // straight at the camera.
        Vec3 across = along.m_82537_(head.m_82546_(cam)).m_82541_().m_82490_(width);
        // Extends each end by 0.8 of the width so the needle gets rounded-looking caps rather than
        // ending abruptly at the head.
        Vec3 ext = along.m_82541_().m_82490_(width * 0.8);
        Vec3 h = head.m_82549_(ext), t = tail.m_82546_(ext);
        Vec3[] c = {t.m_82549_(across).m_82546_(cam), h.m_82549_(across).m_82546_(cam),
                h.m_82546_(across).m_82546_(cam), t.m_82546_(across).m_82546_(cam)};
        Vector3f look = camera.m_253058_();
        quad(buffers.m_6299_(RenderType.m_110488_(EnchantFx.GLOW)), pose.m_85850_(),
                c, r, g, b, new Vec3(-look.x(), -look.y(), -look.z()));
    }

    /** Corner order 0..3 around the quad, so two index orders give both windings. */
    private static final float[][] QUAD_UV = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
    private static final int[][] BOTH_WAYS = {{0, 1, 2, 3}, {3, 2, 1, 0}};

    /** One coloured quad, emitted with both windings. */
    private static void quad(
            VertexConsumer vc, PoseStack.Pose pose, Vec3[] c,
            float r, float g, float b, Vec3 normal) {
        int ri = channel(r), gi = channel(g), bi = channel(b);
        for (int[] order : BOTH_WAYS) {
            for (int i : order) {
                vc.m_252986_(pose.m_252922_(),
                                (float) c[i].f_82479_, (float) c[i].f_82480_, (float) c[i].f_82481_)
                        .m_6122_(ri, gi, bi, 255)
                        .m_7421_(QUAD_UV[i][0], QUAD_UV[i][1])
                        .m_86008_(OverlayTexture.f_118083_)
                        .m_85969_(0xF000F0)
                        .m_252939_(pose.m_252943_(),
                                (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_)
                        .m_5752_();
            }
        }
    }

    private static int channel(float v) {
        // Clamps to 0..255, so colour products above 1 or below 0 saturate rather than wrap.
        return Math.max(0, Math.min(255, Math.round(v * 255.0f)));
    }

    /** A uniform random offset in {@code [-amount, amount]}. */
    private static double spread(double amount) {
        // The range is [-amount, amount) with amount 0 giving 0; a negative amount gives the same
        // range mirrored.
        return (RANDOM.m_188500_() - 0.5) * 2.0 * amount;
    }

    /**
     * Hot metal: a jittered fan of bright needles along {@code direction}
     * (normalized after jitter), in slightly varied warm colours.
     */
    public static void hotSparks(
            Vec3 at, Vec3 direction, double spreadAmount, int count, double speed) {
        for (int i = 0; i < count; i++) {
            Vec3 dir = direction.m_82520_(
                    spread(spreadAmount), spread(spreadAmount), spread(spreadAmount)).m_82541_();
            // Speed varies between 0.55 and 1.25 times speed.
            double v = speed * (0.55 + RANDOM.m_188500_() * 0.7);
            float warm = RANDOM.m_188501_();
            spark(at.m_82520_(spread(0.012), spread(0.012), spread(0.012)),
                    dir.m_82490_(v), 0.20 + RANDOM.m_188500_() * 0.35,
                    0.0075f + RANDOM.m_188501_() * 0.006f,
                    1.0f, 0.78f + 0.2f * warm, 0.45f + 0.4f * warm, 4.5, 0.045);
        }
    }

    /** Spray shot out in every direction, biased upward. */
    public static void blowSparks(Vec3 at, int count, double speed) {
        for (int i = 0; i < count; i++) {
            double a = RANDOM.m_188500_() * Math.PI * 2.0;
            // The horizontal part is unit length and the upward part is between 0.35 and 1.25,
            // which gives the upward bias; hotSparks normalizes it.
            Vec3 dir = new Vec3(Math.cos(a), 0.35 + RANDOM.m_188500_() * 0.9, Math.sin(a));
            hotSparks(at, dir, 0.15, 1, speed);
        }
    }

    /** Soft drifting flakes in violet to pale pink tones. */
    public static void flakes(Vec3 at, double radius, int count) {
        for (int i = 0; i < count; i++) {
            Vec3 from = at.m_82520_(spread(radius), spread(radius * 0.4), spread(radius));
            Vec3 v = new Vec3(spread(0.25), 0.1 + RANDOM.m_188500_() * 0.2, spread(0.25));
            float pick = RANDOM.m_188501_();
            spark(from, v, 0.9 + RANDOM.m_188500_() * 0.7,
                    0.014f + RANDOM.m_188501_() * 0.014f,
                    0.75f + 0.25f * pick, 0.4f + 0.3f * pick, 1.0f, 0.5,
                    0.0);
        }
    }

    /**
     * A jet of hot sparks at {@code at}: straight up, tilted by {@code lean},
     * scattered along {@code across}.
     */
    public static void fountain(
            Vec3 at, Vec3 lean, Vec3 across, int count, double speed) {
        for (int i = 0; i < count; i++) {
            Vec3 dir = new Vec3(0, 1, 0).m_82549_(lean)
                    .m_82549_(across.m_82490_(spread(0.75)));
            hotSparks(at, dir, 0.18, 1, speed);
        }
    }

    /** Slow-floating motes in a box around {@code at}; negative {@code rise} sinks them. */
    public static void motes(
            Vec3 at, double radius, int count, float r, float g, float b, double rise) {
        for (int i = 0; i < count; i++) {
            spark(at.m_82520_(spread(radius), spread(radius * 0.3), spread(radius)),
                    new Vec3(spread(0.04), rise * (0.6 + RANDOM.m_188500_() * 0.6), spread(0.04)),
                    0.6 + RANDOM.m_188500_() * 0.6, 0.008f + RANDOM.m_188501_() * 0.01f,
                    r, g, b, 0.0, 0.0);
        }
    }

    /** Grey vapour puffs drifting upward. */
    public static void steam(Vec3 at, double radius, int count) {
        for (int i = 0; i < count; i++) {
            float k = 0.16f + RANDOM.m_188501_() * 0.10f;
            spark(at.m_82520_(spread(radius), 0.0, spread(radius)),
                    new Vec3(spread(0.06), 0.18 + RANDOM.m_188500_() * 0.16, spread(0.06)),
                    0.9 + RANDOM.m_188500_() * 0.6, 0.028f + RANDOM.m_188501_() * 0.025f,
                    k, k, k * 1.05f, -0.05, 0.0);
        }
    }

    /** The sprite's U coordinate at a fraction (0..1) across it. */
    public static float u(TextureAtlasSprite sprite, double fraction) {
        // Sprite coordinates are in 0..16 texel units, so a fraction is scaled by 16.
        return sprite.m_118367_(fraction * 16.0);
    }

    public static float v(TextureAtlasSprite sprite, double fraction) {
        return sprite.m_118393_(fraction * 16.0);
    }

    /** The block atlas sprite for a texture path. */
    public static TextureAtlasSprite sprite(String blockTexture) {
        return Minecraft.m_91087_()
                .m_91258_(TextureAtlas.f_118259_)
                .apply(new ResourceLocation(blockTexture));
    }

    /** The block atlas as a render sink. */
    public static VertexConsumer atlas(MultiBufferSource buffers) {
        return buffers.m_6299_(RenderType.m_110446_(TextureAtlas.f_118259_));
    }

    /**
     * A textured box: one sprite quad per face, at {@code center} plus or minus
     * each half-extent axis {@code ax}, {@code ay}, {@code az}.
     *
     * {@code texels} is how many texels of the sprite each face shows along a side.
     */
    public static void box(
            PoseStack pose, VertexConsumer vc, Vec3 cam, Vec3 center,
            Vec3 ax, Vec3 ay, Vec3 az, TextureAtlasSprite sprite, float texels, int light) {
        Vec3 c = center.m_82546_(cam);
        face(pose, vc, c, ax, ay, az, sprite, texels, light);
        // Each negated axis keeps the other two as its spanning pair; face() fixes the winding, so
        // the order of u and v passed here does not matter.
        face(pose, vc, c, ax.m_82490_(-1), az, ay, sprite, texels, light);
        face(pose, vc, c, ay, az, ax, sprite, texels, light);
        face(pose, vc, c, ay.m_82490_(-1), ax, az, sprite, texels, light);
        face(pose, vc, c, az, ax, ay, sprite, texels, light);
        face(pose, vc, c, az.m_82490_(-1), ay, ax, sprite, texels, light);
    }

    private static void face(
            PoseStack pose, VertexConsumer vc, Vec3 c, Vec3 out, Vec3 u, Vec3 v,
            TextureAtlasSprite sprite, float texels, int light) {
        Vec3 n = out.m_82541_();
        // Keep u x v pointing outward so the corners wind the same way on every face.
        if (u.m_82537_(v).m_82526_(n) < 0) {
            Vec3 t = u; u = v; v = t;
        }
        // The face plane is offset by the full half-extent along out, and its corners are spread
        // by plus and minus u and v.
        Vec3 o = c.m_82549_(out);
        Vec3[] p = {
                o.m_82546_(u).m_82546_(v), o.m_82549_(u).m_82546_(v),
                o.m_82549_(u).m_82549_(v), o.m_82546_(u).m_82549_(v)};
        // texels/16 is the fraction of the sprite shown, so 16 shows the whole sprite and 8 shows
        // one quarter of it.
        float t = texels / 16.0F;
        float[][] uv = {{0, t}, {t, t}, {t, 0}, {0, 0}};
        for (int i = 0; i < 4; i++) {
            vc.m_252986_(pose.m_85850_().m_252922_(), (float) p[i].f_82479_, (float) p[i].f_82480_, (float) p[i].f_82481_)
                    .m_6122_(255, 255, 255, 255)
                    .m_7421_(u(sprite, uv[i][0]), v(sprite, uv[i][1]))
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(light)
                    .m_252939_(pose.m_85850_().m_252943_(), (float) n.f_82479_, (float) n.f_82480_, (float) n.f_82481_)
                    .m_5752_();
        }
    }
}
