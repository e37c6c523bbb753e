// Stand-in for VertexSorting: only what the mod calls.
package com.mojang.blaze3d.vertex;

/** How translucent quads are ordered: by their distance along a key. */
public interface VertexSorting {
    VertexSorting f_276450_ = new VertexSorting() {}; // by distance to the origin
    VertexSorting f_276633_ = new VertexSorting() {}; // orthographic: by depth
}
