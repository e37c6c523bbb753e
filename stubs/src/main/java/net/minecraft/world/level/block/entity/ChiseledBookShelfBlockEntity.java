// Stand-in for Minecraft's ChiseledBookShelfBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.ChiseledBookShelfBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Six one-book slots; each change sets the block's slot_n_occupied flag and the last touched slot. */
public class ChiseledBookShelfBlockEntity extends BlockEntity implements Container {
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(6, ItemStack.f_41583_);
    private int lastInteractedSlot = -1;

    public ChiseledBookShelfBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.CHISELED_BOOKSHELF, pos, state); }

    private void updateState(int slot) {
        if (slot < 0 || slot >= 6) return;
        lastInteractedSlot = slot;
        // With no level, this stub only records the slot and returns, while the game's version
        // requires a level here.
        if (level == null) return;
        BlockState state = level.m_8055_(worldPosition);
        if (!(state.m_60734_() instanceof ChiseledBookShelfBlock)) return;
        BlockState next = state;
        for (int i = 0; i < 6; i++) next = next.m_61124_(ChiseledBookShelfBlock.f_260698_.get(i), !items.get(i).m_41619_());
        if (next != state) level.m_7731_(worldPosition, next, 3);
    }

    @Override public int m_6643_() { return 6; }

    @Override public boolean m_7983_() {
        for (ItemStack s : items) if (!s.m_41619_()) return false;
        return true;
    }

    @Override public ItemStack m_8020_(int slot) { return slot >= 0 && slot < 6 ? items.get(slot) : ItemStack.f_41583_; }

    @Override public ItemStack m_7407_(int slot, int amount) {
        if (slot < 0 || slot >= 6) return ItemStack.f_41583_;
        ItemStack taken = ContainerHelper.m_18969_(items, slot, amount);
        if (!taken.m_41619_()) updateState(slot);
        return taken;
    }

    @Override public ItemStack m_8016_(int slot) { return m_7407_(slot, 1); }

    @Override public void m_6836_(int slot, ItemStack stack) {
        if (slot < 0 || slot >= 6) return;
        if (stack.m_204117_(ItemTags.BOOKSHELF_BOOKS) || stack.m_41619_()) {
            items.set(slot, stack);
            updateState(slot);
        }
    }

    /** One book per slot. */
    @Override public int m_6893_() { return 1; }

    /**
     * This only checks that the block entity is still in place, while the game's version also
     * requires the player to be within 8 blocks.
     */
    @Override public boolean m_6542_(Player player) { return level != null && level.m_7702_(worldPosition) == this; }

    @Override public void m_6211_() {
        for (int i = 0; i < 6; i++) items.set(i, ItemStack.f_41583_);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        ContainerHelper.m_18973_(tag, items);
        tag.m_128405_("last_interacted_slot", lastInteractedSlot);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        for (int i = 0; i < 6; i++) items.set(i, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, items);
        lastInteractedSlot = tag.m_128451_("last_interacted_slot");
    }
}
