// Stand-in for Minecraft's ContainerHelper: only what the mod calls.
package net.minecraft.world;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class ContainerHelper {
    /** Splits up to {@code amount} off the stack in {@code slot}. */
    public static ItemStack m_18969_(List<ItemStack> items, int slot, int amount) {
        if (slot < 0 || slot >= items.size() || items.get(slot).m_41619_() || amount <= 0) return ItemStack.f_41583_;
        return items.get(slot).m_41620_(amount);
    }

    /** Takes the whole stack out of {@code slot}. */
    public static ItemStack m_18966_(List<ItemStack> items, int slot) {
        if (slot < 0 || slot >= items.size()) return ItemStack.f_41583_;
        ItemStack s = items.get(slot);
        items.set(slot, ItemStack.f_41583_);
        return s;
    }

    /** Writes the non-empty stacks as an "Items" list, each with its "Slot" byte. */
    public static CompoundTag m_18973_(CompoundTag tag, NonNullList<ItemStack> items) {
        return m_18976_(tag, items, true);
    }

    public static CompoundTag m_18976_(CompoundTag tag, NonNullList<ItemStack> items, boolean alwaysPut) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            ItemStack s = items.get(i);
            if (s.m_41619_()) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128344_("Slot", (byte) i);
            s.m_41739_(entry);
            list.add(entry);
        }
        if (!list.isEmpty() || alwaysPut) tag.m_128365_("Items", list);
        return tag;
    }

    /** Reads an "Items" list back into the slots its "Slot" bytes name. */
    public static void m_18980_(CompoundTag tag, NonNullList<ItemStack> items) {
        ListTag list = tag.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            int slot = entry.m_128445_("Slot") & 255;
            if (slot < items.size()) items.set(slot, ItemStack.m_41712_(entry));
        }
    }
}
