// Stand-in for Inventory Particles' particle configs manager: only what the mod calls.
package net.lopymine.ip.resourcepack.manager;

import java.util.List;

import javax.annotation.Nullable;

import net.lopymine.ip.element.mod.spawner.ParticleSpawner;
import net.minecraft.world.item.Item;

/** The spawners each item has: resource packs define them in the real mod, and the stand-in loads none. */
public final class ParticlesConfigsManager {
    private ParticlesConfigsManager() {
    }

    @Nullable
    public static List<ParticleSpawner> getSpawnersForItem(Item item) {
        return null;
    }
}
