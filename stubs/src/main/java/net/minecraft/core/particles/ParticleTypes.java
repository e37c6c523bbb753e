// Stand-in for Minecraft's ParticleTypes: only what the mod calls.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;

/** One instance per particle type, registered under its id. */
public final class ParticleTypes {
    private ParticleTypes() {}

    private static <T extends ParticleType<?>> T reg(String id, T type) {
        return BuiltInRegistries.PARTICLE_TYPE.register(id, type);
    }

    /** ENCHANT */
    public static final SimpleParticleType f_123809_ = reg("enchant", new SimpleParticleType());
    public static final SimpleParticleType ENCHANT = f_123809_;
    public static final SimpleParticleType FLASH = reg("flash", new SimpleParticleType());
    /** ITEM */
    public static final ParticleType<ItemParticleOption> f_123752_ = reg("item", new ParticleType<>());
}
