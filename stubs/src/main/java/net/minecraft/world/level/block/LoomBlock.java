// Stand-in for Minecraft's LoomBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import java.util.List;
import net.minecraft.world.level.block.state.properties.Property;

/** Opens the LoomMenu on use. */
public class LoomBlock extends HorizontalDirectionalBlock {
    /**
     * Takes no block properties, unlike Minecraft's LoomBlock, whose constructor takes
     * BlockBehaviour.Properties.
     */
    public LoomBlock() { super(); }

    @Override
    protected void createBlockStateDefinition(List<Property<?>> properties) { properties.add(FACING); }

    @Override
    public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        return new SimpleMenuProvider((id, inventory, player) -> new LoomMenu(id, inventory, ContainerLevelAccess.m_39289_(level, pos)),
                Component.m_237115_("container.loom"));
    }
}
