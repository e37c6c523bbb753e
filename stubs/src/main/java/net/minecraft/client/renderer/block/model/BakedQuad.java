// Stand-in for BakedQuad: only what the mod calls.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/** A face of a baked model; the stand-in's models have none. */
public abstract class BakedQuad {
    /**
     * Abstract here, while Minecraft's BakedQuad is a concrete class holding its sprite.
     */
    public abstract TextureAtlasSprite m_173410_();
}
