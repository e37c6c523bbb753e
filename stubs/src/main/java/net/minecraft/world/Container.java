// Stand-in for Minecraft's Container: only what the mod calls.
package net.minecraft.world;

import java.util.function.Predicate;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface Container {

    int m_6643_();

    boolean m_7983_();

    ItemStack m_8020_(int slot);

    ItemStack m_7407_(int slot, int amount);

    ItemStack m_8016_(int slot);

    void m_6836_(int slot, ItemStack stack);

    void m_6596_();

    boolean m_6542_(Player player);

    void m_6211_();

    default int m_6893_() {
        return 64;
    }

    default boolean m_7013_(int slot, ItemStack stack) {
        return true;
    }



    default int m_18947_(Item item) {
        int n = 0;
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack s = m_8020_(i);
            if (s.m_41720_() == item) n += s.m_41613_();
        }
        return n;
    }

    default boolean m_216874_(Predicate<ItemStack> test) {
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack s = m_8020_(i);
            if (test.test(s)) return true;
        }
        return false;
    }

    default ItemStack getItem(int slot) {
        return m_8020_(slot);
    }

    default ItemStack removeItem(int slot, int amount) {
        return m_7407_(slot, amount);
    }

    default void setItem(int slot, ItemStack stack) {
        m_6836_(slot, stack);
    }
}
