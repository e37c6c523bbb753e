// Stand-in for AbstractTexture: only what the mod calls.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
}
