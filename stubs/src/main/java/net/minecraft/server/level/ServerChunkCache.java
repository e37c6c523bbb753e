// Stand-in for Minecraft's ServerChunkCache: only what the mod calls.
package net.minecraft.server.level;

/** The chunk source of a server level; its chunk map knows who tracks which chunk. */
public class ServerChunkCache {
    /** chunkMap */
    public final ChunkMap f_8325_;
    public final ChunkMap chunkMap;
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
        this.f_8325_ = new ChunkMap(level);
        this.chunkMap = f_8325_;
    }
}
