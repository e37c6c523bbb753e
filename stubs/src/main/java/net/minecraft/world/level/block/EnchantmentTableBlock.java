// Stand-in for Minecraft's EnchantmentTableBlock: only what the mod calls.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.EnchantmentTableBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** 12/16 high; bookshelves two blocks away (with air between) feed it. */
public class EnchantmentTableBlock extends Block implements EntityBlock {
    /** Offsets of the bookshelf ring: x and z in -2..2 on the outer square, y 0..1. */
    public static final List<BlockPos> BOOKSHELF_OFFSETS = offsets();

    public EnchantmentTableBlock() { super(new double[]{0, 0, 0, 16, 12, 16}); }

    private static List<BlockPos> offsets() {
        List<BlockPos> out = new ArrayList<>();
        for (int x = -2; x <= 2; x++)
            for (int z = -2; z <= 2; z++)
                if (Math.abs(x) == 2 || Math.abs(z) == 2)
                    for (int y = 0; y <= 1; y++) out.add(new BlockPos(x, y, z));
        return List.copyOf(out);
    }

    /** A bookshelf at table+offset counts when the block halfway between is air. */
    public static boolean isValidBookShelf(Level level, BlockPos table, BlockPos offset) {
        return level.m_8055_(table.m_7918_(offset.m_123341_(), offset.m_123342_(), offset.m_123343_())).m_60713_(Blocks.BOOKSHELF)
                && level.m_8055_(table.m_7918_(offset.m_123341_() / 2, offset.m_123342_(), offset.m_123343_() / 2)).m_60795_();
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new EnchantmentTableBlockEntity(pos, state); }

    @Override
    public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        return new SimpleMenuProvider((id, inventory, player) -> new EnchantmentMenu(id, inventory, ContainerLevelAccess.m_39289_(level, pos)),
                Component.m_237115_("container.enchant"));
    }
}
