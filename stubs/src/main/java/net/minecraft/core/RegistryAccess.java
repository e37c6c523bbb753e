// Stand-in for Minecraft's RegistryAccess: only what the mod calls.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

import java.util.HashMap;
import java.util.Map;

/** The registries a level sees: the built-in ones plus any it was given (e.g. world presets). */
public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> extra = new HashMap<>();

    /** registryOrThrow; a registry that is not built in is created (empty) on first use so the host can fill it. */
    @SuppressWarnings("unchecked")
    public <T> Registry<T> m_175515_(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<?> builtIn = BuiltInRegistries.byKey(key);
        if (builtIn != null) return (Registry<T>) builtIn;
        // Minecraft throws for an unknown registry; this stub creates one.
        return (Registry<T>) extra.computeIfAbsent(key, k -> new Registry<>((ResourceKey<Registry<Object>>) k));
    }
}
