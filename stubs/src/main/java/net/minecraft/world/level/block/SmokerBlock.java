// Stand-in for Minecraft's SmokerBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SmokerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class SmokerBlock extends AbstractFurnaceBlock {
    /**
     * Takes no block properties, unlike Minecraft's SmokerBlock, which takes
     * BlockBehaviour.Properties.
     */
    public SmokerBlock() { super(); }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new SmokerBlockEntity(pos, state); }
}
