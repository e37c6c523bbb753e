// Stand-in for ChunkPos: only what the mod calls.
package net.minecraft.world.level;

public class ChunkPos {
}
