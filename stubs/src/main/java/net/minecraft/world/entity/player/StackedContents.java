// Stand-in for Minecraft's StackedContents: only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Counts the items it is handed, per item. */
public class StackedContents {
    public final Map<Item, Integer> counts = new HashMap<>();

    public void m_36466_(ItemStack stack) {
        if (!stack.m_41619_()) counts.merge(stack.m_41720_(), stack.m_41613_(), Integer::sum);
    }
}
