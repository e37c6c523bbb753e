// Stand-in for Minecraft's BannerBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/** Only the banner item's pattern helpers. */
public final class BannerBlockEntity {
    /**
     * Unlike vanilla's class, this is no block entity, only static helpers.
     */
    private BannerBlockEntity() {
    }

    /** getItemPatterns: the item's BlockEntityTag.Patterns list, or null. */
    @Nullable
    public static ListTag m_58487_(ItemStack stack) {
        CompoundTag tag = stack.m_41737_("BlockEntityTag");
        return tag != null && tag.m_128425_("Patterns", 9) ? tag.m_128437_("Patterns", 10) : null;
    }

    /** getPatternCount */
    public static int m_58504_(ItemStack stack) {
        ListTag list = m_58487_(stack);
        return list == null ? 0 : list.size();
    }
}
