package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.model.pipeline.VertexConsumerWrapper;

import org.joml.Quaternionf;

/**
 * Places items resting in the world.
 *
 * <p>A flat item is laid flat on the ground; a larger stack shows a few
 * copies that spread and pile around the first. A block item stands upright
 * as a single copy. Randomness is seeded, so each drop keeps its angle while
 * it rests.</p>
 */
public final class ItemPlacer {
    private ItemPlacer() {
    }

    /** Base size of a flat item. */
    public static final float FLAT_SIZE = 0.205F;
    /** Base size of a block item. */
    public static final float BLOCK_SIZE = 0.150F;

    /** Cache of blending copies of render types, used when fading items out. */
    private static final Map<RenderType, RenderType> FADING_TYPES = new IdentityHashMap<>();

    /** Shared random, reseeded for each draw. */
    private static final RandomSource RANDOM =
            RandomSource.m_216327_();

    /**
     * PoseStack camera-local, like every other renderer here.
     *
     * @param seed seeds both the yaw and the spreads, so the drop keeps its
     *             angle from frame to frame.
     * @param scale extra size multiplier.
     * @param tilt extra tilt in degrees; 0 lies flat.
     */
    public static void render(PoseStack pose, MultiBufferSource buffers, Vec3 camera,
                              ItemStack stack, Vec3 base, Direction facing, long seed,
                              float scale, float tilt, int light) {
        render(pose, buffers, camera, stack, base, facing, seed, scale, tilt, light, 1f);
    }

    /**
     * PoseStack camera-local, like every other renderer here.
     *
     * @param seed seeds both the yaw and the spreads, so the drop keeps its
     *             angle from frame to frame.
     * @param scale extra size multiplier.
     * @param tilt extra tilt in degrees; 0 lies flat.
     * @param opacity 1 is solid; lower values fade the item out.
     */
    public static void render(PoseStack pose, MultiBufferSource buffers, Vec3 camera,
                              ItemStack stack, Vec3 base, Direction facing, long seed,
                              float scale, float tilt, int light, float opacity) {
        render(pose, buffers, camera, stack, base, facing, seed, scale, tilt, light, opacity, false);
    }

    /** Like {@link #render}, but always draws a single copy whatever the stack size. */
    public static void renderOne(PoseStack pose, MultiBufferSource buffers, Vec3 camera,
                                 ItemStack stack, Vec3 base, Direction facing, long seed,
                                 float scale, float tilt, int light) {
        render(pose, buffers, camera, stack, base, facing, seed, scale, tilt, light, 1f, true);
    }

    /** Draws the pile, or only its first copy when {@code one} is set. */
    private static void render(PoseStack pose, MultiBufferSource buffers, Vec3 camera,
                               ItemStack stack, Vec3 base, Direction facing, long seed,
                               float scale, float tilt, int light, float opacity, boolean one) {
        // An empty stack or a near-zero scale draws nothing. This also keeps the scale matrix from
        // collapsing to zero.
        if (stack.m_41619_() || scale <= 0.001F) return;

        // This wraps the buffers before any copy is drawn, so every copy in the pile fades by the
        // same amount.
        buffers = opacity(buffers, opacity);

        Minecraft mc = Minecraft.m_91087_();
        ItemRenderer renderer = mc.m_91291_();
        // Resolve the model with item overrides applied.
        BakedModel model = renderer.m_174264_(stack, mc.f_91073_, null, (int) seed);
        boolean block = model.m_7539_();
        // Blocks always show one copy; flat items show more as the stack grows.
        int copies = one ? 1 : copies(stack.m_41613_(), block);

        // Seeded so each drop keeps the same angle and spread every frame.
        RandomSource random = RANDOM;
        // The random is shared and static, so this only holds while rendering stays on one thread.
        random.m_188584_(seed);
        // The item faces away from the given side, plus a seeded wobble of up to 8 degrees either
        // way. The random must be reseeded before this draw, or the angle would change every
        // frame.
        float baseYaw = 180F - facing.m_122424_().m_122435_() + (random.m_188501_() - 0.5F) * 16F;
        for (int c = 0; c < copies; c++) {
            // Copy 0 rests where it fell; the others settle around it,
            // slightly shifted and turned.
            float spread = c == 0 ? 0F : (random.m_188501_() - 0.5F) * 0.050F;
            float copyZ = c == 0 ? 0F : (random.m_188501_() - 0.5F) * 0.050F;
            float yaw = baseYaw + (c == 0 ? 0F : (random.m_188501_() - 0.5F) * 40F);
            pose.m_85836_();
            pose.m_85837_(base.f_82479_ - camera.f_82479_ + spread,
                    base.f_82480_ - camera.f_82480_,
                    base.f_82481_ - camera.f_82481_ + copyZ);
            pose.m_252781_(Axis.f_252436_.m_252977_(yaw));
            if (block) {
                float size = BLOCK_SIZE * scale;
                // The block is lifted by half its nominal size before turning, so it rotates about
                // its middle.
                pose.m_252880_(0F, size * 0.5F, 0F); // axis through the middle, not the feet
                // Turn the block around and lean it back by part of the tilt.
                pose.m_252781_(Axis.f_252436_.m_252977_(180F));
                pose.m_252781_(Axis.f_252529_.m_252977_(-tilt * 0.4F));
                // Blocks are drawn at twice their size.
                pose.m_85841_(size * 2F, size * 2F, size * 2F);
            } else {
                float size = FLAT_SIZE * scale;
                // Each copy sits 0.011 higher than the one below, so with four copies the top one
                // is at 0.0035 + 3 * 0.011 = 0.0365 above the base.
                pose.m_252880_(0F, 0.0035F + c * 0.011F, 0F); // each copy slightly higher, so the pile doesn't z-fight itself
                pose.m_252781_(Axis.f_252529_.m_252977_(-90F + tilt)); // lay flat; then tilt
                pose.m_85841_(size, size, size);
            }
            renderer.m_115143_(stack, ItemDisplayContext.FIXED, false, pose, buffers, light, OverlayTexture.f_118083_, model);
            pose.m_85849_();
        }
    }

    /**
     * Wraps the buffers so every vertex's alpha is scaled by {@code opacity}.
     * Entity-format render types are swapped for blending copies so the fade
     * shows. At full opacity the buffers are returned unchanged.
     */
    static MultiBufferSource opacity(MultiBufferSource buffers, float opacity) {
        // Anything from 0.999 up counts as fully solid. The buffers are returned as they are, with
        // no wrapper and no blending render types.
        if (opacity >= 0.999F) return buffers;
        float alpha = (float) Anim.clamp01(opacity);
        return type -> new VertexConsumerWrapper(
                buffers.m_6299_(type.m_110508_() == DefaultVertexFormat.f_85812_
                        ? FADING_TYPES.computeIfAbsent(type, ItemPlacer::fadingType) : type)) {
            @Override
            public VertexConsumer m_6122_(int r, int g, int b, int a) {
                // Only the alpha is scaled. For example, alpha 255 at opacity 0.5 becomes 128, and
                // the colour channels pass through unchanged.
                parent.m_6122_(r, g, b, Math.round(a * alpha));
                return this;
            }
        };
    }

    /**
     * A copy of the given render type with blending on and depth writes off,
     * keeping the original's format, mode, buffer size and state setup.
     */
    private static RenderType fadingType(RenderType original) {
        // The copy is built once for each original type and kept in the cache, which is keyed by
        // identity, so a render type is never rebuilt each frame.
        return new RenderType("cinematic_fading_item", original.m_110508_(),
                original.m_173186_(), original.m_110507_(), false, true, () -> {
                    original.m_110185_(); // the item's own texture
                    if (original.m_110508_() == DefaultVertexFormat.f_85812_) {
                        RenderSystem.setShader(GameRenderer::m_172679_);
                    }
                    RenderSystem.enableBlend();
                    RenderSystem.defaultBlendFunc();
                    // Depth writes are off so a faded item does not hide what is drawn behind it
                    // later.
                    RenderSystem.depthMask(false);
                }, () -> {
                    original.m_110188_();
                    // Depth writes and blending are turned back on after the original's own clear
                    // step, so later render types start from the default state.
                    RenderSystem.depthMask(true);
                    RenderSystem.disableBlend();
                }) {};
    }

    /** Approximate bounds of the resting pile, matching {@link #render}. */
    public static AABB restingBounds(ItemStack stack, Vec3 base) {
        boolean block = isBlock(stack);
        // Block bounds ignore the scale, the tilt and the doubled draw size that render uses.
        double horizontal = block ? BLOCK_SIZE * 0.66D
                : FLAT_SIZE * 0.71D + (stack.m_41613_() > 1 ? 0.025D : 0D);
        double height = block ? BLOCK_SIZE
                : 0.006D + (copies(stack.m_41613_(), false) - 1) * 0.011D;
        return new AABB(
                base.f_82479_ - horizontal, base.f_82480_, base.f_82481_ - horizontal,
                base.f_82479_ + horizontal, base.f_82480_ + height, base.f_82481_ + horizontal);
    }

    /** The yaw that faces away from the given side. */
    public static float awayYaw(Direction side) {
        return 180F - side.m_122424_().m_122435_();
    }

    /** A rotation lying flat at {@code yaw}, tilted by {@code tilt} degrees. */
    public static Quaternionf lying(float yaw, float tilt) {
        // This gives the same rotation as a flat copy in render: a yaw about Y, then -90 plus the
        // tilt about X.
        return Axis.f_252436_.m_252977_(yaw).mul(Axis.f_252529_.m_252977_(-90F + tilt));
    }

    /**
     * A single item centred on {@code center} with a caller-chosen rotation.
     * Block items are drawn at twice the given size.
     */
    public static void drawOriented(PoseStack pose, MultiBufferSource buffers, Vec3 camera,
                                    ItemStack stack, Vec3 center, Quaternionf rotation,
                                    float size, int light) {
        if (stack.m_41619_() || size <= 0.001F) return;
        Minecraft mc = Minecraft.m_91087_();
        ItemRenderer renderer = mc.m_91291_();
        // The seed is fixed at 0 here, so item overrides resolve the same way every time this is
        // called.
        BakedModel model = renderer.m_174264_(stack, mc.f_91073_, null, 0);
        pose.m_85836_();
        pose.m_85837_(center.f_82479_ - camera.f_82479_, center.f_82480_ - camera.f_82480_,
                center.f_82481_ - camera.f_82481_);
        pose.m_252781_(rotation);
        float scale = model.m_7539_() ? size * 2F : size;
        pose.m_85841_(scale, scale, scale);
        renderer.m_115143_(stack, ItemDisplayContext.FIXED, false, pose, buffers, light, OverlayTexture.f_118083_, model);
        pose.m_85849_();
    }

    /** Whether the item's model renders as a 3D block. */
    public static boolean isBlock(ItemStack stack) {
        Minecraft mc = Minecraft.m_91087_();
        return mc.m_91291_().m_174264_(stack, mc.f_91073_, null, 0).m_7539_();
    }

    /** How many copies a stack shows: up to four for flat items, always one for blocks. */
    private static int copies(int count, boolean block) {
        if (block) return 1;
        // The thresholds are 1, 2-16, 17-32 and 33 or more. For example, a count of 16 shows two
        // copies and 17 shows three.
        return (count >= 33) ? 4 : (count >= 17) ? 3 : (count >= 2) ? 2 : 1;
    }
}
