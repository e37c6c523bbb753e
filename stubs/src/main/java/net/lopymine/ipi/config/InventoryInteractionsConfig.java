// Stand-in for Inventory Interactions' config: only what the mod calls.
package net.lopymine.ipi.config;

import net.lopymine.ipi.config.sub.InventoryInteractionsMainConfig;

public final class InventoryInteractionsConfig {
    private static final InventoryInteractionsConfig INSTANCE = new InventoryInteractionsConfig();

    private final InventoryInteractionsMainConfig mainConfig = new InventoryInteractionsMainConfig();

    public static InventoryInteractionsConfig getInstance() {
        return INSTANCE;
    }

    public InventoryInteractionsMainConfig getMainConfig() {
        return mainConfig;
    }
}
