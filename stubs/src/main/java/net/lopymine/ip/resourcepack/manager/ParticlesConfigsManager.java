// Stand-in for Inventory Particles' particle configs manager: only what the mod calls.
package net.lopymine.ip.resourcepack.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.lopymine.ip.element.mod.spawner.ParticleSpawner;
import net.minecraft.world.item.Item;

/** The spawners each item has (resource packs define them in the real mod; the host hands them in). */
public final class ParticlesConfigsManager {
    private static final Map<Item, List<ParticleSpawner>> SPAWNERS = new HashMap<>();

    private ParticlesConfigsManager() {
    }


    @Nullable
    public static List<ParticleSpawner> getSpawnersForItem(Item item) {
        return SPAWNERS.get(item);
    }
}
