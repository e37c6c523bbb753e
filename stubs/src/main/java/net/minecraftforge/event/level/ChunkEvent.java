// Stand-in for Forge's ChunkEvent: only what the mod calls.
package net.minecraftforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

public class ChunkEvent extends LevelEvent {
    private final LevelChunk chunk;

    public ChunkEvent(LevelChunk chunk, Level level) {
        super(level);
        this.chunk = chunk;
    }

    public LevelChunk getChunk() { return chunk; }

    /** A chunk is unloaded from its level. */
    public static class Unload extends ChunkEvent {
        public Unload(LevelChunk chunk, Level level) { super(chunk, level); }
    }
}
