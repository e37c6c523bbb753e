// Stand-in for Minecraft's MobEffect: only what the mod calls.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/** A status effect: its id, registry number, category and colour. */
public class MobEffect {
    private static final List<MobEffect> BY_NUMBER = new ArrayList<>();

    private final ResourceLocation id;
    private final int number;
    private final MobEffectCategory category;
    private final int color;

    MobEffect(ResourceLocation id, int number, MobEffectCategory category, int color) {
        this.id = id;
        this.number = number;
        this.category = category;
        this.color = color;
        while (BY_NUMBER.size() <= number) BY_NUMBER.add(null);
        BY_NUMBER.set(number, this);
    }

    /** byId: the effect with this number (as beacons store them), or null. */
    @Nullable
    public static MobEffect m_19453_(int number) {
        MobEffects.init();
        return number > 0 && number < BY_NUMBER.size() ? BY_NUMBER.get(number) : null;
    }

    /** getId: the effect's number, 0 for none. */
    public static int m_19459_(@Nullable MobEffect effect) {
        return effect == null ? 0 : effect.number;
    }


    public int m_19484_() {
        return color;
    }

    /** getDescriptionId: "effect.minecraft.speed". */
    public String m_19481_() {
        return "effect." + id.m_135827_() + "." + id.m_135815_();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
