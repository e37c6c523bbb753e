// Stand-in for Minecraft's WorldPresets: only what the mod calls.
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The world preset keys; the presets are registered when this class loads. */
public class WorldPresets {
    public static final ResourceKey<WorldPreset> NORMAL = register("normal");
    /** FLAT */
    public static final ResourceKey<WorldPreset> f_226438_ = register("flat");
    public static final ResourceKey<WorldPreset> FLAT = f_226438_;

    private static ResourceKey<WorldPreset> register(String name) {
        ResourceLocation id = new ResourceLocation(name);
        BuiltInRegistries.WORLD_PRESET.register(id, new WorldPreset(id));
        return ResourceKey.m_135785_(Registries.f_256729_, id);
    }
}
