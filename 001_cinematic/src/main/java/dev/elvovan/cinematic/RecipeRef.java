package dev.elvovan.cinematic;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;

/**
 * A recipe paired with its id.
 */
public record RecipeRef<T>(ResourceLocation id, T value) {
    /** Wraps a recipe together with its own id. */
    public static <T extends Recipe<?>> RecipeRef<T> of(T value) {
        // The id comes from the recipe itself, so the pair always agrees.
        return new RecipeRef<>(value.m_6423_(), value);
    }
}
