// Stand-in for Minecraft's DimensionDataStorage: only what the mod calls.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * A level's SavedData by name. Data not yet asked for is loaded, through the load function, from
 * the saved tags this storage was made with or from its folder ({@code <name>.dat}).
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Map<String, CompoundTag> saved;
    @Nullable private final File folder;

    public DimensionDataStorage() { this(new HashMap<>(), null); }

    // host: a storage that loads back what saveAll() returned
    public DimensionDataStorage(Map<String, CompoundTag> saved) { this(saved, null); }

    // host: a storage kept in a folder (<folder>/<name>.dat)
    public DimensionDataStorage(File folder) { this(new HashMap<>(), folder); }

    private DimensionDataStorage(Map<String, CompoundTag> saved, @Nullable File folder) {
        this.saved = new HashMap<>(saved);
        this.folder = folder;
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
        CompoundTag tag = readSaved(name);
        if (tag == null) return null;
        T loaded = load.apply(tag.m_128469_("data"));
        cache.put(name, loaded);
        return loaded;
    }


    @Nullable
    private CompoundTag readSaved(String name) {
        CompoundTag tag = saved.get(name);
        if (tag != null || folder == null) return tag;
        File file = new File(folder, name + ".dat");
        if (!file.isFile()) return null;
        try {
            return NbtIo.m_128937_(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // host: every kept SavedData written to NBT ({"data": save(...)}), by name; also into the folder if there is one
    public Map<String, CompoundTag> saveAll() {
        Map<String, CompoundTag> out = new LinkedHashMap<>(saved);
        cache.forEach((name, data) -> {
            CompoundTag tag = new CompoundTag();
            tag.m_128365_("data", data.m_7176_(new CompoundTag()));
            out.put(name, tag);
            data.m_77760_(false);
            if (folder != null) {
                try {
                    folder.mkdirs();
                    NbtIo.m_128944_(tag, new File(folder, name + ".dat"));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        });
        return out;
    }
}
