// Stand-in for TextureManager: only what the mod calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Keeps registered textures by id. */
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    /**
     * Neither loads the texture nor closes a replaced one, as Minecraft's does.
     */
    public void m_118495_(ResourceLocation id, AbstractTexture texture) { textures.put(id, texture); }

}
