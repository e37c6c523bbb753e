// Stand-in for WorldDataConfiguration: only what the mod calls.
package net.minecraft.world.level;

public class WorldDataConfiguration {
}
