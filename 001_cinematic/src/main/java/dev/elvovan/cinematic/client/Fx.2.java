package dev.elvovan.cinematic.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_10725;
import net.minecraft.class_12247;
import net.minecraft.class_12249;
import net.minecraft.class_156;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5819;

import org.joml.Vector3fc;

/**
 * Client-side effect helpers: a pool of sparks, camera-facing quads and textured boxes.
 */
public final class Fx {

    private Fx() {
    }

    /** Shared random source for particle jitter. */
    static final class_5819 RANDOM = class_5819.method_43047();

    /** Render type for highlight quads, built on {@link CinematicPipelines#HIGHLIGHT}. */
    public static final class_1921 HIGHLIGHT = class_1921.method_75940(
            "cinematic_highlight",
            class_12247.method_75927(CinematicPipelines.HIGHLIGHT).method_75937().method_75938());

    /**
     * Glow render type sampling {@code texture} as {@code Sampler0}; cached per texture.
     */
    public static class_1921 glow(class_2960 texture) {
        return GLOWS.apply(texture);
    }

    private static final Function<class_2960, class_1921> GLOWS =
            class_156.method_34866(texture -> class_1921.method_75940(
                    "cinematic_glow",
                    class_12247.method_75927(CinematicPipelines.GLOW)
                            .method_75934("Sampler0", texture)
                            .method_75937()
                            .method_75938()));

    // ---------------------------------------------------------------------------------------
    // Sparks. Kept in one list capped at MAX_SPARKS; expired sparks are removed by swapping
    // the last element into their slot.
    // ---------------------------------------------------------------------------------------

    private static final class Spark {
        double x;
        double y;
        double z;
        double vx;
        double vy;
        double vz;
        double age;
        double life;
        double gravity;
        /**
         * 0 = a billboarded, twinkling point. &gt;0 = a glow ribbon whose tail trails the head
         * by the velocity times this value.
         */
        double streak;
        float size;
        float r;
        float g;
        float b;
        int phase;
    }

    private static final List<Spark> SPARKS = new ArrayList<>();
    private static final int MAX_SPARKS = 900;

    /** Caller picks where it goes, how fast, how long, how bright. */
    public static void spark(class_243 at, class_243 velocity, double life, float size,
                             float r, float g, float b, double gravity, double streak) {
        // At the cap new sparks are dropped silently rather than evicting old ones, so a burst
        // beyond 900 loses its tail.
        if (SPARKS.size() >= MAX_SPARKS) {
            return;
        }
        Spark s = new Spark();
        // Phase offsets the twinkle sine so sparks spawned together do not flicker in step; it is
        // the list size at spawn, not a stable index.
        s.phase = SPARKS.size();
        s.x = at.field_1352;
        s.y = at.field_1351;
        s.z = at.field_1350;
        s.vx = velocity.field_1352;
        s.vy = velocity.field_1351;
        s.vz = velocity.field_1350;
        s.life = life;
        s.size = size;
        s.r = r;
        s.g = g;
        s.b = b;
        s.gravity = gravity;
        s.streak = streak;
        SPARKS.add(s);
    }

    /** Advances every spark by {@code dt} seconds and draws the survivors. */
    public static void renderSparks(class_4587 pose, class_4597 buffers,
                                    class_4184 camera, double dt) {
        // Iterating backwards makes swap-removal safe: the element moved into slot i came from a
        // higher index that was already advanced this frame, so no spark is aged twice or skipped.
        for (int i = SPARKS.size() - 1; i >= 0; i--) {
            Spark s = SPARKS.get(i);
            s.age += dt;
            if (s.age >= s.life) {
                // Swap with the last element and remove it, O(1) per removal; list order is not
                // preserved and nothing relies on it.
                int last = SPARKS.size() - 1;
                SPARKS.set(i, SPARKS.get(last));
                SPARKS.remove(last);
                continue;
            }
            // Drag first, then gravity; streaks decelerate more slowly than points.
            double drag = Math.exp((s.streak > 0 ? -0.9 : -2.2) * dt);
            // Drag is exp(-k·dt), so the decay is frame-rate independent; at dt = 0.05 a point
            // keeps about 90% of its speed and a streak about 96%.
            s.vx *= drag;
            s.vy = s.vy * drag - s.gravity * dt;
            s.vz *= drag;
            s.x += s.vx * dt;
            s.y += s.vy * dt;
            s.z += s.vz * dt;
            if (s.streak > 0) {
                // Streaks cool as they age: green and blue fall off faster than red.
                float k = (float) Math.pow(1.0 - s.age / s.life, 1.4);
                class_243 head = new class_243(s.x, s.y, s.z);
                // The tail lies behind the head by velocity × streak, so faster sparks draw longer
                // ribbons and a stalled spark collapses toward a point.
                class_243 tail = head.method_1023(s.vx * s.streak, s.vy * s.streak, s.vz * s.streak);
                streak(pose, buffers, camera, head, tail, s.size, s.r * k, s.g * k * k, s.b * k * k * k);
                continue;
            }
            // sin(π·age/life) is 0 at birth and death and 1 at mid-life, so points fade in and
            // out; size follows from 60% up to 100%.
            float fade = (float) Math.sin(Math.PI * s.age / s.life);
            // ~3.7 Hz flicker that dims to three quarters rather than to black.
            float twinkle = 0.75f + 0.25f * (float) Math.sin(s.age * 23.0 + s.phase);
            float k = fade * twinkle;
            EnchantFx.billboard(pose, buffers, camera, new class_243(s.x, s.y, s.z),
                    s.size * (0.6 + 0.4 * fade), 0.0,
                    EnchantFx.GLOW, s.r * k, s.g * k, s.b * k);
        }
    }

    public static void clearSparks() {
        SPARKS.clear();
    }

    /**
     * A camera-facing black quad with the given alpha, drawn from both sides.
     */
    public static void shade(class_4587 pose, class_4597 buffers,
                             class_4184 camera, class_243 center, double radius, float alpha) {
        Vector3fc left = camera.method_35689();
        Vector3fc up = camera.method_19336();
        // Vertices are emitted relative to the camera position.
        class_243 cam = camera.method_71156();
        // Corners sit at the square's corners (radius·√2), not on the circle.
        double r = radius * Math.sqrt(2.0);
        class_243[] c = new class_243[4];
        for (int i = 0; i < 4; i++) {
            double a = Math.PI / 4 + i * Math.PI / 2;
            double x = Math.cos(a) * r;
            double y = Math.sin(a) * r;
            c[i] = new class_243(center.field_1352 + left.x() * x + up.x() * y - cam.field_1352,
                    center.field_1351 + left.y() * x + up.y() * y - cam.field_1351,
                    center.field_1350 + left.z() * x + up.z() * y - cam.field_1350);
        }
        class_4588 vc = buffers.method_73477(class_12249.method_76000(EnchantFx.GLOW));
        Vector3fc look = camera.method_19335();
        // Colour is black; only alpha comes from the argument, clamped to 0–255.
        int a = channel(alpha);
        // Emitting the four corners in both orders gives a second, reversed-winding quad so
        // culling never hides it.
        for (int[] order : BOTH_WAYS) {
            for (int i : order) {
                vc.method_56824(pose.method_23760(), (float) c[i].field_1352,
                                (float) c[i].field_1351, (float) c[i].field_1350)
                        .method_1336(0, 0, 0, a)
                        .method_22913(QUAD_UV[i][0], QUAD_UV[i][1])
                        .method_22922(class_4608.field_21444)
                        .method_60803(15728880)
                        .method_60831(pose.method_23760(), -look.x(), -look.y(), -look.z());
            }
        }
    }

    /**
     * A glowing square spanned by {@code u} and {@code v} around {@code center}, half-size
     * {@code half}.
     */
    public static void facePatch(class_4587 pose, class_4597 buffers, class_243 cam,
                                 class_243 center, class_243 u, class_243 v, double half,
                                 float r, float g, float b) {
        class_243 du = u.method_1021(half);
        class_243 dv = v.method_1021(half);
        class_243[] c = {
                center.method_1020(du).method_1020(dv).method_1020(cam),
                center.method_1019(du).method_1020(dv).method_1020(cam),
                center.method_1019(du).method_1019(dv).method_1020(cam),
                center.method_1020(du).method_1019(dv).method_1020(cam),
        };
        quad(buffers.method_73477(glow(EnchantFx.GLOW)), pose.method_23760(), c,
                r, g, b, u.method_1036(v));
    }

    /**
     * A velocity-stretched quad: long along the motion, thin across it.
     */
    private static void streak(class_4587 pose, class_4597 buffers, class_4184 camera,
                               class_243 head, class_243 tail, double width,
                               float r, float g, float b) {
        class_243 cam = camera.method_71156();
        class_243 along = head.method_1020(tail);
        // Degenerate motion: fall back to a tiny upward direction.
        if (along.method_1027() < 1.0e-8) {
            along = new class_243(0.0, 1.0e-4, 0.0);
        }
        // Across is perpendicular both to the motion and to the line of sight, so the ribbon stays
        // broad-side to the camera.
        class_243 across = along.method_1036(head.method_1020(cam)).method_1029().method_1021(width);
        // Extend both ends slightly past head and tail.
        class_243 ext = along.method_1029().method_1021(width * 0.8);
        class_243 h = head.method_1019(ext);
        class_243 t = tail.method_1020(ext);
        class_243[] c = {
                t.method_1019(across).method_1020(cam),
                h.method_1019(across).method_1020(cam),
                h.method_1020(across).method_1020(cam),
                t.method_1020(across).method_1020(cam),
        };
        Vector3fc look = camera.method_19335();
        quad(buffers.method_73477(glow(EnchantFx.GLOW)), pose.method_23760(), c, r, g, b,
                new class_243(-look.x(), -look.y(), -look.z()));
    }

    // One quad, emitted in both windings so it shows from either side.
    private static final float[][] QUAD_UV = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
    private static final int[][] BOTH_WAYS = {{0, 1, 2, 3}, {3, 2, 1, 0}};

    /** Emits an opaque, full-bright, double-sided quad. */
    private static void quad(class_4588 vc, class_4587.class_4665 pose, class_243[] c,
                             float r, float g, float b, class_243 normal) {
        int ri = channel(r);
        int gi = channel(g);
        int bi = channel(b);
        for (int[] order : BOTH_WAYS) {
            for (int i : order) {
                vc.method_56824(pose, (float) c[i].field_1352, (float) c[i].field_1351, (float) c[i].field_1350)
                        .method_1336(ri, gi, bi, 255)
                        .method_22913(QUAD_UV[i][0], QUAD_UV[i][1])
                        .method_22922(class_4608.field_21444).method_60803(15728880)
                        .method_60831(pose, (float) normal.field_1352, (float) normal.field_1351, (float) normal.field_1350);
            }
        }
    }

    private static int channel(float v) {
        // Clamps after scaling, so inputs outside 0–1 (for example colours dimmed or boosted by
        // callers) still map into a valid byte.
        return Math.max(0, Math.min(255, Math.round(v * 255.0f)));
    }

    // ---------------------------------------------------------------------------------------
    // Ready-made spawning recipes.
    // ---------------------------------------------------------------------------------------

    private static double spread(double amount) {
        // Uniform in [-amount, amount).
        return (RANDOM.method_43058() - 0.5) * 2.0 * amount;
    }

    /**
     * Hot streaking sparks sprayed along a direction, white-gold to amber.
     */
    public static void hotSparks(class_243 at, class_243 direction, double spreadAmount,
                                 int count, double speed) {
        for (int i = 0; i < count; i++) {
            class_243 dir = direction
                    .method_1031(spread(spreadAmount), spread(spreadAmount), spread(spreadAmount))
                    .method_1029();
            // Speed varies from 55% to 125% of the requested value.
            double v = speed * (0.55 + RANDOM.method_43058() * 0.7);
            float warm = RANDOM.method_43057();
            spark(at.method_1031(spread(0.012), spread(0.012), spread(0.012)),
                    dir.method_1021(v),
                    0.2 + RANDOM.method_43058() * 0.35,
                    0.0075f + RANDOM.method_43057() * 0.006f,
                    1.0f, 0.78f + 0.2f * warm, 0.45f + 0.4f * warm,
                    4.5, 0.045);
        }
    }

    /** Hot sparks bursting outward and upward in random horizontal directions. */
    public static void blowSparks(class_243 at, int count, double speed) {
        for (int i = 0; i < count; i++) {
            double a = RANDOM.method_43058() * Math.PI * 2.0;
            // The vertical component 0.35–1.25 is not normalized here; hotSparks normalizes after
            // adding jitter.
            class_243 dir = new class_243(Math.cos(a), 0.35 + RANDOM.method_43058() * 0.9, Math.sin(a));
            hotSparks(at, dir, 0.15, 1, speed);
        }
    }

    /** Slow, drifting flakes tossed up and settling back down. */
    public static void flakes(class_243 at, double radius, int count) {
        for (int i = 0; i < count; i++) {
            class_243 from = at.method_1031(spread(radius), spread(radius * 0.4), spread(radius));
            // Gravity 0.5 pulls the initial 0.1–0.3 upward drift back down within the flake's
            // life.
            class_243 v = new class_243(spread(0.25), 0.1 + RANDOM.method_43058() * 0.2, spread(0.25));
            float pick = RANDOM.method_43057();
            spark(from, v, 0.9 + RANDOM.method_43058() * 0.7,
                    0.014f + RANDOM.method_43057() * 0.014f,
                    0.75f + 0.25f * pick, 0.4f + 0.3f * pick, 1.0f,
                    0.5, 0.0);
        }
    }

    /**
     * Sprays hot sparks upward, tilted by lean and scattered sideways by up to ±0.75 of across.
     */
    public static void fountain(class_243 at, class_243 lean, class_243 across, int count, double speed) {
        for (int i = 0; i < count; i++) {
            class_243 dir = new class_243(0, 1, 0)
                    .method_1019(lean)
                    .method_1019(across.method_1021(spread(0.75)));
            hotSparks(at, dir, 0.18, 1, speed);
        }
    }

    /** Small weightless motes drifting upward at {@code rise}. */
    public static void motes(class_243 at, double radius, int count,
                             float r, float g, float b, double rise) {
        for (int i = 0; i < count; i++) {
            spark(at.method_1031(spread(radius), spread(radius * 0.3), spread(radius)),
                    new class_243(spread(0.04), rise * (0.6 + RANDOM.method_43058() * 0.6), spread(0.04)),
                    0.6 + RANDOM.method_43058() * 0.6,
                    0.008f + RANDOM.method_43057() * 0.01f,
                    r, g, b, 0.0, 0.0);
        }
    }

    /** Dim grey puffs rising from the area around {@code at}. */
    public static void steam(class_243 at, double radius, int count) {
        for (int i = 0; i < count; i++) {
            float k = 0.16f + RANDOM.method_43057() * 0.1f;
            spark(at.method_1031(spread(radius), 0.0, spread(radius)),
                    new class_243(spread(0.06), 0.18 + RANDOM.method_43058() * 0.16, spread(0.06)),
                    0.9 + RANDOM.method_43058() * 0.6,
                    0.028f + RANDOM.method_43057() * 0.025f,
                    k, k, k * 1.05f,
                    -0.05, 0.0); // negative gravity: keeps drifting upward
        }
    }

    // ---------------------------------------------------------------------------------------
    // Textured boxes using the block atlas.
    // ---------------------------------------------------------------------------------------

    /** Looks up a sprite in the block atlas by its texture id. */
    public static class_1058 sprite(String blockTexture) {
        return class_310.method_1551().method_72703()
                .method_73025(class_10725.field_56382)
                .method_4608(class_2960.method_60656(blockTexture));
    }

    /** Vertex consumer for drawing with the block atlas. */
    public static class_4588 atlas(class_4597 buffers) {
        return buffers.method_73477(class_12249.method_75982(class_1059.field_5275));
    }

    /**
     * An oriented box given by its center and three half-axes, every face textured with
     * {@code sprite} at {@code texels} pixels per face.
     */
    public static void box(class_4587 pose, class_4588 vc, class_243 cam, class_243 center,
                           class_243 ax, class_243 ay, class_243 az,
                           class_1058 sprite, float texels, int light) {
        class_243 c = center.method_1020(cam);
        // Each call passes the outward half-axis and the other two as the face's in-plane
        // half-extents; face fixes the winding, so the order of u and v here does not matter.
        face(pose, vc, c, ax, ay, az, sprite, texels, light);
        face(pose, vc, c, ax.method_1021(-1.0), az, ay, sprite, texels, light);
        face(pose, vc, c, ay, az, ax, sprite, texels, light);
        face(pose, vc, c, ay.method_1021(-1.0), ax, az, sprite, texels, light);
        face(pose, vc, c, az, ax, ay, sprite, texels, light);
        face(pose, vc, c, az.method_1021(-1.0), ay, ax, sprite, texels, light);
    }

    private static void face(class_4587 pose, class_4588 vc, class_243 c,
                             class_243 out, class_243 u, class_243 v,
                             class_1058 sprite, float texels, int light) {
        class_243 n = out.method_1029();
        // Keep the winding consistent with the outward normal.
        if (u.method_1036(v).method_1026(n) < 0) {
            class_243 t = u; u = v; v = t;
        }
        class_243 o = c.method_1019(out);
        class_243[] p = {
                o.method_1020(u).method_1020(v), o.method_1019(u).method_1020(v),
                o.method_1019(u).method_1019(v), o.method_1020(u).method_1019(v)};
        // Texture coordinates are fractions of the sprite, so 16 texels cover the whole sprite and
        // 8 cover its top-left half.
        float t = texels / 16.0f;
        float[][] uv = {{0, t}, {t, t}, {t, 0}, {0, 0}};
        for (int i = 0; i < 4; i++) {
            vc.method_56824(pose.method_23760(), (float) p[i].field_1352, (float) p[i].field_1351, (float) p[i].field_1350)
                    .method_1336(255, 255, 255, 255)
                    .method_22913(sprite.method_4580(uv[i][0]), sprite.method_4570(uv[i][1]))
                    .method_22922(class_4608.field_21444).method_60803(light)
                    .method_60831(pose.method_23760(), (float) n.field_1352, (float) n.field_1351, (float) n.field_1350);
        }
    }
}
