// Stand-in for Minecraft's SectionPos: only what the mod calls.
package net.minecraft.core;

/** A 16x16x16 section's coordinates. */
public class SectionPos extends Vec3i {
    private SectionPos(int x, int y, int z) { super(x, y, z); }

    /** of(BlockPos) */
    public static SectionPos m_123199_(BlockPos pos) {
        return new SectionPos(m_123171_(pos.m_123341_()), m_123171_(pos.m_123342_()), m_123171_(pos.m_123343_()));
    }
    /** blockToSectionCoord */
    public static int m_123171_(int block) { return block >> 4; }

    public int m_123170_() { return x; }
    public int m_123206_() { return y; }
    public int m_123222_() { return z; }
}
