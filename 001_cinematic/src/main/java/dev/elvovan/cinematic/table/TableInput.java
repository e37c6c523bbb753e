package dev.elvovan.cinematic.table;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedContents;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;

/**
 * The crafting input handed to the recipe engine for a table. The nine cells
 * arrive already packed into the canonical three by three grid in the recipe's
 * own frame ({@link TableGrid#oriented}), so to every recipe the table is simply
 * a regular, full three by three workbench.
 */
public final class TableInput implements CraftingContainer {

    /**
     * Holds the same stack objects as the table, so changes through this container also change the
     * stored cells.
     */
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(TableGrid.CELLS, ItemStack.f_41583_);

    /** {@code recipeOrder} holds the nine cells already in the recipe's local frame. */
    public TableInput(List<ItemStack> recipeOrder) {
        // Shorter lists leave the remaining slots empty and extra entries are ignored.
        for (int i = 0; i < TableGrid.CELLS && i < recipeOrder.size(); i++) {
            items.set(i, recipeOrder.get(i));
        }
    }

    @Override
    public int m_39347_() {
        // Always reports a full three by three grid so shaped recipes line up with the oriented
        // cells.
        return 3;
    }

    @Override
    public int m_39346_() {
        return 3;
    }

    @Override
    public List<ItemStack> m_280657_() {
        // Returns a fixed copy so callers cannot change the grid through the list.
        return List.copyOf(items);
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack stack : items) {
            if (!stack.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(items, slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        return ContainerHelper.m_18969_(items, slot, amount);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        return true;
    }

    @Override
    public void m_6211_() {
        // Clears the stacks inside the list, not the list itself; NonNullList keeps its fixed size
        // of nine.
        items.clear();
    }

    @Override
    public void m_5809_(StackedContents contents) {
        // Feeds every cell, empty ones included, to the recipe helper's item count.
        for (ItemStack stack : items) {
            contents.m_36466_(stack);
        }
    }
}
