// Stand-in for Minecraft's WorldDimensions: only what the mod calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.resources.ResourceLocation;

/** The dimensions a new world has, named by the preset they came from. */
public record WorldDimensions(ResourceLocation preset) {
}
