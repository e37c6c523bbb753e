// Stand-in for VertexConsumer: only what the mod calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Nothing is drawn: every call returns this consumer. */
public interface VertexConsumer {
    default VertexConsumer m_5483_(double x, double y, double z) { return this; }
    /**
     * Ignores the matrix, unlike Minecraft's, which transforms the position by it first.
     */
    default VertexConsumer m_252986_(Matrix4f m, float x, float y, float z) { return m_5483_(x, y, z); }
    default VertexConsumer vertex(Matrix4f m, float x, float y, float z) { return m_252986_(m, x, y, z); }
    default VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
    default VertexConsumer color(int r, int g, int b, int a) { return m_6122_(r, g, b, a); }
    default VertexConsumer m_7421_(float u, float v) { return this; }
    default VertexConsumer uv(float u, float v) { return m_7421_(u, v); }
    default VertexConsumer m_7122_(int u, int v) { return this; }
    default VertexConsumer m_86008_(int packed) { return m_7122_(packed & 0xFFFF, packed >> 16 & 0xFFFF); }
    default VertexConsumer overlayCoords(int packed) { return m_86008_(packed); }
    default VertexConsumer m_7120_(int u, int v) { return this; }
    default VertexConsumer m_85969_(int packed) { return m_7120_(packed & 0xFFFF, packed >> 16 & 0xFFFF); }
    default VertexConsumer uv2(int packed) { return m_85969_(packed); }
    default VertexConsumer m_5601_(float x, float y, float z) { return this; }
    /**
     * Ignores the matrix, unlike Minecraft's, which transforms the normal by it first.
     */
    default VertexConsumer m_252939_(Matrix3f m, float x, float y, float z) { return m_5601_(x, y, z); }
    default VertexConsumer normal(Matrix3f m, float x, float y, float z) { return m_252939_(m, x, y, z); }
    default void m_5752_() {}
    default void endVertex() { m_5752_(); }
}
