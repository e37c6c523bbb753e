// Stand-in for Minecraft's SmokerBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.SmokerMenu;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.state.BlockState;

public class SmokerBlockEntity extends AbstractFurnaceBlockEntity {
    public SmokerBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.SMOKER, pos, state, RecipeType.f_44110_);
    }

    @Override
    protected Component m_6820_() { return Component.m_237115_("container.smoker"); }

    @Override
    protected AbstractContainerMenu m_6555_(int id, Inventory inventory) { return new SmokerMenu(id, inventory, this, this.dataAccess); }
}
