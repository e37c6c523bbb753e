// Stand-in for BlockAndTintGetter: only what the mod calls.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends net.minecraft.world.level.BlockGetter {
}
