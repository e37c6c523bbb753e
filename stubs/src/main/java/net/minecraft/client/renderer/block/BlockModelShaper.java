// Stand-in for BlockModelShaper: only what the mod calls.
package net.minecraft.client.renderer.block;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockModelShaper {
    private final ModelManager modelManager;

    public BlockModelShaper(ModelManager modelManager) { this.modelManager = modelManager; }

    /**
     * Builds the id and asks the manager on every call; the game reads a map of models by state
     * that it fills on reload.
     */
    public BakedModel m_110893_(BlockState state) { return modelManager.m_119422_(m_110895_(state)); }

    /** The model id of a state: the block's id, with its property values as the variant. */
    public static ModelResourceLocation m_110895_(BlockState state) {
        Map<String, String> values = new TreeMap<>(); // by property name
        for (Map.Entry<Property<?>, Comparable<?>> e : state.getValues().entrySet())
            values.put(e.getKey().getName(), valueName(e.getKey(), e.getValue()));
        StringBuilder variant = new StringBuilder();
        values.forEach((k, v) -> variant.append(variant.length() > 0 ? "," : "").append(k).append('=').append(v));
        return new ModelResourceLocation(BuiltInRegistries.BLOCK.m_7981_(state.m_60734_()), variant.toString());
    }

    private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
        return property.getName(property.getValueClass().cast(value));
    }
}
