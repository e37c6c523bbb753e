// Stand-in for Forge's ModConfig: only what the mod calls.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

/** A registered config: its type, its spec and its TOML file {@code <config dir>/<modid>-<type>.toml}. */
public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() { return name().toLowerCase(Locale.ROOT); }
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final ModContainer container;
    private final String fileName;
    private CommentedFileConfig configData;

    public ModConfig(Type type, ForgeConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = container.getModId() + "-" + type.extension() + ".toml";
    }

    public Type getType() { return type; }

    public ForgeConfigSpec getSpec() { return spec; }

    /**
     * Every type lands in the config folder here; Forge puts SERVER configs in the world's
     * serverconfig folder.
     */
    public Path getFullPath() { return FMLPaths.CONFIGDIR.get().resolve(fileName); }

    /**
     * host: opens the file (created with the defaults when missing; values saved on every change),
     * reads it, corrects it through the spec and posts ModConfigEvent.Loading on the mod bus.
     */
    public void load() {
        Path file = getFullPath();
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig data = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync().autosave().preserveInsertionOrder().writingMode(WritingMode.REPLACE).build();
        data.load();
        spec.setConfig(data);
        data.save();
        configData = data;
        FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfigEvent.Loading(this));
    }

    /** host: reads the file again (as after an outside edit), corrects it and posts ModConfigEvent.Reloading on the mod bus. */
    public void reload() {
        if (configData == null) throw new IllegalStateException("reload() before load()");
        configData.load();
        spec.setConfig(configData);
        FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfigEvent.Reloading(this));
    }
}
