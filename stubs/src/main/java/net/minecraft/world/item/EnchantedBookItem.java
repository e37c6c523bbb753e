// Stand-in for Minecraft's EnchantedBookItem: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

/** A book whose enchantments are kept in "StoredEnchantments". */
public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    /** getEnchantments: the stored list (empty when none). */
    public static ListTag m_41163_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null ? tag.m_128437_("StoredEnchantments", 10) : new ListTag();
    }

    /** addEnchantment: stores it, raising the level of one already stored. */
    public static void m_41153_(ItemStack stack, EnchantmentInstance instance) {
        CompoundTag root = stack.m_41784_();
        ListTag list = m_41163_(stack);
        boolean found = false;
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if (instance.f_44947_.id().equals(ResourceLocation.m_135820_(entry.m_128461_("id")))) {
                if (entry.m_128451_("lvl") < instance.f_44948_) entry.m_128376_("lvl", (short) instance.f_44948_);
                found = true;
                break;
            }
        }
        if (!found) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", instance.f_44947_.id().toString());
            entry.m_128376_("lvl", (short) instance.f_44948_);
            list.add(entry);
        }
        root.m_128365_("StoredEnchantments", list);
    }

    /** createForEnchantment: a new enchanted book storing this one enchantment. */
    public static ItemStack m_41161_(EnchantmentInstance instance) {
        ItemStack stack = new ItemStack(Items.f_42690_);
        m_41153_(stack, instance);
        return stack;
    }
}
