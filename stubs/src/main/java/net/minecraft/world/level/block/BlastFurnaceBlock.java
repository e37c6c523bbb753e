// Stand-in for Minecraft's BlastFurnaceBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlastFurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Overrides neither getTicker nor animateTick, unlike Minecraft's BlastFurnaceBlock.
 */
public class BlastFurnaceBlock extends AbstractFurnaceBlock {
    public BlastFurnaceBlock() { super(); }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new BlastFurnaceBlockEntity(pos, state); }
}
