// Stand-in for Minecraft's Enchantments: only what the mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Enchantments {
    private static Enchantment reg(String path, int maxLevel) {
        return reg(path, maxLevel, false);
    }

    private static Enchantment reg(String path, int maxLevel, boolean curse) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        return BuiltInRegistries.ENCHANTMENT.register(id, new Enchantment(id, maxLevel, curse));
    }

    public static final Enchantment PROTECTION = reg("protection", 4);
    public static final Enchantment f_44972_ = reg("thorns", 3);
    public static final Enchantment f_44977_ = reg("sharpness", 5);
    public static final Enchantment f_44982_ = reg("looting", 3);
    public static final Enchantment f_44984_ = reg("efficiency", 5);
    public static final Enchantment f_44986_ = reg("unbreaking", 3);
    public static final Enchantment f_44962_ = reg("mending", 1);
    public static final Enchantment BINDING_CURSE = reg("binding_curse", 1, true);
    public static final Enchantment VANISHING_CURSE = reg("vanishing_curse", 1, true);

    /**
     * Minecraft has no such method. Calling this empty method loads the class, which runs every
     * reg call above before Enchantment looks anything up.
     */
    static void init() {
    }
}
