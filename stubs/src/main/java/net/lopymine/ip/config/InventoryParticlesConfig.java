// Stand-in for Inventory Particles' config: only what the mod calls.
package net.lopymine.ip.config;

import net.lopymine.ip.config.sub.InventoryParticleConfig;
import net.lopymine.ip.config.sub.InventoryParticlesMainConfig;

public final class InventoryParticlesConfig {
    private static final InventoryParticlesConfig INSTANCE = new InventoryParticlesConfig();

    private final InventoryParticlesMainConfig mainConfig = new InventoryParticlesMainConfig();
    private final InventoryParticleConfig particleConfig = new InventoryParticleConfig();

    public static InventoryParticlesConfig getInstance() {
        return INSTANCE;
    }

    public InventoryParticlesMainConfig getMainConfig() {
        return mainConfig;
    }

    public InventoryParticleConfig getParticleConfig() {
        return particleConfig;
    }
}
