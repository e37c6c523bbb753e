package dev.elvovan.cinematic;

import java.util.Objects;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Small helpers over game APIs shared across the mod.
 */
public final class Compat {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private Compat() {}

    /**
     * Hash of a stack's item and tag, ignoring its count; 0 for an empty stack.
     */
    public static int hashItem(ItemStack stack) {
        // Multiplying the item id by 31 keeps item and tag apart in the sum; a null tag hashes to
        // 0, so an untagged stack hashes by item alone.
        return stack.m_41619_() ? 0 : 31 * Item.m_41393_(stack.m_41720_()) + Objects.hashCode(stack.m_41783_());
    }
}
