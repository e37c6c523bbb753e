// Stand-in for Minecraft's HorizontalDirectionalBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public abstract class HorizontalDirectionalBlock extends Block {
    public static final DirectionProperty f_54117_ = BlockStateProperties.HORIZONTAL_FACING;
    public static final DirectionProperty FACING = f_54117_;

    protected HorizontalDirectionalBlock(double[]... boxes) { super(boxes); }

    protected HorizontalDirectionalBlock() { super(); }
}
