// Stand-in for Inventory Particles' particle spawner: only what the mod calls.
package net.lopymine.ip.element.mod.spawner;

import java.util.ArrayList;
import java.util.List;

import net.lopymine.ip.element.InventoryParticle;
import net.lopymine.ip.element.mod.spawner.context.ParticleSpawnContext;

/** Spawns, on each call, perSpawn particles (times the context's coefficient) at the context's point. */
public final class ParticleSpawner {
    private final int perSpawn;
    private final int lifetime;

    public ParticleSpawner(int perSpawn, int lifetime) {
        this.perSpawn = perSpawn;
        this.lifetime = lifetime;
    }

    public List<InventoryParticle> tickAndSpawn(ParticleSpawnContext context) {
        List<InventoryParticle> spawned = new ArrayList<>();
        if (!context.isEnabled() || context.getStack().m_41619_()) {
            return spawned;
        }
        long count = Math.round(perSpawn * context.getAmount());
        for (int i = 0; i < count; i++) {
            spawned.add(new InventoryParticle(context.getStack(), context.getX(), context.getY(), lifetime));
        }
        return spawned;
    }
}
