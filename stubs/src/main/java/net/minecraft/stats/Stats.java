// Stand-in for Stats: only what the mod calls.
package net.minecraft.stats;

public class Stats {
}
