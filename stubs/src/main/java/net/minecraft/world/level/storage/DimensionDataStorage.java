// Stand-in for Minecraft's DimensionDataStorage: only what the mod calls.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * A level's SavedData by name. Data not yet asked for is loaded, through the load function, from
 * the saved tags this storage was made with.
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Map<String, CompoundTag> saved;

    public DimensionDataStorage() { this(new HashMap<>()); }

    // host: a storage that loads back what saveAll() returned
    public DimensionDataStorage(Map<String, CompoundTag> saved) {
        this.saved = new HashMap<>(saved);
    }

    /** computeIfAbsent: the kept data, else the saved tag loaded, else a new one. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T data = m_164858_(load, name);
        if (data == null) {
            data = create.get();
            cache.put(name, data);
        }
        return data;
    }

    /** get: the kept data, else the saved tag loaded, else null. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData data = cache.get(name);
        if (data != null) return (T) data;
        CompoundTag tag = saved.get(name);
        if (tag == null) return null;
        T loaded = load.apply(tag.m_128469_("data"));
        cache.put(name, loaded);
        return loaded;
    }

    // host: every kept SavedData written to NBT ({"data": save(...)}), by name
    public Map<String, CompoundTag> saveAll() {
        Map<String, CompoundTag> out = new LinkedHashMap<>(saved);
        // Every kept entry is written, dirty or not; Minecraft writes only data marked dirty.
        cache.forEach((name, data) -> {
            CompoundTag tag = new CompoundTag();
            tag.m_128365_("data", data.m_7176_(new CompoundTag()));
            out.put(name, tag);
            data.m_77760_(false);
        });
        return out;
    }
}
