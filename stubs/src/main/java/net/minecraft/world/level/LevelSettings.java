// Stand-in for LevelSettings: only what the mod calls.
package net.minecraft.world.level;

public class LevelSettings {
}
