// Stand-in for Minecraft's FurnaceBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class FurnaceBlock extends AbstractFurnaceBlock {
    public FurnaceBlock() { super(); }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new FurnaceBlockEntity(pos, state); }
}
