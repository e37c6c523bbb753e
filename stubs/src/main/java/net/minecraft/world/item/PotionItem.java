// Stand-in for Minecraft's PotionItem: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.item.alchemy.PotionUtils;

public class PotionItem extends Item {
    public PotionItem(Properties properties) {
        super(properties);
    }

    /** "item.minecraft.potion.effect.<potion>". */
    @Override
    public String m_5671_(ItemStack stack) {
        return PotionUtils.m_43579_(stack).m_43492_(m_5524_() + ".effect.");
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Custom effects on the stack are ignored here, unlike Minecraft.
        return super.m_5812_(stack) || !PotionUtils.m_43579_(stack).effects().isEmpty();
    }
}
