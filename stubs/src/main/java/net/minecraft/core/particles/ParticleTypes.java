// Stand-in for ParticleTypes: only what the mod calls.
package net.minecraft.core.particles;

public class ParticleTypes {
}
