// Stand-in for LightTexture: only what the mod calls.
package net.minecraft.client.renderer;

/** Packed light: block light in bits 4-7, sky light in bits 20-23. */
public class LightTexture {
    public static final int FULL_BRIGHT = 15728880;

    public static int m_109885_(int block, int sky) { return block << 4 | sky << 20; }
    public static int m_109883_(int packed) { return packed >> 4 & 0xFFFF; }
    public static int m_109894_(int packed) { return packed >> 20 & 0xFFFF; }
}
