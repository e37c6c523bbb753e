package dev.elvovan.cinematic.table;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-level persistent store of all Cinematic Tables, keyed by block position.
 */
public final class TableStore extends SavedData {

    private static final String NAME = "cinematic_tables";

    public static final class Table {
        /** Always 9 entries, one per slot. */
        public final NonNullList<ItemStack> items =
                NonNullList.m_122780_(9, ItemStack.f_41583_);
        /** One facing value per slot. Defaults to 0. */
        public final byte[] facing = new byte[9];

        public boolean isEmpty() {
            for (ItemStack s : items) if (!s.m_41619_()) return false;
            return true;
        }
    }

    private final Map<BlockPos, Table> tables = new HashMap<>();
    /** Reverse index: chunk -> positions, kept in sync with {@code tables}. */
    private final Long2ObjectMap<Set<BlockPos>> byChunk = new Long2ObjectOpenHashMap<>();

    public static TableStore get(ServerLevel level) {
        return level.m_8895_().m_164861_(TableStore::load, TableStore::new, NAME);
    }

    /** The table at this position, or null if none exists. */
    @Nullable
    public Table get(BlockPos pos) {
        return tables.get(pos);
    }

    /** The table at this position, creating an empty one if needed. */
    public Table getOrCreate(BlockPos pos) {
        // The key is an immutable copy, so a mutable position passed in cannot later change under
        // the map; the chunk index is only updated when a new table is actually created.
        return tables.computeIfAbsent(pos.m_7949_(), p -> {
            this.byChunk.computeIfAbsent(ChunkPos.m_151388_(p), k -> new HashSet<>()).add(p);
            return new Table();
        });
    }

    /** Removes the table at this position (if any) and returns it. */
    @Nullable
    public Table remove(BlockPos pos) {
        Table removed = tables.remove(pos);
        if (removed != null) {
            long chunkKey = ChunkPos.m_151388_(pos);
            Set<BlockPos> inChunk = this.byChunk.get(chunkKey);
            if (inChunk != null) {
                inChunk.remove(pos);
                // Empty chunk sets are dropped so byChunk holds only chunks that still contain
                // tables.
                if (inChunk.isEmpty()) this.byChunk.remove(chunkKey);
            }
            // Marks the data dirty so the removal is saved; getOrCreate does not do this itself,
            // so callers that fill a new table must mark it dirty.
            this.m_77762_();
        }
        return removed;
    }

    /** Drops the table at this position if it's fully empty (no items placed). */
    public void cleanup(BlockPos pos) {
        Table t = tables.get(pos);
        // A table with items keeps its facing values; one with none is dropped even if facings
        // were set.
        if (t != null && t.isEmpty()) remove(pos);
    }

    /** All table positions whose block is in this chunk. */
    public Collection<BlockPos> inChunk(ChunkPos chunk) {
        Set<BlockPos> s = this.byChunk.get(chunk.m_45588_());
        // Returns the live index set, not a copy; iterating it while calling remove for the same
        // chunk would modify it mid-iteration.
        return s == null ? List.of() : s;
    }

    public List<BlockPos> positions() {
        // A copy, so callers may remove tables while looping over it.
        return new ArrayList<>(tables.keySet());
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        this.tables.forEach((pos, table) -> {
            CompoundTag t = new CompoundTag();
            t.m_128356_("pos", pos.m_121878_());
            t.m_128382_("facing", table.facing);
            ContainerHelper.m_18973_(t, table.items);
            list.add(t);
        });
        tag.m_128365_("tables", list);
        return tag;
    }

    private static TableStore load(CompoundTag tag) {
        TableStore store = new TableStore();
        // 10 = compound tag type
        ListTag list = tag.m_128437_("tables", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            // getOrCreate copies the position and also registers it in byChunk, so loaded tables
            // are indexed by chunk too; a duplicate saved position reuses the same Table and the
            // later entry overwrites slots.
            Table table = store.getOrCreate(BlockPos.m_122022_(t.m_128454_("pos")));
            ContainerHelper.m_18980_(t, table.items);
            byte[] facing = t.m_128463_("facing");
            // Saved facing arrays longer than 9 are truncated; shorter or missing ones leave the
            // remaining slots at 0.
            System.arraycopy(facing, 0, table.facing, 0, Math.min(facing.length, 9));
        }
        return store;
    }
}
