// Stand-in for Inventory Particles' particle spawner: only what the mod calls.
package net.lopymine.ip.element.mod.spawner;

import java.util.List;

import net.lopymine.ip.element.InventoryParticle;
import net.lopymine.ip.element.mod.spawner.context.ParticleSpawnContext;

/** Spawns an item's particles at the context's point; resource packs define them, and the stand-in has none. */
public interface ParticleSpawner {
    List<InventoryParticle> tickAndSpawn(ParticleSpawnContext context);
}
