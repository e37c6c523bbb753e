/*
 * Static helpers for the enchanting scene, in three groups. The first finds points anchored on the
 * table top: top, itemCenter and lapisCorner. The second writes geometry straight into the
 * caller's buffers: the lapis outline, palette circles, textured discs, billboards and beams. The
 * third spawns particles. Each geometry method takes world positions and subtracts the camera
 * position itself, so vertices are written relative to the camera through pose.last(). The
 * particle spawners share one RandomSource. They either add vanilla particles to the client level
 * or pass coloured motes to Fx.spark.
 */
package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.elvovan.cinematic.Cinematic;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.EnchantmentTableBlock;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Visual effects for the enchanting scene.
 */
public final class EnchantFx {

    private EnchantFx() {}

    public static final ResourceLocation CIRCLE = Cinematic.id("textures/fx/magic_circle.png");
    /**
     * PIXEL_CIRCLE is the texture used by circle and circleBillboard, and BEAM is the texture used
     * by beam.
     */
    public static final ResourceLocation PIXEL_CIRCLE = Cinematic.id("textures/fx/enchant_circle_pixel.png");
    public static final ResourceLocation GLOW = Cinematic.id("textures/fx/glow.png");
    public static final ResourceLocation BEAM = Cinematic.id("textures/fx/beam.png");

    /** Centre of the enchanting table's top surface. */
    public static Vec3 top(BlockPos pos) {
        // The table block is 0.75 high, so this is the middle of its upper face. For example, pos
        // (10, 64, -3) gives (10.5, 64.75, -2.5).
        return new Vec3(pos.getX() + 0.5, pos.getY() + 0.75, pos.getZ() + 0.5);
    }

    public static Vec3 itemCenter(BlockPos pos, Direction side, double clock) {
        // The side argument is ignored. The item floats 0.62 above the top and bobs by ±0.025, one
        // full bob every 2π/1.6 ≈ 3.93 clock units.
        return top(pos).add(0, 0.62 + Math.sin(clock * 1.6) * 0.025, 0);
    }

    public static final double LAPIS_RADIUS = 0.115;

    private static final double LAPIS_RIGHT = 0.44;
    private static final double LAPIS_NEAR = 0.18;
    private static final double LAPIS_LIFT = 0.27;

    /** Where the lapis sits: out towards the given side, off to its right and raised above the top. */
    public static Vec3 lapisCorner(BlockPos pos, Direction side) {
        // The point moves 0.18 out along the side's normal, 0.44 sideways and 0.27 up. Take side
        // NORTH: the opposite is SOUTH, and clockwise of SOUTH is WEST. The lapis then lands at
        // top + (-0.44, 0.27, -0.18), which is on the right hand of someone standing north of the
        // table and facing it.
        Vec3 out = Vec3.atLowerCornerOf(side.getNormal());
        Vec3 right = Vec3.atLowerCornerOf(side.getOpposite().getClockWise().getNormal());
        return top(pos).add(out.scale(LAPIS_NEAR)).add(right.scale(LAPIS_RIGHT)).add(0, LAPIS_LIFT, 0);
    }

    public static void lapisGhost(PoseStack pose, MultiBufferSource buffers, Camera camera, Vec3 at, float brightness) {
        // Uses scale 1 and no rotation.
        lapisGhost(pose, buffers, camera, at, brightness, 1.0f, 0.0f);
    }

    /**
     * Faint outline of a lapis gem, drawn camera-facing as thin glowing strokes.
     */
    public static void lapisGhost(PoseStack pose, MultiBufferSource buffers, Camera camera,
                                  Vec3 at, float brightness,
                                  float scale, float rotation) {
        // The pose is moved to the gem's camera-relative point, rotated about Y and scaled, then
        // moved back. This makes the gem turn and grow about its own centre rather than about the
        // camera. Reordering these steps would swing it around the camera instead.
        Vec3 pivot = at.subtract(camera.getPosition());
        pose.pushPose();
        pose.translate(pivot.x, pivot.y, pivot.z);
        pose.mulPose(Axis.YP.rotationDegrees(rotation));
        pose.scale(scale, scale, scale);
        pose.translate(-pivot.x, -pivot.y, -pivot.z);
        // The five outline points are (left, up) offsets in the camera plane. They span ±0.035
        // across and -0.032 to 0.052 vertically.
        double[][] gem = {{0.0, 0.052}, {0.035, 0.018}, {0.023, -0.032}, {-0.023, -0.032}, {-0.035, 0.018}};
        VertexConsumer vc = buffers.getBuffer(RenderType.lightning());
        for (int i = 0; i < gem.length; i++) {
            double[] start = gem[i];
            // The modulo wraps the last point back to the first, which closes the outline.
            double[] end = gem[(i + 1) % gem.length];
            crystalLine(vc, pose.last(), camera, at, start[0], start[1], end[0], end[1], brightness);
        }
        // The three inner facet lines are drawn at 65% of the outline's brightness.
        crystalLine(vc, pose.last(), camera, at, -0.035, 0.018, 0.035, 0.018, brightness * 0.65f);
        crystalLine(vc, pose.last(), camera, at, 0.0, 0.052, -0.023, -0.032, brightness * 0.65f);
        crystalLine(vc, pose.last(), camera, at, 0.0, 0.052, 0.023, -0.032, brightness * 0.65f);
        pose.popPose();
    }

    private static void crystalLine(VertexConsumer vc, PoseStack.Pose pose, Camera camera, Vec3 at,
                                    double x0, double y0, double x1, double y1, float brightness) {
        // The offset is the segment direction turned 90° in the plane, with length 0.0025. The
        // length is used as a divisor, so the two endpoints must differ.
        double length = Math.hypot(x1 - x0, y1 - y0);
        double dx = -(y1 - y0) / length * 0.0025;
        double dy = (x1 - x0) / length * 0.0025;
        // One ribbon is drawn on each side of the segment, so each stroke is 0.005 wide in total.
        for (int edge = -1; edge <= 1; edge += 2) {
            double[][] ribbon = {
                    {x0, y0}, {x1, y1},
                    {x1 + dx * edge, y1 + dy * edge},
                    {x0 + dx * edge, y0 + dy * edge},
            };
            // Each ribbon is wound both ways so it stays visible whichever face culling keeps.
            int[][] windings = {{0, 1, 2, 3}, {3, 2, 1, 0}};
            for (int[] winding : windings) {
                for (int vertex : winding) {
                    crystalVertex(vc, pose, camera, at,
                            ribbon[vertex][0], ribbon[vertex][1],
                            brightness, vertex < 2 ? 190 : 0);
                }
            }
        }
    }

    private static void crystalVertex(VertexConsumer vc, PoseStack.Pose pose, Camera camera, Vec3 at,
                                      double x, double y, float brightness, int alpha) {
        // The 2D (x, y) point is mapped onto the camera's left and up axes, which keeps the gem
        // facing the camera. A positive x therefore lies toward the screen's left.
        Vector3f left = camera.getLeftVector();
        Vector3f up = camera.getUpVector();
        Vec3 cam = camera.getPosition();
        vc.vertex(pose.pose(),
                        (float) (at.x + left.x() * x + up.x() * y - cam.x),
                        (float) (at.y + left.y() * x + up.y() * y - cam.y),
                        (float) (at.z + left.z() * x + up.z() * y - cam.z))
                .color(clamp(0.25f * brightness), clamp(0.62f * brightness), clamp(brightness), alpha)
                .endVertex();
    }

    /**
     * These UVs are indexed by corner, matching the corner order of every quad built here.
     */
    private static final float[][] QUAD_UV = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};

    /** Cull-proof ordering: the same quad wound both ways, whatever the shader culls. */
    private static final int[][] BOTH_WAYS = {{0, 1, 2, 3}, {3, 2, 1, 0}};

    /** Emits a prebuilt planar quad, full-bright, visible from both sides. */
    private static void quad(VertexConsumer vc, PoseStack.Pose pose, Vec3[] c, float r, float g, float b, Vec3 normal) {
        // Colours are clamped once per quad. Vertices are full-bright with no overlay, and alpha
        // is fixed at 255.
        int ri = clamp(r), gi = clamp(g), bi = clamp(b);
        for (int[] order : BOTH_WAYS) {
            for (int i : order) {
                vc.vertex(pose.pose(), (float) c[i].x, (float) c[i].y, (float) c[i].z)
                        .color(ri, gi, bi, 255)
                        .uv(QUAD_UV[i][0], QUAD_UV[i][1])
                        .overlayCoords(OverlayTexture.NO_OVERLAY)
                        .uv2(LightTexture.FULL_BRIGHT)
                        .normal(pose.normal(), (float) normal.x, (float) normal.y, (float) normal.z)
                        .endVertex();
            }
        }
    }

    /**
     * Quad with an opaque vertical gradient (top colour at the two top corners, bottom
     * colour below), scaled by brightness.
     */
    private static void gradientQuad(VertexConsumer vc, PoseStack.Pose pose, Vec3[] corners, CirclePalette palette,
                                     float brightness, Vec3 normal) {
        for (int[] order : BOTH_WAYS) {
            for (int i : order) {
                // Corners 0 and 1 take the top colour. In circle these corners sit at angle + π/4
                // and angle + 3π/4, so the gradient turns with the ring rather than staying
                // screen-up.
                int rgb = i < 2 ? palette.top : palette.bottom;
                vc.vertex(pose.pose(), (float) corners[i].x, (float) corners[i].y, (float) corners[i].z)
                        .color(clamp((rgb >> 16 & 0xff) / 255.0f * brightness),
                                clamp((rgb >> 8 & 0xff) / 255.0f * brightness),
                                clamp((rgb & 0xff) / 255.0f * brightness), 255)
                        .uv(QUAD_UV[i][0], QUAD_UV[i][1])
                        .overlayCoords(OverlayTexture.NO_OVERLAY)
                        .uv2(LightTexture.FULL_BRIGHT)
                        .normal(pose.normal(), (float) normal.x, (float) normal.y, (float) normal.z)
                        .endVertex();
            }
        }
    }

    /**
     * Each palette holds two packed 0xRRGGBB colours: top for quad corners 0 and 1, and bottom for
     * corners 2 and 3.
     */
    public enum CirclePalette {
        VIOLET(0xAB00F9, 0xDA9FFF),
        RED(0xA3303B, 0xCF5354),
        LAPIS(0x3B78D9, 0x9CC8FF);

        final int top;
        final int bottom;

        CirclePalette(int top, int bottom) {
            this.top = top;
            this.bottom = bottom;
        }
    }

    private static int clamp(float v) {
        // Maps 0..1 to 0..255 with rounding, and clamps values outside that range. For example,
        // 1.2 gives 306, which becomes 255, and a negative value becomes 0.
        return Math.max(0, Math.min(255, Math.round(v * 255.0f)));
    }

    /** Flat circle lying in the horizontal plane, tinted with the palette gradient. */
    public static void circle(PoseStack pose, MultiBufferSource buffers, Vec3 cam, Vec3 center,
                              double radius, double angle, CirclePalette palette, float brightness) {
        Vec3[] corners = new Vec3[4];
        for (int i = 0; i < 4; i++) {
            // The corners sit at 45°, 135°, 225° and 315° past angle, at distance radius·√2. The
            // square's half-width therefore equals radius; radius 0.47 puts the corners about
            // 0.665 from the centre.
            double a = angle + Math.PI / 4 + i * Math.PI / 2;
            double d = radius * Math.sqrt(2.0);
            corners[i] = new Vec3(center.x + Math.cos(a) * d - cam.x, center.y - cam.y, center.z + Math.sin(a) * d - cam.z);
        }
        // The normal points straight up because the quad lies flat.
        gradientQuad(buffers.getBuffer(RenderType.entityTranslucent(PIXEL_CIRCLE, false)), pose.last(), corners,
                palette, brightness, new Vec3(0, 1, 0));
    }

    /** Camera-facing circle tinted with the palette gradient. */
    public static void circleBillboard(PoseStack pose, MultiBufferSource buffers, Camera camera,
                                       Vec3 center, double radius, double angle,
                                       CirclePalette palette, float brightness) {
        Vector3f left = camera.getLeftVector();
        Vector3f up = camera.getUpVector();
        Vec3 cam = camera.getPosition();
        Vec3[] corners = new Vec3[4];
        // This builds the same rotated square as circle, but spread along the camera's left and up
        // axes instead of world X and Z.
        for (int i = 0; i < 4; i++) {
            double a = angle + Math.PI / 4 + i * Math.PI / 2;
            double x = Math.cos(a) * radius * Math.sqrt(2.0);
            double y = Math.sin(a) * radius * Math.sqrt(2.0);
            corners[i] = new Vec3(
                    center.x + left.x() * x + up.x() * y - cam.x,
                    center.y + left.y() * x + up.y() * y - cam.y,
                    center.z + left.z() * x + up.z() * y - cam.z);
        }
        // The normal is the reverse of the look direction, so it points back at the camera.
        Vector3f look = camera.getLookVector();
        gradientQuad(buffers.getBuffer(RenderType.entityTranslucent(PIXEL_CIRCLE, false)), pose.last(), corners,
                palette, brightness, new Vec3(-look.x(), -look.y(), -look.z()));
    }

    /** Horizontal texture plane. */
    public static void disc(PoseStack pose, MultiBufferSource buffers, Vec3 cam, Vec3 center,
                            double radius, double angle, ResourceLocation texture, float r, float g, float b) {
        Vec3[] c = new Vec3[4];
        for (int i = 0; i < 4; i++) {
            double a = angle + Math.PI / 4 + i * Math.PI / 2;
            double d = radius * Math.sqrt(2.0);
            // This uses the same corner layout as circle, but the colour is a flat r, g, b applied
            // to the given texture through the eyes render type.
            c[i] = new Vec3(center.x + Math.cos(a) * d - cam.x, center.y - cam.y, center.z + Math.sin(a) * d - cam.z);
        }
        quad(buffers.getBuffer(RenderType.eyes(texture)), pose.last(), c, r, g, b, new Vec3(0, 1, 0));
    }

    /** Camera-facing texture plane. */
    public static void billboard(PoseStack pose, MultiBufferSource buffers, Camera camera,
                                 Vec3 center, double radius, double angle, ResourceLocation texture, float r, float g, float b) {
        Vector3f left = camera.getLeftVector();
        Vector3f up = camera.getUpVector();
        Vec3 cam = camera.getPosition();
        Vec3[] c = new Vec3[4];
        for (int i = 0; i < 4; i++) {
            double a = angle + Math.PI / 4 + i * Math.PI / 2;
            double x = Math.cos(a) * radius * Math.sqrt(2.0);
            double y = Math.sin(a) * radius * Math.sqrt(2.0);
            // The corner layout matches circleBillboard. Only the render type and the flat colour
            // differ.
            c[i] = new Vec3(
                    center.x + left.x() * x + up.x() * y - cam.x,
                    center.y + left.y() * x + up.y() * y - cam.y,
                    center.z + left.z() * x + up.z() * y - cam.z);
        }
        Vector3f look = camera.getLookVector();
        quad(buffers.getBuffer(RenderType.eyes(texture)), pose.last(), c, r, g, b,
                new Vec3(-look.x(), -look.y(), -look.z()));
    }

    /** Two crossed vertical textured planes rising from the base, turned by spin. */
    public static void beam(PoseStack pose, MultiBufferSource buffers, Vec3 cam, Vec3 base,
                            double height, double width, double spin, float r, float g, float b) {
        VertexConsumer vc = buffers.getBuffer(RenderType.eyes(BEAM));
        for (int plane = 0; plane < 2; plane++) {
            // The second plane is turned 90° from the first, which gives a cross when seen from
            // above.
            double a = spin + plane * Math.PI / 2;
            double dx = Math.cos(a) * width / 2, dz = Math.sin(a) * width / 2;
            // The corners run top-left, top-right, bottom-right, bottom-left, so the texture's v
            // coordinate runs from the top of the beam (0) down to its base (1).
            Vec3[] c = {
                    new Vec3(base.x - dx - cam.x, base.y + height - cam.y, base.z - dz - cam.z),
                    new Vec3(base.x + dx - cam.x, base.y + height - cam.y, base.z + dz - cam.z),
                    new Vec3(base.x + dx - cam.x, base.y - cam.y, base.z + dz - cam.z),
                    new Vec3(base.x - dx - cam.x, base.y - cam.y, base.z - dz - cam.z)
            };
            // (sin a, 0, -cos a) is perpendicular to the plane's direction (cos a, 0, sin a).
            Vec3 normal = new Vec3(Math.sin(a), 0, -Math.cos(a));
            quad(vc, pose.last(), c, r, g, b, normal);
        }
    }

    /** Vanilla enchant particles flowing from one point into another. */
    public static void stream(Vec3 from, Vec3 to, int count) {
        ClientLevel level = Minecraft.getInstance().level;
        // Without a client level nothing is spawned.
        if (level == null) {
            return;
        }
        for (int i = 0; i < count; i++) {
            double jx = (RANDOM.nextDouble() - 0.5) * 0.5;
            double jy = (RANDOM.nextDouble() - 0.5) * 0.4;
            double jz = (RANDOM.nextDouble() - 0.5) * 0.5;
            // A vanilla enchant particle takes its velocity as the offset it starts from and flies
            // back to its position. Spawning at `to` with `from - to` therefore makes each mote
            // travel from around `from` into `to`. The jitter is ±0.25 on x and z and ±0.2 on y.
            level.addParticle(ParticleTypes.ENCHANT, to.x, to.y, to.z,
                    from.x - to.x + jx, from.y - to.y + jy, from.z - to.z + jz);
        }
    }

    /**
     * This single generator is shared by every spawner in this class.
     */
    private static final RandomSource RANDOM = RandomSource.create();

    /**
     * These are RGB triples in 0..1.
     */
    private static final float[][] PALETTE = {{0.75f, 0.45f, 1.0f}, {0.45f, 0.8f, 1.0f}, {1.0f, 0.92f, 1.0f}};

    /** A bright floating mote in one of the enchanting colours. */
    public static void spark(Vec3 at, Vec3 velocity, double life, float size) {
        float[] c = PALETTE[RANDOM.nextInt(PALETTE.length)];
        // Each call picks a random colour and passes it on with fixed trailing arguments.
        Fx.spark(at, velocity, life, size, c[0], c[1], c[2], -0.04, 0.0);
    }

    public static void burst(Vec3 at, double strength) {
        // All three counts scale with strength and are truncated. At strength 1 they are 70
        // sparks, 8 flashes and 30 enchant particles; at 0.5 they are 35, 4 and 15. Any strength
        // below 1/70 spawns nothing.
        for (int i = 0; i < (int) (70 * strength); i++) {
            // Directions are Gaussian with y biased upward, then normalised. Speed is 0.35–1.35,
            // life 0.6–1.4 and size 0.018–0.048.
            Vec3 dir = new Vec3(RANDOM.nextGaussian(), RANDOM.nextGaussian() * 0.7 + 0.25, RANDOM.nextGaussian()).normalize();
            spark(at, dir.scale(0.35 + RANDOM.nextDouble() * 1.0), 0.6 + RANDOM.nextDouble() * 0.8, 0.018f + RANDOM.nextFloat() * 0.03f);
        }
        // The sparks above are sent before this check, so they go out even when there is no level.
        // Only the vanilla particles below need it.
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }
        for (int i = 0; i < (int) (8 * strength); i++) {
            level.addParticle(ParticleTypes.FLASH, at.x + (RANDOM.nextDouble() - 0.5) * 0.3,
                    at.y + (RANDOM.nextDouble() - 0.5) * 0.3, at.z + (RANDOM.nextDouble() - 0.5) * 0.3,
                    (RANDOM.nextDouble() - 0.5) * 0.05, RANDOM.nextDouble() * 0.04, (RANDOM.nextDouble() - 0.5) * 0.05);
        }
        for (int i = 0; i < (int) (30 * strength); i++) {
            // The offset length is 1.1–1.7 in a random direction. These particles therefore
            // converge on `at` from a surrounding shell.
            Vec3 dir = new Vec3(RANDOM.nextGaussian(), RANDOM.nextGaussian(), RANDOM.nextGaussian()).normalize().scale(1.1 + RANDOM.nextDouble() * 0.6);
            level.addParticle(ParticleTypes.ENCHANT, at.x, at.y, at.z, dir.x, dir.y, dir.z);
        }
    }

    public static void sparkle(Vec3 at, double radius) {
        // The start point lies on a ring between 0.6·radius and radius, within ±0.1 vertically. It
        // drifts up at 0.05–0.1 for a life of 1.0–1.6.
        double a = RANDOM.nextDouble() * Math.PI * 2;
        double r = radius * (0.6 + RANDOM.nextDouble() * 0.4);
        spark(at.add(Math.cos(a) * r, (RANDOM.nextDouble() - 0.5) * 0.2, Math.sin(a) * r),
                new Vec3(0, 0.05 + RANDOM.nextDouble() * 0.05, 0), 1.0 + RANDOM.nextDouble() * 0.6,
                0.012f + RANDOM.nextFloat() * 0.012f);
    }

    public static void gather(Vec3 at, double radius) {
        Vec3 dir = new Vec3(RANDOM.nextGaussian(), RANDOM.nextGaussian(), RANDOM.nextGaussian()).normalize();
        double life = 0.45 + RANDOM.nextDouble() * 0.2;
        // The spark starts on a sphere of the given radius and moves inward. Its speed is
        // radius·1.6/life, so at constant speed it would cover 1.6 radii over its life; for
        // example, radius 0.5 with life 0.5 gives speed 1.6.
        spark(at.add(dir.scale(radius)), dir.scale(-radius / life * 1.6), life, 0.014f + RANDOM.nextFloat() * 0.012f);
    }

    /** Centres of the bookshelves that currently count for the table at pos. */
    public static List<Vec3> shelves(ClientLevel level, BlockPos pos) {
        List<Vec3> list = new ArrayList<>();
        // This uses the table's own bookshelf offsets and validity test. The list holds block
        // centres and is empty when no shelf qualifies.
        for (BlockPos offset : EnchantmentTableBlock.BOOKSHELF_OFFSETS) {
            if (EnchantmentTableBlock.isValidBookShelf(level, pos, offset)) {
                list.add(Vec3.atCenterOf(pos.offset(offset)));
            }
        }
        return list;
    }

}
