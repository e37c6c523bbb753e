// Stand-in for LevelChunk: only what the mod calls.
package net.minecraft.world.level.chunk;

public class LevelChunk {
}
