// Stand-in for Minecraft's ServerStatsCounter: only what the mod calls.
package net.minecraft.stats;

/** A server player's statistics. */
public class ServerStatsCounter extends StatsCounter {
}
