// Stand-in for Minecraft's Potions: only what the mod calls.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;

public class Potions {
    private static Potion reg(String path, MobEffect... effects) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        return BuiltInRegistries.POTION.register(id, new Potion(id, effects));
    }

    public static final Potion f_43598_ = reg("empty");
    public static final Potion EMPTY = f_43598_;
    public static final Potion f_43599_ = reg("water");
    public static final Potion WATER = f_43599_;
    public static final Potion f_43600_ = reg("mundane");
    public static final Potion f_43601_ = reg("thick");
    public static final Potion f_43602_ = reg("awkward");
    /**
     * Effects here carry no duration or amplifier, unlike Minecraft's potions, which hold effect
     * instances.
     */
    public static final Potion SWIFTNESS = reg("swiftness", MobEffects.MOVEMENT_SPEED);
    public static final Potion REGENERATION = reg("regeneration", MobEffects.REGENERATION);
    public static final Potion FIRE_RESISTANCE = reg("fire_resistance", MobEffects.FIRE_RESISTANCE);
    public static final Potion NIGHT_VISION = reg("night_vision", MobEffects.NIGHT_VISION);

    static void init() {
    }
}
