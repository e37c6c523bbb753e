// Stand-in for Minecraft's PotionUtils: only what the mod calls.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.ItemStack;

/** The potion of a stack lives in its "Potion" tag as an id. */
public class PotionUtils {
    /** getPotion: the stack's potion, EMPTY when it has none. */
    public static Potion m_43579_(ItemStack stack) {
        return m_43577_(stack.m_41783_());
    }

    public static Potion m_43577_(CompoundTag tag) {
        Potions.init();
        if (tag == null || !tag.m_128425_("Potion", 8)) return Potions.f_43598_;
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Potion"));
        Potion potion = id == null ? null : BuiltInRegistries.POTION.m_7745_(id);
        return potion == null ? Potions.f_43598_ : potion;
    }

    /** setPotion: stores the potion's id (EMPTY removes it) and returns the stack. */
    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        if (potion == Potions.f_43598_) stack.m_41749_("Potion");
        else stack.m_41784_().m_128359_("Potion", potion.id().toString());
        return stack;
    }

    /** getColor: CustomPotionColor, else the mix of the potion's effect colours (water blue when none). */
    public static int m_43575_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128425_("CustomPotionColor", 99)) return tag.m_128451_("CustomPotionColor");
        Potion potion = m_43579_(stack);
        if (potion == Potions.f_43598_) return 0xF800F8;
        if (potion.effects().isEmpty()) return 0x385DC6;
        // This is a plain average. Minecraft weights each effect by its amplifier plus one and
        // skips hidden effects.
        int r = 0, g = 0, b = 0;
        for (MobEffect e : potion.effects()) {
            r += e.m_19484_() >> 16 & 255;
            g += e.m_19484_() >> 8 & 255;
            b += e.m_19484_() & 255;
        }
        int n = potion.effects().size();
        return (r / n) << 16 | (g / n) << 8 | (b / n);
    }
}
