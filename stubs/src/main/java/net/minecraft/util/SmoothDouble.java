// Stand-in for Minecraft's SmoothDouble: only what the mod calls.
package net.minecraft.util;

/** Exponential smoothing of a stream of deltas: each step hands out a share of what is still owed. */
public class SmoothDouble {
    /**
     * Only reset exists in this stub.
     */
    private double target, given;


    /** reset */
    public void m_14236_() { target = 0; given = 0; }
}
