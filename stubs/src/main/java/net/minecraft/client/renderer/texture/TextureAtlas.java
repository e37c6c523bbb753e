// Stand-in for TextureAtlas: only what the mod calls.
package net.minecraft.client.renderer.texture;

public class TextureAtlas extends net.minecraft.client.renderer.texture.AbstractTexture {
}
