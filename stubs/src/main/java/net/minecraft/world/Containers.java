// Stand-in for Minecraft's Containers: only what the mod calls.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    /** Spills every stack of the list at the block as item entities. */
    public static void m_19010_(Level level, BlockPos pos, NonNullList<ItemStack> items) {
        for (ItemStack s : items) m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), s);
    }

    public static void m_19002_(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.m_6643_(); i++)
            m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), container.m_8020_(i));
    }

    /** Drops one stack as an item entity at the centre of the block at x, y, z. */
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        if (stack.m_41619_()) return;
        // Minecraft scatters random-sized moving pieces; here one still entity at the centre.
        ItemEntity entity = new ItemEntity(level, Math.floor(x) + 0.5, Math.floor(y) + 0.5, Math.floor(z) + 0.5, stack.m_41777_());
        level.m_7967_(entity);
        stack.m_41764_(0);
    }
}
