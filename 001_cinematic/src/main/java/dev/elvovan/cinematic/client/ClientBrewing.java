package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.net.BrewingContentsPayload;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;

/** Client cache of brewing stand contents. */
public final class ClientBrewing {
    private ClientBrewing() {}

    /** Shared with vanilla's layout: 3 potions, ingredient, blaze powder. */
    private static final Map<BlockPos, ItemStack[]> STANDS = new HashMap<>();

    public static void apply(BrewingContentsPayload payload) {
        // Always 5 slots; a short payload fills the rest with empty stacks, and extra items are
        // ignored.
        ItemStack[] slots = new ItemStack[5];
        for (int i = 0; i < slots.length; i++)
            slots[i] = i < payload.items().size() ? payload.items().get(i) : ItemStack.f_41583_;
        STANDS.put(payload.pos().m_7949_(), slots);
    }

    /** The cached slot when the stand is known, otherwise the block entity's own. */
    public static ItemStack item(BrewingStandBlockEntity stand, int slot) {
        ItemStack[] slots = STANDS.get(stand.m_58899_());
        return slots != null ? slots[slot] : stand.m_8020_(slot);
    }

    public static void unloadChunk(ChunkPos chunk) {
        // Block x and z shift right by 4 to give chunk coordinates, e.g. x = -17 gives chunk -2.
        STANDS.keySet().removeIf(pos -> pos.m_123341_() >> 4 == chunk.f_45578_ && pos.m_123343_() >> 4 == chunk.f_45579_);
    }

    public static void clear() {
        STANDS.clear();
    }
}
