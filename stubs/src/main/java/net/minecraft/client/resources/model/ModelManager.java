// Stand-in for ModelManager: only what the mod calls.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

/** Holds the baked models by id (the host fills them in) and the atlases by location. */
public class ModelManager {
    public final Map<ResourceLocation, BakedModel> models = new HashMap<>(); // host: the baked models, as ModelEvent.ModifyBakingResult hands them out
    private final Map<ResourceLocation, TextureAtlas> atlases = new HashMap<>();
    private final BakedModel missingModel = new SimpleBakedModel(List.of(), false);
    private final BlockModelShaper blockModelShaper = new BlockModelShaper(this);

    /** Forge's lookup by plain id; an unknown id gives the missing model. */
    public BakedModel getModel(ResourceLocation id) { return models.getOrDefault(id, missingModel); }

    public BakedModel m_119422_(ModelResourceLocation id) { return getModel(id); }

    public BakedModel m_119409_() { return missingModel; }

    /**
     * An unknown atlas is made on first use; Minecraft's has only its loaded atlases.
     */
    public TextureAtlas m_119428_(ResourceLocation atlas) { return atlases.computeIfAbsent(atlas, TextureAtlas::new); }

    public BlockModelShaper m_119430_() { return blockModelShaper; }
}
