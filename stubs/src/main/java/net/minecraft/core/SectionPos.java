// Stand-in for SectionPos: only what the mod calls.
package net.minecraft.core;

public class SectionPos extends net.minecraft.core.Vec3i {
}
