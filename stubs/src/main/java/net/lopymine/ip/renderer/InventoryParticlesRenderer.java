// Stand-in for InventoryParticlesRenderer: only what the mod calls.
package net.lopymine.ip.renderer;

public class InventoryParticlesRenderer {
}
