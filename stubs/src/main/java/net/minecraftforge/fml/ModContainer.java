// Stand-in for Forge's ModContainer: only what the mod calls.
package net.minecraftforge.fml;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.forgespi.language.IModInfo;

/** One loaded mod: its id and version, its extension points and its configs. */
public class ModContainer {
    private final String modId;
    private final IModInfo info;
    private final Map<Class<?>, Supplier<?>> extensionPoints = new LinkedHashMap<>();
    public final Map<ModConfig.Type, ModConfig> configs = new EnumMap<>(ModConfig.Type.class); // host: the registered configs, to load

    public ModContainer(String modId, String version) { // host:
        this.modId = modId;
        this.info = new Info(modId, version);
    }

    private record Info(String getModId, String getVersion) implements IModInfo {}

    public String getModId() { return modId; }

    public IModInfo getModInfo() { return info; }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) { extensionPoints.put(point, extension); }

    public <T> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(extensionPoints.get(point)).map(Supplier::get).map(point::cast);
    }

    public void addConfig(ModConfig config) { configs.put(config.getType(), config); }
}
