// Stand-in for VertexSorting: only what the mod calls.
package com.mojang.blaze3d.vertex;

/** How translucent quads are ordered: by their distance along a key. */
public interface VertexSorting {
    float m_277130_(float x, float y, float z);

    VertexSorting f_276450_ = (x, y, z) -> -(x * x + y * y + z * z); // by distance to the origin
    VertexSorting f_276633_ = (x, y, z) -> -z; // orthographic: by depth
}
