// Stand-in for Minecraft's AnvilBlock: only what the mod calls.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Extends no falling block, so this stub's anvil never falls or lands, unlike Minecraft's
 * AnvilBlock, which is a FallingBlock.
 */
public class AnvilBlock extends HorizontalDirectionalBlock {
    public static final DirectionProperty f_48764_ = HorizontalDirectionalBlock.FACING;
    /** The anvil's shape along X (facing north or south) and along Z, in sixteenths. */
    private static final double[][] X_AXIS = {{2, 0, 2, 14, 4, 14}, {3, 4, 4, 13, 5, 12}, {4, 5, 6, 12, 10, 10}, {0, 10, 3, 16, 16, 13}};
    private static final double[][] Z_AXIS = {{2, 0, 2, 14, 4, 14}, {4, 4, 3, 12, 5, 13}, {6, 5, 4, 10, 10, 12}, {3, 10, 0, 13, 16, 16}};

    public AnvilBlock() { super(); }

    @Override
    protected void createBlockStateDefinition(List<Property<?>> properties) { properties.add(FACING); }

    @Override
    protected double[][] boxes(BlockState state) {
        return state.m_61143_(FACING).m_122434_() == Direction.Axis.X ? X_AXIS : Z_AXIS;
    }

    @Override
    public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        return new SimpleMenuProvider((id, inventory, player) -> new AnvilMenu(id, inventory, ContainerLevelAccess.m_39289_(level, pos)),
                Component.m_237115_("container.repair"));
    }
}
