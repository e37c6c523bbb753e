// Stand-in for RenderType: only what the mod calls.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

/** A render type keeps its format, mode and buffer size; the factories give one instance per name and texture. */
public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> TYPES = new HashMap<>();

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling, sortOnUpload;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name, setup, clear);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
    }

    public VertexFormat m_110508_() { return format; }
    public VertexFormat.Mode m_173186_() { return mode; }
    public int m_110507_() { return bufferSize; }

    private static RenderType of(String name, VertexFormat format, VertexFormat.Mode mode) {
        // Every type made here never affects crumbling, never sorts on upload, and has empty
        // set-up and clear steps; in the game, entity types affect crumbling, translucent ones
        // sort, and their steps bind texture, shader and blend state.
        return TYPES.computeIfAbsent(name, n -> new RenderType(n, format, mode, 256, false, false, () -> {}, () -> {}) {});
    }

    private static RenderType entity(String name, ResourceLocation texture) {
        return of(name + "[" + texture + "]", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS);
    }

    public static RenderType m_110446_(ResourceLocation texture) { return entity("entity_solid", texture); }
    public static RenderType m_110458_(ResourceLocation texture) { return entity("entity_cutout_no_cull", texture); }
    public static RenderType m_110473_(ResourceLocation texture) { return entity("entity_translucent", texture); }
    public static RenderType entityTranslucent(ResourceLocation texture, boolean outline) {
        return entity("entity_translucent" + (outline ? "" : "_no_outline"), texture);
    }
    public static RenderType m_110482_(ResourceLocation texture) { return entity("entity_no_outline", texture); }
    public static RenderType m_110488_(ResourceLocation texture) { return entity("eyes", texture); }
    public static RenderType eyes(ResourceLocation texture) { return m_110488_(texture); }
    public static RenderType m_110497_(ResourceLocation texture) { return entity("text", texture); }

    public static RenderType m_110502_() { return of("lightning", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS); }
    public static RenderType lightning() { return m_110502_(); }
    public static RenderType m_110504_() { return of("lines", DefaultVertexFormat.f_85815_, VertexFormat.Mode.LINES); }
}
