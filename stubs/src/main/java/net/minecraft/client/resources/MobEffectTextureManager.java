// Stand-in for MobEffectTextureManager: only what the mod calls.
package net.minecraft.client.resources;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

/** The effect icons: one sprite per effect id on a plain mob-effect atlas. */
public class MobEffectTextureManager {
    private final TextureAtlas atlas = new TextureAtlas(new ResourceLocation("textures/atlas/mob_effects.png"));

    public TextureAtlasSprite m_118732_(MobEffect effect) {
        ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(effect);
        return atlas.m_118316_(id != null ? id : new ResourceLocation("missingno"));
    }
}
