// Stand-in for Minecraft's ParticleOptions: only what the mod calls.
package net.minecraft.core.particles;

/** What a particle is spawned with: at least its type. */
public interface ParticleOptions {
}
