// Stand-in for VertexSorting: only what the mod calls.
package com.mojang.blaze3d.vertex;

public interface VertexSorting {
}
