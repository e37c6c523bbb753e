// Stand-in for Minecraft's BlastFurnaceBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.BlastFurnaceMenu;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Fuel burn times are not halved here, unlike Minecraft's blast furnace.
 */
public class BlastFurnaceBlockEntity extends AbstractFurnaceBlockEntity {
    public BlastFurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.BLAST_FURNACE, pos, state, RecipeType.f_44109_);
    }

    @Override
    protected Component m_6820_() { return Component.m_237115_("container.blast_furnace"); }

    @Override
    protected AbstractContainerMenu m_6555_(int id, Inventory inventory) { return new BlastFurnaceMenu(id, inventory, this, this.dataAccess); }
}
