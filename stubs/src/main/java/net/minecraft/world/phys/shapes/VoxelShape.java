// Stand-in for VoxelShape: only what the mod calls.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
}
