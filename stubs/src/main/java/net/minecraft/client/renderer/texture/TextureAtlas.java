// Stand-in for TextureAtlas: only what the mod calls.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * A plain atlas: each sprite asked for gets the next 16x16 cell of a 1024x1024 sheet, row by row,
 * so its UVs are real and distinct. Nothing is loaded.
 */
public class TextureAtlas extends AbstractTexture {
    public static final ResourceLocation f_118259_ = new ResourceLocation("textures/atlas/blocks.png"); // LOCATION_BLOCKS

    private static final int SIZE = 1024, CELL = 16;
    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    public TextureAtlas(ResourceLocation location) { this.location = location; }

    public TextureAtlasSprite m_118316_(ResourceLocation name) {
        // Unknown names get a cell too; Minecraft's gives them the missing sprite.
        return sprites.computeIfAbsent(name, n -> {
            int i = sprites.size(), perRow = SIZE / CELL;
            return new TextureAtlasSprite(location, new SpriteContents(n, CELL, CELL), SIZE, SIZE,
                    (i % perRow) * CELL, (i / perRow) * CELL);
        });
    }

    @Override
    public void m_6704_(ResourceManager manager) {}
}
