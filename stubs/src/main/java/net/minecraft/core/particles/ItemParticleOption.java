// Stand-in for Minecraft's ItemParticleOption: only what the mod calls.
package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

/** An item particle: its type and the item it shows. */
public class ItemParticleOption implements ParticleOptions {
    private final ParticleType<ItemParticleOption> type;
    private final ItemStack stack;

    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack stack) {
        this.type = type;
        this.stack = stack;
    }
}
