// Stand-in for Minecraft's SmoothDouble: only what the mod calls.
package net.minecraft.util;

/** Exponential smoothing of a stream of deltas: each step hands out a share of what is still owed. */
public class SmoothDouble {
    private double target, given;

    /** getNewDeltaValue: add the input to the target and return the share (factor) of the rest. */
    public double m_14237_(double input, double factor) {
        target += input;
        double step = (target - given) * Math.min(1.0, Math.max(0.0, factor));
        given += step;
        return step;
    }

    /** reset */
    public void m_14236_() { target = 0; given = 0; }
}
