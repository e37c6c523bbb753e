// Stand-in for Minecraft's AbstractFurnaceBlock: only what the mod calls.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;

/** Furnace, smoker and blast furnace: facing and lit; the block entity opens the window. */
public abstract class AbstractFurnaceBlock extends Block implements EntityBlock {
    public static final DirectionProperty f_48683_ = HorizontalDirectionalBlock.FACING;
    public static final DirectionProperty FACING = f_48683_;
    public static final BooleanProperty f_48684_ = BlockStateProperties.LIT;
    public static final BooleanProperty LIT = f_48684_;

    protected AbstractFurnaceBlock() { super(); }

    @Override
    protected void createBlockStateDefinition(List<Property<?>> properties) {
        properties.add(FACING);
        properties.add(LIT);
    }
}
