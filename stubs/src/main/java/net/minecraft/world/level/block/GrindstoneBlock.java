// Stand-in for Minecraft's GrindstoneBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import java.util.List;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;

/** Opens the GrindstoneMenu on use. */
public class GrindstoneBlock extends HorizontalDirectionalBlock {
    /**
     * Every face and facing get one fixed box in this stub, unlike Minecraft's grindstone, whose
     * shape is built from legs and wheel and turns with FACE and FACING.
     */
    public GrindstoneBlock() { super(new double[]{2, 0, 2, 14, 16, 14}); }
    public static final EnumProperty<AttachFace> f_53179_ = BlockStateProperties.ATTACH_FACE;
    public static final EnumProperty<AttachFace> FACE = f_53179_;

    {
        registerDefaultState(m_49966_().m_61124_(FACE, AttachFace.WALL));
    }

    @Override
    protected void createBlockStateDefinition(List<Property<?>> properties) {
        properties.add(FACING);
        properties.add(FACE);
    }

    @Override
    public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        return new SimpleMenuProvider((id, inventory, player) -> new GrindstoneMenu(id, inventory, ContainerLevelAccess.m_39289_(level, pos)),
                Component.m_237115_("container.grindstone_title"));
    }
}
