// Stand-in for Forge's ChunkRenderTypeSet: only what the mod calls.
package net.minecraftforge.client;

import java.util.Iterator;
import java.util.List;

import net.minecraft.client.renderer.RenderType;

/** The chunk render types a block model draws in. */
public final class ChunkRenderTypeSet implements Iterable<RenderType> {
    private final List<RenderType> types;

    public ChunkRenderTypeSet(RenderType... types) { this.types = List.of(types); }

    @Override
    public Iterator<RenderType> iterator() { return types.iterator(); }
}
