// Stand-in for Minecraft's StonecutterBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import java.util.List;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;

/** Opens the StonecutterMenu on use. */
public class StonecutterBlock extends Block {
    /**
     * Hands the 16 by 9 by 16 pixel box straight to the Block constructor, whereas Minecraft's
     * StonecutterBlock takes BlockBehaviour.Properties and returns that box from getShape.
     */
    public StonecutterBlock() { super(new double[]{0, 0, 0, 16, 9, 16}); }
    public static final DirectionProperty f_57063_ = HorizontalDirectionalBlock.FACING;
    public static final DirectionProperty FACING = f_57063_;

    @Override
    protected void createBlockStateDefinition(List<Property<?>> properties) { properties.add(FACING); }

    @Override
    public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        return new SimpleMenuProvider((id, inventory, player) -> new StonecutterMenu(id, inventory, ContainerLevelAccess.m_39289_(level, pos)),
                Component.m_237115_("container.stonecutter"));
    }
}
