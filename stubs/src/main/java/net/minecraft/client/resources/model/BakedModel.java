// Stand-in for BakedModel: only what the mod calls.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.ChunkRenderTypeSet;
import net.minecraftforge.client.model.data.ModelData;

/** A baked model's quads and flags; the last three members are Forge's additions. */
public interface BakedModel {
    List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource rand);

    boolean m_7539_(); // isGui3d

    default List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand, ModelData data, RenderType renderType) {
        return m_213637_(state, side, rand);
    }

    default ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData data) {
        return data;
    }

    /**
     * Gives a fresh set, where Forge's default gives the block's layers from ItemBlockRenderTypes.
     */
    default ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
        return new ChunkRenderTypeSet();
    }
}
