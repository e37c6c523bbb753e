// Stand-in for Minecraft's BaseContainerBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.state.BlockState;

/** A block entity that is a container and opens a window with a name. */
public abstract class BaseContainerBlockEntity extends BlockEntity implements Container, MenuProvider {
    protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** getDefaultName */
    protected abstract Component m_6820_();

    /** createMenu(id, inventory) */
    protected abstract AbstractContainerMenu m_6555_(int id, Inventory inventory);

    /**
     * Always the default name, because no custom name is kept here, unlike vanilla.
     */
    @Override
    public Component m_5446_() { return m_6820_(); }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) { return m_6555_(id, inventory); }

    /** stillValid: the block entity is still in place and the player within 8 blocks. */
    @Override
    public boolean m_6542_(Player player) {
        if (level == null || level.m_7702_(worldPosition) != this) return false;
        double dx = player.m_20185_() - (worldPosition.m_123341_() + 0.5);
        double dy = player.m_20186_() - (worldPosition.m_123342_() + 0.5);
        double dz = player.m_20189_() - (worldPosition.m_123343_() + 0.5);
        return dx * dx + dy * dy + dz * dz <= 64.0;
    }
}
