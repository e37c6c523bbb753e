// Stand-in for InventoryParticlesCoefficientsConfig: only what the mod calls.
package net.lopymine.ip.config.sub;

public class InventoryParticlesCoefficientsConfig {
}
