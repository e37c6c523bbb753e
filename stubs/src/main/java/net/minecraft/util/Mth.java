// Stand-in for Minecraft's Mth: only what the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /**
     * Exact Math.sin here; Minecraft reads a lookup table, so results differ slightly.
     */
    public static float m_14031_(float a) { return (float) Math.sin(a); }

    public static double m_14008_(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
    public static float m_14036_(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static int m_14045_(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }

    /** lerp(delta, start, end) */
    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); }
    public static double m_14139_(double delta, double start, double end) { return start + delta * (end - start); }

    /** wrapDegrees: into [-180, 180). */
    public static float m_14177_(float deg) {
        float d = deg % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }
    public static double m_14175_(double deg) {
        double d = deg % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }

    /** rotLerp: lerp between two angles the short way round. */
    public static float m_14189_(float delta, float start, float end) { return start + delta * m_14177_(end - start); }
}
