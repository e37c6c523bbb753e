// Stand-in for InventoryParticleConfig: only what the mod calls.
package net.lopymine.ip.config.sub;

public class InventoryParticleConfig {
}
