// Stand-in for OverlayTexture: only what the mod calls.
package net.minecraft.client.renderer.texture;

/** Packed overlay coordinates: u in the low 16 bits, v in the high 16 bits. */
public class OverlayTexture {
    public static int m_118090_(int u, int v) { return u | v << 16; }

    public static final int f_118083_ = m_118090_(0, 10);
    public static final int NO_OVERLAY = f_118083_;
}
