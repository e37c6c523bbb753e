// Stand-in for Minecraft's CampfireCookingRecipe: only what the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class CampfireCookingRecipe extends AbstractCookingRecipe {
    public CampfireCookingRecipe(ResourceLocation id, String group, CookingBookCategory category, Ingredient ingredient,
                   ItemStack result, float experience, int cookingTime) {
        super(RecipeType.f_44111_, id, group, category, ingredient, result, experience, cookingTime);
    }
}
