// Stand-in for Minecraft's ResultSlot: only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/** A crafting result: taking it uses up one of each input and leaves their remainders in the grid. */
public class ResultSlot extends Slot {
    private final CraftingContainer craftSlots;
    private final Player player;

    public ResultSlot(Player player, CraftingContainer craftSlots, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.player = player;
        this.craftSlots = craftSlots;
    }

    @Override
    public boolean m_5857_(ItemStack stack) {
        return false;
    }

    @Override
    public void m_142406_(Player player, ItemStack stack) {
        // Unlike Minecraft's ResultSlot, taking the result here runs no crafted-item bookkeeping
        // (no onCraftedBy call, no recipe or stat awards) and only settles the grid.
        Level level = player.m_9236_();
        NonNullList<ItemStack> remaining = level.m_7465_().m_44069_(RecipeType.f_44107_, craftSlots, level);
        for (int i = 0; i < remaining.size(); i++) {
            ItemStack input = craftSlots.m_8020_(i);
            ItemStack rest = remaining.get(i);
            if (!input.m_41619_()) {
                craftSlots.m_7407_(i, 1);
                input = craftSlots.m_8020_(i);
            }
            if (rest.m_41619_()) continue;
            if (input.m_41619_()) {
                craftSlots.m_6836_(i, rest);
            } else if (ItemStack.m_150942_(input, rest)) {
                rest.m_41769_(input.m_41613_());
                craftSlots.m_6836_(i, rest);
            } else if (!player.m_150109_().m_36054_(rest)) {
                player.m_36176_(rest, false);
            }
        }
    }
}
