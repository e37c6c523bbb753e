// Stand-in for WorldPresets: only what the mod calls.
package net.minecraft.world.level.levelgen.presets;

public class WorldPresets {
}
