// Stand-in for Minecraft's WorldPreset: only what the mod calls.
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.WorldDimensions;

/** A world type (normal, flat, ...). */
public class WorldPreset {
    private final ResourceLocation id;

    public WorldPreset(ResourceLocation id) { this.id = id; }

    /** createWorldDimensions */
    public WorldDimensions m_247748_() { return new WorldDimensions(id); }
}
