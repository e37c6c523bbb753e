// Stand-in for InventoryParticlesConfig: only what the mod calls.
package net.lopymine.ip.config;

public class InventoryParticlesConfig {
}
