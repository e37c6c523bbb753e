// Stand-in for Minecraft's WorldOpenFlows: only what the mod calls.
package net.minecraft.client.gui.screens.worldselection;

import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.storage.LevelStorageSource;

/**
 * Opening and creating single-player worlds. The stand-in generates and loads no world: the
 * requests are kept for the host, which builds the single-player link itself.
 */
public class WorldOpenFlows {
    // host: the world names asked to be loaded or created, in order.
    public static final java.util.List<String> requested = new java.util.ArrayList<>();

    private final Minecraft minecraft;
    private final LevelStorageSource levelSource;

    public WorldOpenFlows(Minecraft minecraft, LevelStorageSource levelSource) {
        this.minecraft = minecraft;
        this.levelSource = levelSource;
    }

    /** loadLevel */
    public void m_233133_(net.minecraft.client.gui.screens.Screen parent, String levelId) {
        requested.add(levelId);
    }

    /** createFreshLevel */
    public void m_233157_(String levelId, LevelSettings settings, WorldOptions options,
            Function<RegistryAccess, WorldDimensions> dimensions) {
        requested.add(levelId);
    }
}
