package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.util.Util;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3fc;

/**
 * Small client-side effects layer: glow quads, a pool of sparks, and textured boxes.
 */
public final class Fx {
    private Fx() {
    }

    // Shared by the stylised bursts below.
    static final RandomSource RANDOM = RandomSource.create();

    // ---------- textured glow quads, billboarded to the camera ----------

    private static final Identifier WHITE = Identifier.withDefaultNamespace("textures/misc/white.png");

    /**
     * A {@link #glow} render type on the vanilla white texture.
     */
    static RenderType flatGlow() {
        return glow(WHITE);
    }


    // ---------- raw emitters for custom geometry ----------

    /**
     * Appends one full-bright, opaque vertex of a glow quad, sampling the texture's centre.
     */
    static void glowVertex(VertexConsumer vc, Matrix4f pose, float x, float y, float z, int r, int g, int b, Vec3 normal) {
        vc.addVertex(pose, x, y, z)
                .setColor(r, g, b, 255)
                .setUv(0.5F, 0.5F)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(15728880)
                .setNormal((float) normal.x, (float) normal.y, (float) normal.z);
    }
    /**
     * Highlight render type, sorted on upload.
     */
    public static final RenderType HIGHLIGHT = RenderType.create(
            "cinematic_highlight",
            RenderSetup.builder(CinematicPipelines.HIGHLIGHT)
                    .sortOnUpload()
                    .createRenderSetup()
    );

    /** A glow render type on {@code texture}, cached per texture. */
    public static RenderType glow(Identifier texture) {
        return GLOWS.apply(texture);
    }

    private static final Function<Identifier, RenderType> GLOWS = Util.memoize(
            texture -> RenderType.create(
                    "cinematic_glow",
                    RenderSetup.builder(CinematicPipelines.GLOW)
                            .withTexture("Sampler0", texture)
                            .sortOnUpload()
                            .createRenderSetup()
            )
    );

    // ---------- the spark pool ----------

    /**
     * One spark: where it is, where it is going, and how long it has got.
     */
    private static final class Spark {
        double x, y, z;
        double vx, vy, vz;
        double age, life;
        double gravity;
        /** Tail length as a multiple of velocity: 0 renders as a twinkling billboard, positive stretches it along velocity. */
        double streak;
        float size;
        float r, g, b;
        int phase;
    }

    private static final List<Spark> SPARKS = new ArrayList<>();
    private static final int MAX_SPARKS = 900;

    /** Launch one spark; ignored once the pool is full. */
    public static void spark(Vec3 at, Vec3 velocity, double life, float size, float r, float g, float b, double gravity, double streak) {
        // A full pool drops the new spark silently, so bursts fired while many sparks are alive
        // come out thinner than their count.
        if (SPARKS.size() >= MAX_SPARKS) {
            return;
        }

        Spark s = new Spark();
        // Phase is the pool size at launch and only offsets the twinkle. After swap-removes two
        // live sparks may share a phase, which only makes them twinkle in step.
        s.phase = SPARKS.size();
        s.x = at.x;
        s.y = at.y;
        s.z = at.z;
        s.vx = velocity.x;
        s.vy = velocity.y;
        s.vz = velocity.z;
        s.life = life;
        s.size = size;
        s.r = r;
        s.g = g;
        s.b = b;
        s.gravity = gravity;
        s.streak = streak;
        SPARKS.add(s);
    }

    public static void renderSparks(PoseStack pose, SceneBuffers buffers, Camera camera, double dt) {
        // Walk backwards because of the swap-remove below. The spark moved into slot i comes from
        // the end and has already been updated this frame, so it is neither skipped nor aged
        // twice.
        for (int i = SPARKS.size() - 1; i >= 0; i--) {
            Spark s = SPARKS.get(i);
            s.age += dt;
            // A spark with life 0 or less is removed on its first frame without being drawn.
            if (s.age >= s.life) {
                // Order in the pool is not meaningful, so swap-remove instead of paying to shift.
                int last = SPARKS.size() - 1;
                // When i is already the last slot this sets the slot to itself, and the remove
                // still drops it.
                SPARKS.set(i, SPARKS.get(last));
                SPARKS.remove(last);
                continue;
            }

            // Drag first, then gravity on the vertical; streaks keep their speed longer than billboards.
            // Exponential decay is framerate-independent; linear decay quietly is not.
            double drag = Math.exp((s.streak > 0.0 ? -0.9 : -2.2) * dt);
            s.vx *= drag;
            // Gravity is subtracted after drag, so it is not damped in the frame it is applied.
            // Negative gravity, as steam uses, makes the spark rise.
            s.vy = s.vy * drag - s.gravity * dt;
            s.vz *= drag;
            // Position uses the updated velocity, which is semi-implicit Euler.
            s.x += s.vx * dt;
            s.y += s.vy * dt;
            s.z += s.vz * dt;

            if (s.streak > 0.0) {
                // Cools as it ages: green and blue fade faster than red.
                float k = (float) Math.pow(1.0 - s.age / s.life, 1.4);
                Vec3 head = new Vec3(s.x, s.y, s.z);
                // The tail trails the head by velocity times streak, so a streak gets shorter as
                // drag slows it.
                Vec3 tail = head.subtract(s.vx * s.streak, s.vy * s.streak, s.vz * s.streak);
                streak(pose, buffers, camera, head, tail, s.size, s.r * k, s.g * k * k, s.b * k * k * k);
            } else {
                // A half-sine keeps the brightness envelope smooth at both ends of the life.
                float fade = (float) Math.sin(Math.PI * s.age / s.life);
                // The phase offsets each spark's twinkle.
                float twinkle = 0.75F + 0.25F * (float) Math.sin(s.age * 23.0 + s.phase);
                // Brightness is 0 at birth and at death, and peaks at mid-life.
                float k = fade * twinkle;
                // Size follows the same envelope as the brightness.
                EnchantFx.billboard(pose, buffers, camera, new Vec3(s.x, s.y, s.z),
                        s.size * (0.6 + 0.4 * fade), 0.0, EnchantFx.GLOW, s.r * k, s.g * k, s.b * k);
            }
        }
    }

    public static void clearSparks() {
        SPARKS.clear();
    }

    // ---------- custom geometry ----------

    /**
     * A black, translucent camera-facing square reaching {@code radius} from {@code center} on each side,
     * drawn from both sides.
     */
    public static void shade(PoseStack pose, SceneBuffers buffers, Camera camera,
                             Vec3 center, double radius, float alpha) {
        Vector3fc left = camera.leftVector();
        Vector3fc up = camera.upVector();
        Vec3 cam = camera.position();

        // Corners sit at 45° steps on a circle of radius·√2, so each lands at ±radius along both
        // the left and up vectors. With radius 1 the corner is at (cos45°·√2, sin45°·√2) = (1, 1).
        double r = radius * Math.sqrt(2.0);
        Vec3[] c = new Vec3[4];
        for (int i = 0; i < 4; i++) {
            double a = Math.PI / 4.0 + i * Math.PI / 2.0;
            double x = Math.cos(a) * r;
            double y = Math.sin(a) * r;
            // Corners are made camera-relative so the pose matrix needs no camera translation.
            c[i] = new Vec3(
                    center.x + left.x() * x + up.x() * y - cam.x,
                    center.y + left.y() * x + up.y() * y - cam.y,
                    center.z + left.z() * x + up.z() * y - cam.z
            );
        }

        // Black with the given alpha, wound both ways so it shows from either side.
        VertexConsumer vc = buffers.getBuffer(RenderTypes.entityTranslucent(EnchantFx.GLOW));
        // The normal points back toward the camera.
        Vector3fc look = camera.forwardVector();
        // Alpha is clamped to 0–255 like the colour channels. For example, 0.5 becomes 128.
        int a = channel(alpha);
        for (int[] order : BOTH_WAYS) {
            for (int i : order) {
                vc.addVertex(pose.last(), (float) c[i].x, (float) c[i].y, (float) c[i].z)
                        .setColor(0, 0, 0, a)
                        .setUv(QUAD_UV[i][0], QUAD_UV[i][1])
                        .setOverlay(OverlayTexture.NO_OVERLAY)
                        .setLight(15728880)
                        .setNormal(pose.last(), -look.x(), -look.y(), -look.z());
            }
        }
    }

    /**
     * A glow quad lying in the plane spanned by {@code u} and {@code v}, rather than facing the camera.
     */
    public static void facePatch(PoseStack pose, SceneBuffers buffers, Vec3 cam,
                                 Vec3 center, Vec3 u, Vec3 v, double half, float r, float g, float b) {
        Vec3 du = u.scale(half);
        Vec3 dv = v.scale(half);
        Vec3[] c = {
                center.subtract(du).subtract(dv).subtract(cam),
                center.add(du).subtract(dv).subtract(cam),
                center.add(du).add(dv).subtract(cam),
                center.subtract(du).add(dv).subtract(cam)
        };
        // The normal u×v is not normalised here, so non-unit u and v give a scaled normal.
        quad(buffers.getBuffer(glow(EnchantFx.GLOW)), pose.last(), c, r, g, b, u.cross(v));
    }

    /**
     * A glow quad from {@code tail} to {@code head}, {@code width} wide on each side and extended past
     * both ends by 0.8 of the width.
     */
    private static void streak(PoseStack pose, SceneBuffers buffers, Camera camera,
                               Vec3 head, Vec3 tail, double width, float r, float g, float b) {
        Vec3 cam = camera.position();
        Vec3 along = head.subtract(tail);
        // A spark that has almost stopped would have a near-zero along vector. This gives the
        // streak a tiny vertical direction so the cross product and the normalise below still have
        // a usable direction.
        if (along.lengthSqr() < 1.0e-8) {
            along = new Vec3(0.0, 1.0e-4, 0.0);
        }
        // Across is perpendicular to both the streak and the line of sight, so the ribbon stays as
        // wide as possible toward the viewer. If the streak points straight at the camera the
        // cross product vanishes and the quad collapses.
        Vec3 across = along.cross(head.subtract(cam)).normalize().scale(width);
        // With width 0.01 each end is pushed out by 0.008, so even a zero-length streak draws as a
        // small quad.
        Vec3 ext = along.normalize().scale(width * 0.8);
        Vec3 h = head.add(ext);
        Vec3 t = tail.subtract(ext);

        Vec3[] c = {
                t.add(across).subtract(cam),
                h.add(across).subtract(cam),
                h.subtract(across).subtract(cam),
                t.subtract(across).subtract(cam)
        };
        // The normal points back toward the camera.
        Vector3fc look = camera.forwardVector();
        quad(buffers.getBuffer(glow(EnchantFx.GLOW)), pose.last(), c, r, g, b, new Vec3(-look.x(), -look.y(), -look.z()));
    }

    /**
     * Corner i of every quad takes UV i, so corner arrays must list their corners in this same
     * order around the quad.
     */
    private static final float[][] QUAD_UV = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};

    /**
     * Both windings, so every quad shows from either side.
     */
    private static final int[][] BOTH_WAYS = {{0, 1, 2, 3}, {3, 2, 1, 0}};

    /** A full-bright glow quad from camera-relative corners. */
    private static void quad(VertexConsumer vc, PoseStack.Pose pose, Vec3[] c, float r, float g, float b, Vec3 normal) {
        // Channels are clamped, so inputs above 1 saturate instead of wrapping. For example, 1.2 ×
        // 255 rounds to 306 and becomes 255.
        int ri = channel(r);
        int gi = channel(g);
        int bi = channel(b);
        // Full opacity: the colour alone carries the brightness.
        for (int[] order : BOTH_WAYS) {
            for (int i : order) {
                vc.addVertex(pose, (float) c[i].x, (float) c[i].y, (float) c[i].z)
                        .setColor(ri, gi, bi, 255)
                        .setUv(QUAD_UV[i][0], QUAD_UV[i][1])
                        .setOverlay(OverlayTexture.NO_OVERLAY)
                        .setLight(15728880)
                        .setNormal(pose, (float) normal.x, (float) normal.y, (float) normal.z);
            }
        }
    }

    /** A 0-1 colour channel as 0-255, clamped. */
    private static int channel(float v) {
        // Math.round on a float gives an int, which keeps the clamp in int range.
        return Math.max(0, Math.min(255, Math.round(v * 255.0F)));
    }

    // ---------- stylised bursts ----------

    /** A random offset in {@code (-amount, amount)}. */
    private static double spread(double amount) {
        // nextDouble is in [0, 1), so the result is in [-amount, amount). With amount 0 it is
        // always 0.
        return (RANDOM.nextDouble() - 0.5) * 2.0 * amount;
    }

    /**
     * A burst of hot streaking sparks, travelling together along {@code direction} rather than scattered.
     *
     * @param spreadAmount how far each spark strays from the shared direction, 0 for a straight shower
     * @param speed        the centre speed
     */
    public static void hotSparks(Vec3 at, Vec3 direction, double spreadAmount, int count, double speed) {
        for (int i = 0; i < count; i++) {
            // Normalised afterwards so the spread changes only the direction, not the speed.
            Vec3 dir = direction
                    .add(spread(spreadAmount), spread(spreadAmount), spread(spreadAmount))
                    .normalize();
            // A spread in speeds on top of the spread in directions.
            double v = speed * (0.55 + RANDOM.nextDouble() * 0.7);

            // Mixed lifetimes, and a colour between white and warm.
            float warm = RANDOM.nextFloat();
            // Gravity 4.5 and streak 0.045 make every hot spark a falling streak rather than a
            // billboard.
            spark(
                    at.add(spread(0.012), spread(0.012), spread(0.012)),
                    dir.scale(v),
                    0.2 + RANDOM.nextDouble() * 0.35,
                    0.0075F + RANDOM.nextFloat() * 0.006F,
                    1.0F, 0.78F + 0.2F * warm, 0.45F + 0.4F * warm,
                    4.5, 0.045
            );
        }
    }

    /** Hot sparks thrown in random horizontal directions, aimed a little upward. */
    public static void blowSparks(Vec3 at, int count, double speed) {
        for (int i = 0; i < count; i++) {
            double a = RANDOM.nextDouble() * Math.PI * 2.0;
            Vec3 dir = new Vec3(Math.cos(a), 0.35 + RANDOM.nextDouble() * 0.9, Math.sin(a));
            // Each call launches a single spark, so the pool cap applies spark by spark.
            hotSparks(at, dir, 0.15, 1, speed);
        }
    }

    /** Buoyant points drifting out of a volume. */
    public static void flakes(Vec3 at, double radius, int count) {
        for (int i = 0; i < count; i++) {
            Vec3 from = at.add(spread(radius), spread(radius * 0.4), spread(radius));
            Vec3 v = new Vec3(spread(0.25), 0.1 + RANDOM.nextDouble() * 0.2, spread(0.25));
            // Colour ranges from violet to pink.
            float pick = RANDOM.nextFloat();
            // Streak 0 makes these twinkling billboards. Gravity 0.5 pulls them back down slowly
            // after the upward start.
            spark(from, v, 0.9 + RANDOM.nextDouble() * 0.7,
                    0.014F + RANDOM.nextFloat() * 0.014F,
                    0.75F + 0.25F * pick, 0.4F + 0.3F * pick, 1.0F,
                    0.5, 0.0);
        }
    }

    /**
     * Hot sparks thrown upward, tilted by {@code lean} and spread sideways along {@code across}.
     */
    public static void fountain(Vec3 at, Vec3 lean, Vec3 across, int count, double speed) {
        for (int i = 0; i < count; i++) {
            // Lean and across are added unnormalised, so their length sets how far the tilt and
            // sideways spread go before hotSparks normalises.
            Vec3 dir = new Vec3(0.0, 1.0, 0.0).add(lean).add(across.scale(spread(0.75)));
            hotSparks(at, dir, 0.18, 1, speed);
        }
    }

    /** Slow rising motes. */
    public static void motes(Vec3 at, double radius, int count, float r, float g, float b, double rise) {
        for (int i = 0; i < count; i++) {
            spark(
                    at.add(spread(radius), spread(radius * 0.3), spread(radius)),
                    new Vec3(spread(0.04), rise * (0.6 + RANDOM.nextDouble() * 0.6), spread(0.04)),
                    0.6 + RANDOM.nextDouble() * 0.6,
                    0.008F + RANDOM.nextFloat() * 0.01F,
                    r, g, b,
                    0.0, 0.0
            );
        }
    }

    /** Venting steam: grey puffs that rise and spread. */
    public static void steam(Vec3 at, double radius, int count) {
        for (int i = 0; i < count; i++) {
            float k = 0.16F + RANDOM.nextFloat() * 0.1F;
            spark(
                    at.add(spread(radius), 0.0, spread(radius)),
                    new Vec3(spread(0.06), 0.18 + RANDOM.nextDouble() * 0.16, spread(0.06)),
                    0.9 + RANDOM.nextDouble() * 0.6,
                    0.028F + RANDOM.nextFloat() * 0.025F,
                    k, k, k * 1.05F,
                    -0.05, 0.0
            );
        }
    }

    // ---------- setpieces ----------

    /**
     * A vanilla block texture's sprite from the block atlas.
     */
    public static TextureAtlasSprite sprite(String blockTexture) {
        // getAtlasOrThrow throws if the block atlas is not loaded, so this must not run before
        // resources are ready.
        return Minecraft.getInstance().getAtlasManager()
                .getAtlasOrThrow(AtlasIds.BLOCKS)
                .getSprite(Identifier.withDefaultNamespace(blockTexture));
    }

    // ---------- textured cuboids ----------

    /** The block atlas, through a solid entity render type. */
    public static VertexConsumer atlas(SceneBuffers buffers) {
        // The solid entity type has no blending, so alpha in these vertices has no effect.
        return buffers.getBuffer(RenderTypes.entitySolid(TextureAtlas.LOCATION_BLOCKS));
    }

    /**
     * Six textured faces of an arbitrary oriented box.
     *
     * <p>The axes are half extents and are not normalised; every face gets the same UVs.
     */
    public static void box(PoseStack pose, VertexConsumer vc, Vec3 cam, Vec3 center,
                           Vec3 ax, Vec3 ay, Vec3 az, TextureAtlasSprite sprite,
                           float texels, int light) {
        Vec3 c = center.subtract(cam);
        face(pose, vc, c, ax, ay, az, sprite, texels, light);
        // Each face passes its outward axis followed by the other two axes. The opposite face
        // negates that axis, and face() fixes the winding.
        face(pose, vc, c, ax.scale(-1), az, ay, sprite, texels, light);
        face(pose, vc, c, ay, az, ax, sprite, texels, light);
        face(pose, vc, c, ay.scale(-1), ax, az, sprite, texels, light);
        // With ax, ay and az each 0.5 long, the box is one block on a side.
        face(pose, vc, c, az, ax, ay, sprite, texels, light);
        face(pose, vc, c, az.scale(-1), ay, ax, sprite, texels, light);
    }

    private static void face(PoseStack pose, VertexConsumer vc, Vec3 c, Vec3 out, Vec3 u, Vec3 v,
                             TextureAtlasSprite sprite, float texels, int light) {
        Vec3 n = out.normalize();
        // Swap the in-plane axes where needed so the winding faces outward.
        if (u.cross(v).dot(n) < 0.0) {
            Vec3 t = u;
            u = v;
            v = t;
        }
        // The face centre is the box centre pushed out by the full half extent.
        Vec3 o = c.add(out);
        Vec3[] p = {
                o.subtract(u).subtract(v),
                o.add(u).subtract(v),
                o.add(u).add(v),
                o.subtract(u).add(v)
        };
        // 16 texels covers the whole sprite and 8 covers the top-left quarter. Values above 16
        // reach past the sprite into neighbouring atlas space.
        float t = texels / 16.0F;
        // V runs from t at the bottom corners to 0 at the top corners, so the texture's top edge
        // lies along +v.
        float[][] uv = {{0, t}, {t, t}, {t, 0}, {0, 0}};
        for (int i = 0; i < 4; i++) {
            // UVs cover {@code texels} of the sprite's 16.
            vc.addVertex(pose.last(), (float) p[i].x, (float) p[i].y, (float) p[i].z)
                    .setColor(255, 255, 255, 255)
                    .setUv(sprite.getU(uv[i][0]), sprite.getV(uv[i][1]))
                    .setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(light)
                    .setNormal(pose.last(), (float) n.x, (float) n.y, (float) n.z);
        }
    }
}
