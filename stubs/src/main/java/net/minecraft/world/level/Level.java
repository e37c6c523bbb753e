// Stand-in for Level: only what the mod calls.
package net.minecraft.world.level;

public abstract class Level implements net.minecraft.world.level.BlockAndTintGetter {
}
