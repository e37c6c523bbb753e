// Stand-in for BlockPos: only what the mod calls.
package net.minecraft.core;

public class BlockPos extends net.minecraft.core.Vec3i {
}
