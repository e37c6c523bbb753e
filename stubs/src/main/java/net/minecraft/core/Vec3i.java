// Stand-in for Vec3i: only what the mod calls.
package net.minecraft.core;

public class Vec3i {
}
