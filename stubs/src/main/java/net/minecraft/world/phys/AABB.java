// Stand-in for AABB: only what the mod calls.
package net.minecraft.world.phys;

public class AABB {
}
