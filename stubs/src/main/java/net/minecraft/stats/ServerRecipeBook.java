// Stand-in for Minecraft's ServerRecipeBook: only what the mod calls.
package net.minecraft.stats;

/** A server player's recipe book. */
public class ServerRecipeBook extends RecipeBook {
}
