// Stand-in for Minecraft's StatsCounter: only what the mod calls.
package net.minecraft.stats;

import net.minecraft.world.entity.player.Player;

import java.util.HashMap;
import java.util.Map;

/** A player's statistic values. */
public class StatsCounter {
    private final Map<Stat<?>, Integer> values = new HashMap<>();

    /**
     * No overflow cap here, unlike Minecraft, which stops at Integer.MAX_VALUE.
     */
    public void increment(Player player, Stat<?> stat, int by) { setValue(player, stat, m_13015_(stat) + by); } // host
    public void setValue(Player player, Stat<?> stat, int value) { values.put(stat, value); }                // host
    /** getValue */
    public int m_13015_(Stat<?> stat) { return values.getOrDefault(stat, 0); }
}
