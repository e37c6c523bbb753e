// Stand-in for Inventory Interactions' main config: only what the mod calls.
package net.lopymine.ipi.config.sub;

public final class InventoryInteractionsMainConfig {
    private boolean modEnabled = true;

    public boolean isModEnabled() {
        return modEnabled;
    }

    public void setModEnabled(boolean modEnabled) {
        this.modEnabled = modEnabled;
    }
}
