// Stand-in for Minecraft's ResultContainer: only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The one-slot container of a menu's result. */
public class ResultContainer implements Container {
    private ItemStack item = ItemStack.f_41583_;

    @Override public int m_6643_() { return 1; }

    @Override public boolean m_7983_() { return item.m_41619_(); }

    /**
     * Minecraft's ResultContainer returns its one stack for any index; this stub gives empty for
     * every index but 0.
     */
    @Override public ItemStack m_8020_(int slot) { return slot == 0 ? item : ItemStack.f_41583_; }

    @Override public ItemStack m_7407_(int slot, int amount) { return m_8016_(slot); }

    @Override public ItemStack m_8016_(int slot) {
        ItemStack out = item;
        item = ItemStack.f_41583_;
        return out;
    }

    @Override public void m_6836_(int slot, ItemStack stack) { item = stack; }

    @Override public void m_6596_() {
    }

    @Override public boolean m_6542_(Player player) { return true; }

    @Override public void m_6211_() { item = ItemStack.f_41583_; }
}
