// Stand-in for Minecraft's BuiltInRegistries: only what the mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

import javax.annotation.Nullable;
import java.util.LinkedHashMap;
import java.util.Map;

/** The built-in registries; the groups that own the values register them (Registry.register). */
public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    private static final Map<ResourceKey<?>, Registry<?>> ALL = new LinkedHashMap<>();

    private static <T> Registry<T> make(ResourceKey<Registry<T>> key) {
        Registry<T> r = new Registry<>(key);
        ALL.put(key, r);
        return r;
    }

    /**
     * The item and block registries are plain here, so an unknown id or value gives null; in
     * Minecraft both are defaulted registries that answer air instead.
     */
    public static final Registry<net.minecraft.world.item.Item> f_257033_ = make(Registries.ITEM);
    public static final Registry<net.minecraft.world.item.Item> ITEM = f_257033_;
    public static final Registry<net.minecraft.world.level.block.Block> f_256975_ = make(Registries.BLOCK);
    public static final Registry<net.minecraft.world.level.block.Block> BLOCK = f_256975_;
    public static final Registry<net.minecraft.world.level.block.entity.BlockEntityType<?>> BLOCK_ENTITY_TYPE = make(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<net.minecraft.world.inventory.MenuType<?>> MENU = make(Registries.MENU);
    public static final Registry<net.minecraft.world.item.enchantment.Enchantment> ENCHANTMENT = make(Registries.ENCHANTMENT);
    public static final Registry<net.minecraft.world.effect.MobEffect> f_256974_ = make(Registries.MOB_EFFECT);
    public static final Registry<net.minecraft.world.effect.MobEffect> MOB_EFFECT = f_256974_;
    public static final Registry<net.minecraft.sounds.SoundEvent> SOUND_EVENT = make(Registries.SOUND_EVENT);
    public static final Registry<net.minecraft.world.item.alchemy.Potion> POTION = make(Registries.POTION);
    public static final Registry<net.minecraft.world.entity.npc.VillagerProfession> f_256735_ = make(Registries.VILLAGER_PROFESSION);
    public static final Registry<net.minecraft.world.entity.npc.VillagerProfession> VILLAGER_PROFESSION = f_256735_;
    public static final Registry<net.minecraft.world.level.block.entity.BannerPattern> f_256878_ = make(Registries.BANNER_PATTERN);
    public static final Registry<net.minecraft.world.level.block.entity.BannerPattern> BANNER_PATTERN = f_256878_;
    public static final Registry<net.minecraft.core.particles.ParticleType<?>> PARTICLE_TYPE = make(Registries.PARTICLE_TYPE);

    /** host: the built-in registry with this key, or null. */
    @Nullable public static Registry<?> byKey(ResourceKey<?> key) { return ALL.get(key); }
    // host: world presets, a built-in registry here so WorldPresets can register flat/normal (LEVEL)
    public static final Registry<net.minecraft.world.level.levelgen.presets.WorldPreset> WORLD_PRESET = make(Registries.f_256729_);
}
