// Stand-in for TextureAtlasSprite: only what the mod calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A sprite's place in its atlas, as pixel offsets, and the UV range that follows. */
public class TextureAtlasSprite {
    private final ResourceLocation atlasLocation;
    private final SpriteContents contents;
    private final float u0, u1, v0, v1;

    public TextureAtlasSprite(ResourceLocation atlas, SpriteContents contents, int atlasWidth, int atlasHeight, int x, int y) {
        this.atlasLocation = atlas;
        this.contents = contents;
        this.u0 = (float) x / atlasWidth;
        this.u1 = (float) (x + contents.m_246492_()) / atlasWidth;
        this.v0 = (float) y / atlasHeight;
        this.v1 = (float) (y + contents.m_245330_()) / atlasHeight;
    }

    public SpriteContents m_245424_() { return contents; }

    /** U at a position given in 0..16 sprite units. */
    public float m_118367_(double u) { return u0 + (u1 - u0) * (float) u / 16.0F; }

    /** V at a position given in 0..16 sprite units. */
    public float m_118393_(double v) { return v0 + (v1 - v0) * (float) v / 16.0F; }

    @Override
    public String toString() { return "TextureAtlasSprite{" + contents.m_246162_() + " in " + atlasLocation + "}"; }
}
