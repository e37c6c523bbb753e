// Stand-in for Minecraft's MobEffects: only what the mod calls.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class MobEffects {
    private static MobEffect reg(int number, String path, MobEffectCategory category, int color) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        return BuiltInRegistries.f_256974_.register(id, new MobEffect(id, number, category, color));
    }

    /**
     * Only eight effects are registered in this stub, while Minecraft registers its full list. So
     * a beacon number such as 2 finds no effect here.
     */
    public static final MobEffect MOVEMENT_SPEED = reg(1, "speed", MobEffectCategory.BENEFICIAL, 0x7CAFC6);
    public static final MobEffect DIG_SPEED = reg(3, "haste", MobEffectCategory.BENEFICIAL, 0xD9C043);
    public static final MobEffect DAMAGE_BOOST = reg(5, "strength", MobEffectCategory.BENEFICIAL, 0x932423);
    public static final MobEffect JUMP = reg(8, "jump_boost", MobEffectCategory.BENEFICIAL, 0x22FF4C);
    public static final MobEffect REGENERATION = reg(10, "regeneration", MobEffectCategory.BENEFICIAL, 0xCD5CAB);
    public static final MobEffect DAMAGE_RESISTANCE = reg(11, "resistance", MobEffectCategory.BENEFICIAL, 0x99453A);
    public static final MobEffect FIRE_RESISTANCE = reg(12, "fire_resistance", MobEffectCategory.BENEFICIAL, 0xE49A3A);
    public static final MobEffect NIGHT_VISION = reg(16, "night_vision", MobEffectCategory.BENEFICIAL, 0x1F1FA1);

    static void init() {
    }
}
