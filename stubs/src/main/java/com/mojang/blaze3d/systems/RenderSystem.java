// Stand-in for RenderSystem: only what the mod calls.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;

/** GL state is not touched; matrices and the shader colour are kept so they read back. */
public class RenderSystem {
    private static final float[] shaderColor = {1, 1, 1, 1};
    private static Matrix4f projection = new Matrix4f();
    private static VertexSorting sorting = VertexSorting.f_276450_;
    private static final PoseStack modelView = new PoseStack();
    private static Supplier<ShaderInstance> shader = () -> null;


    public static void setShader(Supplier<ShaderInstance> s) { shader = s; }

    public static Matrix4f getProjectionMatrix() { return projection; }
    public static VertexSorting getVertexSorting() { return sorting; }
    public static void setProjectionMatrix(Matrix4f m, VertexSorting s) {
        projection = new Matrix4f(m);
        sorting = s;
    }
    public static PoseStack getModelViewStack() { return modelView; }
    /**
     * Here applyModelViewMatrix and the blend, cull, depth-mask and polygon-offset calls below do
     * nothing, whereas RenderSystem's change render state.
     */
    public static void applyModelViewMatrix() {}

    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
    public static void depthMask(boolean on) {}
    public static void enableCull() {}
    public static void disableCull() {}
    public static void enablePolygonOffset() {}
    public static void disablePolygonOffset() {}
    public static void polygonOffset(float factor, float units) {}
}
