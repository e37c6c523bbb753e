// Stand-in for Minecraft's EnchantmentHelper: only what the mod calls.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Reads and writes enchantments through the stack's NBT ("Enchantments", or "StoredEnchantments" on books). */
public class EnchantmentHelper {
    /** getItemEnchantmentLevel: the level of this enchantment on the stack, 0 when absent. */
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        if (stack.m_41619_()) return 0;
        ListTag list = stack.m_41785_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if (enchantment.id().equals(ResourceLocation.m_135820_(entry.m_128461_("id"))))
                return Math.max(0, Math.min(255, entry.m_128451_("lvl")));
        }
        return 0;
    }

    /** getEnchantments: the stack's enchantments (the stored ones on an enchanted book), in order. */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        ListTag list = stack.m_150930_(Items.f_42690_) ? EnchantedBookItem.m_41163_(stack) : stack.m_41785_();
        return m_44882_(list);
    }

    /** deserializeEnchantments */
    public static Map<Enchantment, Integer> m_44882_(ListTag list) {
        Map<Enchantment, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation id = ResourceLocation.m_135820_(entry.m_128461_("id"));
            Enchantment e = id == null ? null : Enchantment.byKey(id);
            if (e != null) out.put(e, entry.m_128451_("lvl"));
        }
        return out;
    }

    /** setEnchantments: replaces the stack's enchantments (stored ones on an enchanted book). */
    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        for (Map.Entry<Enchantment, Integer> e : enchantments.entrySet()) {
            if (e.getKey() == null) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", e.getKey().id().toString());
            entry.m_128376_("lvl", (short) (int) e.getValue());
            list.add(entry);
        }
        boolean book = stack.m_150930_(Items.f_42690_);
        String key = book ? "StoredEnchantments" : "Enchantments";
        // On a book this replaces StoredEnchantments; Minecraft adds each entry to them and clears
        // only Enchantments when the map is empty.
        if (list.isEmpty()) stack.m_41749_(key);
        else stack.m_41784_().m_128365_(key, list);
    }
}
