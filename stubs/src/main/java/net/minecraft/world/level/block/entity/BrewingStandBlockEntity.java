// Stand-in for Minecraft's BrewingStandBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BrewingStandBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Bottles (0..2), ingredient (3) and blaze powder (4), with brew time and fuel, kept in NBT too.
 * Brewing itself is not run here. The has_bottle flags of the block follow the bottle slots.
 */
public class BrewingStandBlockEntity extends BaseContainerBlockEntity {
    private NonNullList<ItemStack> items = NonNullList.m_122780_(5, ItemStack.f_41583_);
    int brewTime;
    int fuel;

    /** Brew time and fuel as the brewing menu reads them. */
    protected final ContainerData dataAccess = new ContainerData() {
        @Override public int m_6413_(int i) { return i == 0 ? brewTime : i == 1 ? fuel : 0; }
        @Override public void m_8050_(int i, int value) {
            if (i == 0) brewTime = value;
            else if (i == 1) fuel = value;
        }
        @Override public int m_6499_() { return 2; }
    };

    public BrewingStandBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.BREWING_STAND, pos, state); }

    @Override
    protected Component m_6820_() { return Component.m_237115_("container.brewing"); }

    @Override
    protected AbstractContainerMenu m_6555_(int id, Inventory inventory) { return new BrewingStandMenu(id, inventory, this, this.dataAccess); }

    @Override public int m_6643_() { return items.size(); }

    @Override public boolean m_7983_() {
        for (ItemStack s : items) if (!s.m_41619_()) return false;
        return true;
    }

    @Override public ItemStack m_8020_(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_; }

    @Override public ItemStack m_7407_(int slot, int amount) {
        ItemStack taken = ContainerHelper.m_18969_(items, slot, amount);
        bottlesChanged();
        return taken;
    }

    @Override public ItemStack m_8016_(int slot) {
        ItemStack taken = ContainerHelper.m_18966_(items, slot);
        bottlesChanged();
        return taken;
    }

    @Override public void m_6836_(int slot, ItemStack stack) {
        if (slot >= 0 && slot < items.size()) items.set(slot, stack);
        bottlesChanged();
    }

    @Override public void m_6211_() {
        for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.f_41583_);
        bottlesChanged();
    }

    /** Keeps the block's has_bottle flags in step with the bottle slots. */
    private void bottlesChanged() {
        // Runs on every slot change, whereas Minecraft's brewing stand compares the bottle slots
        // and sets these flags during its server tick.
        if (level == null || level.m_5776_()) return;
        BlockState state = level.m_8055_(worldPosition);
        if (!(state.m_60734_() instanceof BrewingStandBlock)) return;
        BlockState next = state;
        for (int i = 0; i < 3; i++) next = next.m_61124_(BrewingStandBlock.f_50905_[i], !items.get(i).m_41619_());
        if (next != state) level.m_7731_(worldPosition, next, 2);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        tag.m_128376_("BrewTime", (short) brewTime);
        ContainerHelper.m_18973_(tag, items);
        tag.m_128344_("Fuel", (byte) fuel);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        items = NonNullList.m_122780_(5, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, items);
        brewTime = tag.m_128451_("BrewTime");
        fuel = tag.m_128451_("Fuel");
    }
}
