// Stand-in for CampfireCookingRecipe: only what the mod calls.
package net.minecraft.world.item.crafting;

public class CampfireCookingRecipe extends net.minecraft.world.item.crafting.AbstractCookingRecipe {
}
