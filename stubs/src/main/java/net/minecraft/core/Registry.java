// Stand-in for Minecraft's Registry: only what the mod calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import javax.annotation.Nullable;
import java.util.*;

/** Maps ResourceLocation <-> value both ways, in registration order. */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    // host: the ITEMS/LEVEL groups register their constants here
    public <V extends T> V register(ResourceLocation id, V value) {
        // Registering an id a second time replaces the old value here, whereas Minecraft's
        // registry rejects a duplicate key with an exception.
        T old = byId.put(id, value);
        if (old != null) byValue.remove(old);
        byValue.put(value, id);
        return value;
    }
    public <V extends T> V register(String id, V value) { return register(new ResourceLocation(id), value); } // host

    /** getKey */
    @Nullable public ResourceLocation m_7981_(T value) { return byValue.get(value); }
    /** get */
    @Nullable public T m_7745_(@Nullable ResourceLocation id) { return id == null ? null : byId.get(id); }
    public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byId.keySet()); } // host

    /** getHolderOrThrow */
    public Holder.Reference<T> m_246971_(ResourceKey<T> k) {
        T value = byId.get(k.m_135782_());
        if (value == null) throw new IllegalStateException("Missing key in " + key + ": " + k);
        return new Holder.Reference<>(k, value);
    }

    @Override public Iterator<T> iterator() { return Collections.unmodifiableCollection(byId.values()).iterator(); }
    @Override public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
