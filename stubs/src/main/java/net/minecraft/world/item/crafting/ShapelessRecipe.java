// Stand-in for ShapelessRecipe: only what the mod calls.
package net.minecraft.world.item.crafting;

public class ShapelessRecipe implements net.minecraft.world.item.crafting.CraftingRecipe {
}
