// Stand-in for Minecraft's ChunkAccess: only what the mod calls.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

/** A chunk, known by its position. */
public abstract class ChunkAccess {
    protected final ChunkPos chunkPos;

    protected ChunkAccess(ChunkPos pos) { this.chunkPos = pos; }

    /** getPos */
    public ChunkPos m_7697_() { return chunkPos; }
}
