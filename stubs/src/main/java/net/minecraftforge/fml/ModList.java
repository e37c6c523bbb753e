// Stand-in for Forge's ModList: only what the mod calls.
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** The mods present, as the host gave them. */
public class ModList {
    private static final ModList INSTANCE = new ModList();
    public final Map<String, ModContainer> mods = new LinkedHashMap<>(); // host: mod id -> container

    public static ModList get() { return INSTANCE; }

    public ModContainer add(String modId, String version) { // host: makes a mod present
        return mods.computeIfAbsent(modId, id -> new ModContainer(id, version));
    }

    public boolean isLoaded(String modId) { return mods.containsKey(modId); }

    public Optional<? extends ModContainer> getModContainerById(String modId) { return Optional.ofNullable(mods.get(modId)); }
}
