// Stand-in for WorldOptions: only what the mod calls.
package net.minecraft.world.level.levelgen;

public class WorldOptions {
}
