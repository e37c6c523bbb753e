package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BrewingStandBlock;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.ChunkRenderTypeSet;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.client.model.data.ModelData;

/**
 * While the server runs the mod, the brewing stand model's bottle quads are hidden and
 * the slot contents are drawn as real items in the world instead. Without the mod
 * nothing changes.
 */
public final class BrewingBottles implements BlockEntityRenderer<BrewingStandBlockEntity> {

    public BrewingBottles(BlockEntityRendererProvider.Context context) {}

    /** The bake swap: wraps the model of every brewing stand state; states sharing a
     *  model share one wrapper. */
    public static void hideVanillaBottles(ModelEvent.ModifyBakingResult event) {
        Map<ResourceLocation, BakedModel> models = event.getModels();
        Map<BakedModel, BakedModel> wrapped = new IdentityHashMap<>();
        for (BlockState state : Blocks.f_50255_.m_49965_().m_61056_()) {
            ModelResourceLocation key = BlockModelShaper.m_110895_(state);
            BakedModel model = models.get(key);
            if (model != null) {
                // IdentityHashMap keys by instance, so several states sharing one baked model all
                // get the same wrapper rather than one per state.
                models.put(key, wrapped.computeIfAbsent(model, NoBottles::new));
            }
        }
    }

    /**
     * Forwards every query to the stand model, with the bottle properties cleared while
     * the server has the mod, so the stand reads as one without bottles.
     */
    private static final class NoBottles extends BakedModelWrapper<BakedModel> {
        NoBottles(BakedModel model) {
            super(model);
        }

        @Override
        public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, RandomSource rand) {
            // The server check runs per query, not at bake time, so bottles return when joining a
            // server without the mod without rebaking models.
            return originalModel.m_213637_(ClientOnly.serverHasMod() ? withoutBottles(state) : state, side, rand);
        }

        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand,
                                        ModelData data, @Nullable RenderType renderType) {
            return originalModel.getQuads(ClientOnly.serverHasMod() ? withoutBottles(state) : state, side, rand, data, renderType);
        }

        @Override
        public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
            return originalModel.getRenderTypes(ClientOnly.serverHasMod() ? withoutBottles(state) : state, rand, data);
        }

        @Override
        public ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData data) {
            return originalModel.getModelData(level, pos,
                    ClientOnly.serverHasMod() ? withoutBottles(state) : state, data);
        }
    }

    static BlockState withoutBottles(@Nullable BlockState state) {
        // Only brewing stand states are rewritten; null and other blocks pass through unchanged.
        if (state == null || !state.m_60713_(Blocks.f_50255_)) {
            return state;
        }
        for (BooleanProperty bottle : BrewingStandBlock.f_50905_) {
            state = state.m_61124_(bottle, false);
        }
        return state;
    }

    @Override
    public boolean m_5932_(BrewingStandBlockEntity be) {
        // The items drawn here stay near the block, so rendering off-screen is not needed.
        return false;
    }

    @Override
    public void m_6922_(
        BrewingStandBlockEntity be,
        float partial,
        PoseStack pose,
        MultiBufferSource buffers,
        int packedLight,
        int packedOverlay
    ) {
        if (!ClientOnly.serverHasMod()) {
            return;
        }
        BlockPos pos = be.m_58899_();
        Vec3 cam = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        Vec3 origin = Vec3.m_82528_(pos);
        // While this stand's station scene is open, the bottles come from the scene's
        // menu and the loose ingredient and fuel are not drawn here.
        BrewingStation scene = Scene.station(BrewingStation.class);
        // The open menu is required too; without it, the stand falls back to the block entity's
        // own slots.
        boolean mine = scene != null && scene.pos.equals(pos) && scene.menu() != null;

        // The three bottle slots, drawn as items at their slot points.
        for (int slot = 0; slot < 3; slot++) {
            ItemStack stack = mine ? scene.slot(slot) : ClientBrewing.item(be, slot);
            if (stack.m_41619_()) {
                continue;
            }
            // The hovered slot grows 8 percent; draw() lifts it so its base stays in place.
            float grow = mine && scene.hoverSlot == slot ? 1.08f : 1;
            draw(pose, buffers, origin, cam, stack, BrewingStation.slotPoint(pos, slot),
                    grow, BrewingStation.itemScale(slot), BrewingStation.itemRotation(slot), packedLight);
        }
        // Otherwise the ingredient and fuel are drawn loose, toward the camera's side.
        if (!mine) {
            ItemStack ingredient = ClientBrewing.item(be, 3);
            ItemStack fuel = ClientBrewing.item(be, 4);
            if (!ingredient.m_41619_() || !fuel.m_41619_()) {
                pose.m_85836_();
                // Moves the pose from the block origin to the camera, since drawLoose works in
                // world-relative coordinates.
                pose.m_85837_(-origin.f_82479_ + cam.f_82479_, -origin.f_82480_ + cam.f_82480_, -origin.f_82481_ + cam.f_82481_);
                // The direction is the nearest horizontal axis from the stand's centre to the
                // camera, so loose items face whichever side is viewed.
                Direction towards = Direction.m_122366_(cam.f_82479_ - (pos.m_123341_() + 0.5), 0, cam.f_82481_ - (pos.m_123343_() + 0.5));
                BrewingStation.drawLoose(pose, buffers, cam, pos, towards, ingredient, fuel, packedLight);
                pose.m_85849_();
            }
        }
    }

    static final float SIZE = 0.42f;

    /** Draws the item lying at {@code at}, turned toward the camera plus {@code rotation}.
     *  Grown items are raised so their base stays in place. */
    static void draw(PoseStack pose, MultiBufferSource buffers, Vec3 origin, Vec3 cam,
                     ItemStack stack, Vec3 at, float grow, float scale, float rotation, int light) {
        Vec3 toEye = new Vec3(cam.f_82479_ - at.f_82479_, 0, cam.f_82481_ - at.f_82481_);
        // atan2 on the horizontal offset alone gives a yaw toward the eye that ignores camera
        // height.
        float yaw = (float) (180 - Math.toDegrees(Math.atan2(-toEye.f_82479_, toEye.f_82481_)));
        // The lift is 0.4375 of the size growth; at scale 1 and grow 1.08 the item rises 0.42 *
        // 0.4375 * 0.08, about 0.0147 blocks.
        Vec3 center = at.m_82520_(0, SIZE * 0.4375 * scale * (grow - 1), 0);
        ItemPlacer.drawOriented(pose, buffers, origin, stack, center,
                ItemPlacer.lying(yaw + rotation, 90), SIZE * grow * scale, light);
    }
}
