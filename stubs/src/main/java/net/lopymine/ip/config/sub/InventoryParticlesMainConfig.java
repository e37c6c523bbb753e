// Stand-in for Inventory Particles' main config: only what the mod calls.
package net.lopymine.ip.config.sub;

public final class InventoryParticlesMainConfig {
    private boolean modEnabled = true;

    public boolean isModEnabled() {
        return modEnabled;
    }

    public void setModEnabled(boolean modEnabled) {
        this.modEnabled = modEnabled;
    }
}
