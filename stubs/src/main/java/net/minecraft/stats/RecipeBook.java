// Stand-in for Minecraft's RecipeBook: only what the mod calls.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;

import java.util.LinkedHashSet;
import java.util.Set;

/** The recipes a player has unlocked, by id. */
public class RecipeBook {
    private final Set<ResourceLocation> known = new LinkedHashSet<>();

    /** contains(recipe) */
    public boolean m_12709_(Recipe<?> recipe) { return known.contains(recipe.m_6423_()); }
    public void add(ResourceLocation id) { known.add(id); }                     // host: unlock
}
