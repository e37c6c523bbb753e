// Stand-in for Minecraft's BrewingStandBlock: only what the mod calls.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;

/** Base plate and rod; one flag per bottle; the block entity opens the window. */
public class BrewingStandBlock extends Block implements EntityBlock {
    public static final BooleanProperty[] f_50905_ = {
            BlockStateProperties.HAS_BOTTLE_0, BlockStateProperties.HAS_BOTTLE_1, BlockStateProperties.HAS_BOTTLE_2};
    public static final BooleanProperty[] HAS_BOTTLE = f_50905_;

    public BrewingStandBlock() { super(new double[]{1, 0, 1, 15, 2, 15}, new double[]{7, 0, 7, 9, 14, 9}); }

    @Override
    protected void createBlockStateDefinition(List<Property<?>> properties) { properties.addAll(List.of(f_50905_)); }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new BrewingStandBlockEntity(pos, state); }
}
