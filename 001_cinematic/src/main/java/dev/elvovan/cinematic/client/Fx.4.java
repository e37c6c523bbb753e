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
 * Shared effect helpers. Every effect is drawn with quads emitted for a single frame: a pool of
 * sparks (soft points or streaks), camera-facing shades, glowing patches and textured boxes.
 */
public final class Fx {
    private Fx() {}

    static final RandomSource RANDOM = RandomSource.create();
    private static final ResourceLocation WHITE = ResourceLocation.withDefaultNamespace("textures/misc/white.png");

    // --- Shared glow helpers ------------------------------------------------------------------------

    /** The unlit "eyes" pass over a plain white texture. */
    static RenderType flatGlow() {
        return RenderType.eyes(WHITE);
    }

    /** One glow vertex: flat colour, centre UV, and a full-bright light so it ignores lighting. */
    static void glowVertex(VertexConsumer vc, Matrix4f m, float x, float y, float z, int r, int g, int b, Vec3 normal) {
        vc.addVertex(m, x, y, z)
                .setColor(r, g, b, 255)
                .setUv(0.5f, 0.5f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0x00F000F0)
                .setNormal((float) normal.x, (float) normal.y, (float) normal.z);
    }

    /**
     * A flat translucent highlight that lies on a surface: solid colour, blended, drawn from both
     * sides, never writing depth, and biased slightly off the face so it cannot z-fight with it.
     */
    public static final RenderType HIGHLIGHT =
            new RenderType("cinematic_highlight", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 1536, false, true,
                    () -> {
                        RenderSystem.setShader(GameRenderer::getPositionColorShader);
                        RenderSystem.enableBlend();
                        RenderSystem.defaultBlendFunc();
                        RenderSystem.disableCull();
                        RenderSystem.depthMask(false);
                        RenderSystem.enablePolygonOffset();
                        RenderSystem.polygonOffset(-1f, -10f);
                    },
                    () -> {
                        RenderSystem.polygonOffset(0f, 0f);
                        RenderSystem.disablePolygonOffset();
                        RenderSystem.depthMask(true);
                        RenderSystem.enableCull();
                        RenderSystem.disableBlend();
                    }) {};

    // --- Screen-space-ish particles (world billboards) --------------------------------------------

    /** One spark alive in the world. */
    private static final class Spark {
        double x, y, z, vx, vy, vz;
        double age, life;
        double gravity, streak;
        float size, r, g, b;
        int phase;
    }

    private static final List<Spark> SPARKS = new ArrayList<>();
    private static final int MAX_SPARKS = 900;

    /**
     * Spawn one spark. {@code streak} decides the render: 0 draws a soft twinkling point, anything
     * else draws a streak stretched along the velocity.
     */
    public static void spark(Vec3 at, Vec3 velocity, double life, float size,
                             float r, float g, float b, double gravity, double streak) {
        // Once the pool holds MAX_SPARKS, new sparks are silently dropped rather than evicting old
        // ones, so a burst past 900 loses its tail.
        if (SPARKS.size() >= MAX_SPARKS) return;

        Spark s = new Spark();
        // The spawn index offsets the twinkle sine, so sparks spawned together flicker out of
        // step. Swap-remove later moves sparks but keeps their phase.
        s.phase = SPARKS.size();
        s.x = at.x; s.y = at.y; s.z = at.z;
        s.vx = velocity.x; s.vy = velocity.y; s.vz = velocity.z;
        s.life = life; s.size = size;
        s.r = r; s.g = g; s.b = b;
        s.gravity = gravity; s.streak = streak;
        SPARKS.add(s);
    }

    /** Advance every spark and draw whatever is still alive. */
    public static void renderSparks(PoseStack pose, MultiBufferSource buffers, Camera camera, double dt) {
        // Walking backwards lets swap-remove pull the last element into slot i; that element has
        // already been advanced this frame, so nothing is aged twice or skipped.
        for (int i = SPARKS.size() - 1; i >= 0; i--) {
            Spark s = SPARKS.get(i);
            s.age += dt;
            // A spark with life <= 0 is removed on its first update and never drawn, which also
            // keeps age / life below from dividing by zero for a drawn spark.
            if (s.age >= s.life) {
                // swap-remove: order means nothing in a cloud of identical sparks.
                int last = SPARKS.size() - 1;
                SPARKS.set(i, SPARKS.get(last));
                SPARKS.remove(last);
                continue;
            }

            // streaks keep their speed longer; soft points slow down sooner
            double drag = Math.exp(-(s.streak > 0 ? 0.9 : 2.2) * dt);
            s.vx *= drag;
            // Gravity is subtracted after drag, so it is never damped; negative gravity, as in
            // steam, gives an upward pull.
            s.vy = s.vy * drag - s.gravity * dt;
            s.vz *= drag;
            s.x += s.vx * dt;
            s.y += s.vy * dt;
            s.z += s.vz * dt;

            if (s.streak > 0) {
                // cooling: blue fades first, then green, leaving red
                float k = (float) Math.pow(1.0 - s.age / s.life, 1.4);
                Vec3 head = new Vec3(s.x, s.y, s.z);
                // The tail trails the head by velocity times streak, so the streak shortens as
                // drag slows the spark. With streak 0.045 and speed 2 the body is 0.09 long.
                Vec3 tail = head.subtract(s.vx * s.streak, s.vy * s.streak, s.vz * s.streak);
                streak(pose, buffers, camera, head, tail, s.size, s.r * k, s.g * k * k, s.b * k * k * k);
            } else {
                // fade in and out over the lifetime, with a flicker on top
                float fade = (float) Math.sin(Math.PI * s.age / s.life);
                // The twinkle stays within 0.5 to 1.0, so it dims the point but never blanks it.
                float twinkle = 0.75f + 0.25f * (float) Math.sin(s.age * 23.0 + s.phase);
                float k = fade * twinkle;
                EnchantFx.billboard(pose, buffers, camera, new Vec3(s.x, s.y, s.z),
                        s.size * (0.6 + 0.4 * fade), 0, EnchantFx.GLOW, s.r * k, s.g * k, s.b * k);
            }
        }
    }

    /** Drop every spark. */
    public static void clearSparks() {
        SPARKS.clear();
    }

    /** The translucent pass used by {@link #shade}. */
    private static final RenderType SHADE = noDepthWrite(RenderType.entityTranslucent(EnchantFx.GLOW));

    /**
     * The given render type with depth writes turned off, so what it draws can still be hidden by
     * the world but never hides anything drawn after it.
     */
    private static RenderType noDepthWrite(RenderType original) {
        // Reusing the name "cinematic_shade" means every wrapped type shares one name; only SHADE
        // is built this way.
        return new RenderType(
                "cinematic_shade", original.format(), original.mode(), original.bufferSize(),
                false, true,
                () -> { original.setupRenderState(); RenderSystem.depthMask(false); },
                () -> { original.clearRenderState(); RenderSystem.depthMask(true); }) {};
    }

    /**
     * Paint a dark square of {@code radius} around {@code center}, facing the camera, with the given
     * alpha. The quad is emitted in both windings so it shows from either side.
     */
    public static void shade(PoseStack pose, MultiBufferSource buffers, Camera camera, Vec3 center, double radius, float alpha) {
        Vector3f left = camera.getLeftVector();
        Vector3f up = camera.getUpVector();
        Vec3 cam = camera.getPosition();
        // Corners sit at 45°, 135° and so on on a circle of radius·√2, so each side lies at
        // ±radius. With radius 1 the half-diagonal is about 1.414 and the square is 2 wide.
        double h = radius * Math.sqrt(2);   // half-diagonal: the square's sides sit at the full radius
        Vec3[] corners = new Vec3[4];
        for (int i = 0; i < 4; i++) {
            double a = Math.PI / 4 + i * Math.PI / 2;
            double px = Math.cos(a) * h, py = Math.sin(a) * h;
            // Positions are made camera-relative, which the pose stack expects for world
            // rendering.
            corners[i] = new Vec3(
                    center.x + left.x() * px + up.x() * py - cam.x,
                    center.y + left.y() * px + up.y() * py - cam.y,
                    center.z + left.z() * px + up.z() * py - cam.z);
        }
        VertexConsumer vc = buffers.getBuffer(SHADE);
        Vector3f look = camera.getLookVector();
        // Only alpha varies; colour is fixed black. The full-bright light keeps the darkness from
        // depending on world lighting.
        int a = channel(alpha);
        for (int[] order : BOTH_WAYS) {
            for (int i : order) {
                vc.addVertex(pose.last(), (float) corners[i].x, (float) corners[i].y, (float) corners[i].z)
                        .setColor(0, 0, 0, a).setUv(QUAD_UV[i][0], QUAD_UV[i][1])
                        .setOverlay(OverlayTexture.NO_OVERLAY).setLight(0x00F000F0)
                        .setNormal(pose.last(), -look.x(), -look.y(), -look.z());
            }
        }
    }

    // --- World-space quad painter --------------------------------------------------------------------

    /**
     * A single unlit quad in world space, spanning ±half along u and v around center, drawn in the
     * "eyes" pass.
     */
    public static void facePatch(PoseStack pose, MultiBufferSource buffers, Vec3 cam,
                                 Vec3 center, Vec3 u, Vec3 v, double half, float r, float g, float b) {
        Vec3 du = u.scale(half);
        Vec3 dv = v.scale(half);
        Vec3[] c = new Vec3[]{
                center.subtract(du).subtract(dv).subtract(cam),
                center.add(du).subtract(dv).subtract(cam),
                center.add(du).add(dv).subtract(cam),
                center.subtract(du).add(dv).subtract(cam),
        };
        quad(buffers.getBuffer(RenderType.eyes(EnchantFx.GLOW)), pose.last(), c, r, g, b, u.cross(v));
    }

    /** A streak quad that faces the camera and stretches from tail to head. */
    private static void streak(PoseStack pose, MultiBufferSource buffers, Camera camera,
                               Vec3 head, Vec3 tail, double width, float r, float g, float b) {
        Vec3 cam = camera.getPosition();
        Vec3 along = head.subtract(tail);
        // A zero-length streak would give a NaN normal below. A tiny upward vector keeps cross and
        // normalize finite.
        if (along.lengthSqr() < 1.0E-8) along = new Vec3(0, 1.0E-4, 0);
        // Crossing the streak direction with the view ray gives a side vector perpendicular to
        // both, so the quad lies flat toward the camera. It degenerates when the streak points
        // straight at the camera.
        Vec3 across = along.cross(head.subtract(cam)).normalize().scale(width);
        // Each end is pushed out by 0.8 × width; with width 0.01 the streak grows by 0.016 in
        // total.
        Vec3 ext = along.normalize().scale(width * 0.8);   // extend both ends so the streak has rounded tips
        head = head.add(ext);
        tail = tail.subtract(ext);

        Vec3[] c = new Vec3[]{
                tail.add(across).subtract(cam),
                head.add(across).subtract(cam),
                head.subtract(across).subtract(cam),
                tail.subtract(across).subtract(cam),
        };
        Vector3f look = camera.getLookVector();
        quad(buffers.getBuffer(RenderType.eyes(EnchantFx.GLOW)), pose.last(), c, r, g, b,
                new Vec3(-look.x(), -look.y(), -look.z()));
    }

    /**
     * The four corners in order and the same order reversed: the quad is emitted in both windings,
     * so it shows from either side.
     */
    private static final float[][] QUAD_UV = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
    /**
     * QUAD_UV is indexed by corner, not by emit position, so the reversed pass keeps each corner's
     * UV.
     */
    private static final int[][] BOTH_WAYS = {{0, 1, 2, 3}, {3, 2, 1, 0}};

    private static void quad(VertexConsumer vc, PoseStack.Pose pose, Vec3[] c, float r, float g, float b, Vec3 normal) {
        int ri = channel(r), gi = channel(g), bi = channel(b);
        for (int[] order : BOTH_WAYS) {
            for (int i : order) {
                vc.addVertex(pose, (float) c[i].x, (float) c[i].y, (float) c[i].z)
                        .setColor(ri, gi, bi, 255)
                        .setUv(QUAD_UV[i][0], QUAD_UV[i][1])
                        .setOverlay(OverlayTexture.NO_OVERLAY)
                        .setLight(0x00F000F0)
                        .setNormal(pose, (float) normal.x, (float) normal.y, (float) normal.z);
            }
        }
    }

    private static int channel(float v) {
        // Clamping keeps out-of-range inputs, such as a colour over 1 or a negative one, within a
        // valid byte. For example, 1.2 becomes 255.
        return Math.max(0, Math.min(255, Math.round(v * 255f)));
    }

    // --- Particle presets --------------------------------------------------------------------------

    /** A uniform random offset in [-amount, amount]. */
    private static double spread(double amount) {
        // Maps [0,1) to [-amount, amount); an amount of 0 always yields 0.
        return (RANDOM.nextDouble() - 0.5) * 2.0 * amount;
    }

    /**
     * Hot streaks jetting from roughly {@code direction}, each a randomised white-to-orange colour,
     * pulled down by gravity.
     */
    public static void hotSparks(Vec3 at, Vec3 direction, double spreadAmount, int count, double speed) {
        for (int i = 0; i < count; i++) {
            Vec3 dir = direction
                    .add(spread(spreadAmount), spread(spreadAmount), spread(spreadAmount))
                    .normalize();
            // Speed varies from 55% to 125% of the requested speed.
            double v = speed * (0.55 + RANDOM.nextDouble() * 0.7);
            // between orange and near-white
            float warm = RANDOM.nextFloat();
            // Red is fixed at 1; warm 0 gives orange (1, 0.78, 0.45) and warm 1 near-white (1,
            // 0.98, 0.85). Streak 0.045 makes these render as streaks.
            spark(at.add(spread(0.012), spread(0.012), spread(0.012)), dir.scale(v),
                    0.20 + RANDOM.nextDouble() * 0.35, 0.0075f + RANDOM.nextFloat() * 0.006f,
                    1.0f, 0.78f + 0.20f * warm, 0.45f + 0.40f * warm,
                    4.5, 0.045);
        }
    }

    /** Hot streaks thrown upward and outward in a random horizontal direction each. */
    public static void blowSparks(Vec3 at, int count, double speed) {
        for (int i = 0; i < count; i++) {
            double a = RANDOM.nextDouble() * Math.PI * 2;
            // Horizontal length is 1 and vertical is 0.35 to 1.25, so the launch elevation is
            // about 19° to 51° before spread.
            Vec3 dir = new Vec3(Math.cos(a), 0.35 + RANDOM.nextDouble() * 0.9, Math.sin(a));
            hotSparks(at, dir, 0.15, 1, speed);
        }
    }

    /** Cold, bright points that rise briefly and then settle down under light gravity. */
    public static void flakes(Vec3 at, double radius, int count) {
        for (int i = 0; i < count; i++) {
            Vec3 from = at.add(spread(radius), spread(radius * 0.4), spread(radius));
            Vec3 v = new Vec3(spread(0.25), 0.10 + RANDOM.nextDouble() * 0.20, spread(0.25));
            float pick = RANDOM.nextFloat();
            spark(from, v, 0.9 + RANDOM.nextDouble() * 0.7,
                    0.014f + RANDOM.nextFloat() * 0.014f,
                    0.75f + 0.25f * pick, 0.4f + 0.3f * pick, 1.0f,
                    0.5, 0.0);
        }
    }

    /**
     * Hot streaks jetting upward, tilted by {@code lean} and fanned randomly along {@code across}.
     */
    public static void fountain(Vec3 at, Vec3 lean, Vec3 across, int count, double speed) {
        for (int i = 0; i < count; i++) {
            Vec3 dir = new Vec3(0, 1, 0).add(lean).add(across.scale(spread(0.75)));
            hotSparks(at, dir, 0.18, 1, speed);
        }
    }

    /** Small motes that hang and drift upward at about {@code rise}, without gravity. */
    public static void motes(Vec3 at, double radius, int count, float r, float g, float b,
                             double rise) {
        for (int i = 0; i < count; i++) {
            spark(at.add(spread(radius), spread(radius * 0.3), spread(radius)),
                    new Vec3(spread(0.04), rise * (0.6 + RANDOM.nextDouble() * 0.6), spread(0.04)),
                    0.6 + RANDOM.nextDouble() * 0.6, 0.008f + RANDOM.nextFloat() * 0.010f,
                    r, g, b, 0.0, 0.0);
        }
    }

    /** Dark soft puffs rising from around a point, with a slight upward pull. */
    public static void steam(Vec3 at, double radius, int count) {
        for (int i = 0; i < count; i++) {
            float k = 0.16f + RANDOM.nextFloat() * 0.10f;
            spark(at.add(spread(radius), 0.0, spread(radius)),
                    new Vec3(spread(0.06), 0.18 + RANDOM.nextDouble() * 0.16, spread(0.06)),
                    0.9 + RANDOM.nextDouble() * 0.6, 0.028f + RANDOM.nextFloat() * 0.025f,
                    k, k, k * 1.05f, -0.05, 0.0);
        }
    }

    // --- Sprites and boxes ------------------------------------------------------------------------------

    public static TextureAtlasSprite sprite(String blockTexture) {
        return Minecraft.getInstance().getTextureAtlas(TextureAtlas.LOCATION_BLOCKS)
                .apply(ResourceLocation.withDefaultNamespace(blockTexture));
    }

    public static VertexConsumer atlas(MultiBufferSource buffers) {
        return buffers.getBuffer(RenderType.entitySolid(TextureAtlas.LOCATION_BLOCKS));
    }

    /** A box spanned by three half-axis vectors around a centre, drawn as six textured quads. */
    public static void box(PoseStack pose, VertexConsumer vc, Vec3 cam,
                           Vec3 center, Vec3 ax, Vec3 ay, Vec3 az, TextureAtlasSprite sprite, float texels, int light) {
        Vec3 c = center.subtract(cam);
        face(pose, vc, c, ax, ay, az, sprite, texels, light);
        // Each call passes the outward half-axis plus the two others as in-face half-extents.
        // face() reorders u and v when needed, so the argument order of the other two does not
        // matter.
        face(pose, vc, c, ax.scale(-1), az, ay, sprite, texels, light);
        face(pose, vc, c, ay, az, ax, sprite, texels, light);
        face(pose, vc, c, ay.scale(-1), ax, az, sprite, texels, light);
        face(pose, vc, c, az, ax, ay, sprite, texels, light);
        face(pose, vc, c, az.scale(-1), ay, ax, sprite, texels, light);
    }

    private static void face(PoseStack pose, VertexConsumer vc, Vec3 c,
                             Vec3 out, Vec3 u, Vec3 v, TextureAtlasSprite sprite, float texels, int light) {
        Vec3 n = out.normalize();
        // keep the winding counter-clockwise as seen from outside
        if (u.cross(v).dot(n) < 0) { Vec3 t = u; u = v; v = t; }
        Vec3 o = c.add(out);
        Vec3[] p = {o.subtract(u).subtract(v), o.add(u).subtract(v), o.add(u).add(v), o.subtract(u).add(v)};
        // texels / 16 selects the fraction of the sprite to sample, so 16 covers the whole sprite
        // and 8 covers the top-left quarter.
        float t = texels / 16f;
        // V is flipped relative to p so the texture reads upright, with v = 0 at the top edge.
        float[][] uv = {{0, t}, {t, t}, {t, 0}, {0, 0}};
        for (int i = 0; i < 4; i++) {
            vc.addVertex(pose.last(), (float) p[i].x, (float) p[i].y, (float) p[i].z)
                    .setColor(255, 255, 255, 255)
                    .setUv(sprite.getU(uv[i][0]), sprite.getV(uv[i][1]))
                    .setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(light)
                    .setNormal(pose.last(), (float) n.x, (float) n.y, (float) n.z);
        }
    }
}
