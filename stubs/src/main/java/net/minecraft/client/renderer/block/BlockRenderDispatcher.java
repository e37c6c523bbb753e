// Stand-in for BlockRenderDispatcher: only what the mod calls.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private final BlockModelShaper blockModelShaper;
    /**
     * Made without the BlockColors that Minecraft builds its model renderer from.
     */
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    public BlockRenderDispatcher(BlockModelShaper blockModelShaper) { this.blockModelShaper = blockModelShaper; } // host

    public ModelBlockRenderer m_110937_() { return modelRenderer; }

    public BakedModel m_110910_(BlockState state) { return blockModelShaper.m_110893_(state); }
}
