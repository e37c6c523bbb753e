/*
 * Caches, per block, what an enchanting table shows: its item, lapis count and facing, fed by
 * payloads. flash records the scene time of a slot flash and plays particles, and apply uses that
 * time to keep an emptied entry for about 2 clock units after a flash. Entries are dropped on
 * chunk unload and on clear.
 */
package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.net.EnchantDisplayPayload;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;

/** Client cache of enchanting table displays. */
public final class ClientEnchants {
    private ClientEnchants() {}

    public static final class Entry {
        public ItemStack item = ItemStack.f_41583_;
        public int lapis;
        public Direction side = Direction.SOUTH;
        /** When the slot last flashed. */
        public double flashAt = -10;
    }

    /**
     * Entries are created under the payload position's m_7949_ value.
     */
    public static final Map<BlockPos, Entry> TABLES = new HashMap<>();

    @Nullable
    public static Entry get(BlockPos pos) {
        return TABLES.get(pos);
    }

    public static void apply(EnchantDisplayPayload payload) {
        Entry entry = TABLES.computeIfAbsent(payload.pos().m_7949_(), p -> new Entry());
        entry.item = payload.item();
        entry.lapis = payload.lapis();
        entry.side = Direction.m_122407_(payload.side());
        // With an empty item and lapis 0 at clock 5, a flash at 4 gives 1, which is not over 2, so
        // the entry stays. A flash left at -10 gives 15, so the entry is removed.
        if (entry.item.m_41619_() && entry.lapis == 0 && Scene.clock() - entry.flashAt > 2) TABLES.remove(payload.pos());
    }

    /** Marks the table's slot as flashing and bursts enchant particles at the item. */
    public static void flash(BlockPos pos) {
        TABLES.computeIfAbsent(pos.m_7949_(), p -> new Entry()).flashAt = Scene.clock();
        // The entry fetched here was just ensured by computeIfAbsent, and a new entry faces SOUTH.
        // A burst size of 0.7 is passed.
        EnchantFx.burst(EnchantStation.itemPosition(pos, TABLES.get(pos).side, Scene.clock()), 0.7);
    }

    public static void unloadChunk(ChunkPos chunk) {
        // A block at z = 31 gives 31 >> 4 = 1, so it is removed with chunk z 1.
        TABLES.keySet().removeIf(pos -> pos.m_123341_() >> 4 == chunk.f_45578_ && pos.m_123343_() >> 4 == chunk.f_45579_);
    }

    public static void clear() {
        TABLES.clear();
    }
}
