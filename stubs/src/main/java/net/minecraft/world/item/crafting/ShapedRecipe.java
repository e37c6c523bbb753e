// Stand-in for ShapedRecipe: only what the mod calls.
package net.minecraft.world.item.crafting;

public class ShapedRecipe implements net.minecraft.world.item.crafting.CraftingRecipe {
}
