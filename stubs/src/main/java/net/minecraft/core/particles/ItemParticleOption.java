// Stand-in for ItemParticleOption: only what the mod calls.
package net.minecraft.core.particles;

public class ItemParticleOption {
}
