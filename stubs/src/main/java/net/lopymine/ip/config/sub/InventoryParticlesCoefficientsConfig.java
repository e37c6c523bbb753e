// Stand-in for Inventory Particles' coefficients config: only what the mod calls.
package net.lopymine.ip.config.sub;

/** How many particles a source spawns, as a multiplier per source. */
public final class InventoryParticlesCoefficientsConfig {
    private final Coefficients cursorConfig = new Coefficients();
    private final Coefficients slotsConfig = new Coefficients();

    public Coefficients getCursorConfig() {
        return cursorConfig;
    }

    public Coefficients getSlotsConfig() {
        return slotsConfig;
    }

    public static final class Coefficients {
    }
}
