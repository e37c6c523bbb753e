// Stand-in for Material: only what the mod calls.
package net.minecraft.client.resources.model;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

/** A texture on an atlas. */
public class Material {
    private final ResourceLocation atlasLocation, texture;

    public Material(ResourceLocation atlasLocation, ResourceLocation texture) {
        this.atlasLocation = atlasLocation;
        this.texture = texture;
    }

    public TextureAtlasSprite m_119204_() {
        return Minecraft.m_91087_().m_91258_(atlasLocation).apply(texture);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Material m && m.atlasLocation.equals(atlasLocation) && m.texture.equals(texture);
    }

    @Override
    public int hashCode() { return Objects.hash(atlasLocation, texture); }

    @Override
    public String toString() { return "Material{" + atlasLocation + ", " + texture + "}"; }
}
