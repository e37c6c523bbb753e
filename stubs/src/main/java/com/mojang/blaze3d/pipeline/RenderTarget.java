// Stand-in for RenderTarget: only what the mod calls.
package com.mojang.blaze3d.pipeline;

/** A framebuffer by size only: binding and clearing do nothing. */
public abstract class RenderTarget {
    private static int nextId = 1;

    public int f_83915_, f_83916_, f_83917_, f_83918_; // width, height, viewWidth, viewHeight
    public final boolean f_83919_; // useDepth
    private int colorTextureId = -1;
    public final float[] clearChannels = {1, 1, 1, 0};

    public RenderTarget(boolean useDepth) { this.f_83919_ = useDepth; }

    public void m_83941_(int width, int height, boolean onOsx) {
        f_83915_ = f_83917_ = width;
        f_83916_ = f_83918_ = height;
        // Ids come from a counter here, not from GL.
        if (colorTextureId < 0) colorTextureId = nextId++;
    }

    public int m_83975_() { return colorTextureId; }

    public void m_83930_() { colorTextureId = -1; }

    public void m_83931_(float r, float g, float b, float a) {
        clearChannels[0] = r; clearChannels[1] = g; clearChannels[2] = b; clearChannels[3] = a;
    }

    public void m_83954_(boolean onOsx) {}
    public void m_83947_(boolean setViewport) {}
}
