// Stand-in for Minecraft's BeaconBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The block entity opens the window. */
public class BeaconBlock extends Block implements EntityBlock {
    public BeaconBlock() { super(); }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new BeaconBlockEntity(pos, state); }
}
