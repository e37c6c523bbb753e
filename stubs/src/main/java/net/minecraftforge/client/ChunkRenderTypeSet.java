// Stand-in for ChunkRenderTypeSet: only what the mod calls.
package net.minecraftforge.client;

public class ChunkRenderTypeSet {
}
