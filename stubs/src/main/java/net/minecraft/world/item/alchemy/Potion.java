// Stand-in for Minecraft's Potion: only what the mod calls.
package net.minecraft.world.item.alchemy;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

/** A potion kind: its id and the effects it gives. */
public class Potion {
    private final ResourceLocation id;
    /**
     * These are plain effects, without the duration and amplifier that Minecraft's potions carry.
     */
    private final List<MobEffect> effects;

    Potion(ResourceLocation id, MobEffect... effects) {
        this.id = id;
        this.effects = List.of(effects);
    }

    public ResourceLocation id() {
        return id;
    }

    public List<MobEffect> effects() {
        return effects;
    }

    /** getName: prefix + the potion's name ("item.minecraft.potion.effect." + "water"). */
    public String m_43492_(String prefix) {
        return prefix + id.m_135815_();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
