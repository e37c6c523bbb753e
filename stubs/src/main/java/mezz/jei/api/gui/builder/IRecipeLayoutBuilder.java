// Stand-in for JEI's IRecipeLayoutBuilder: only what the mod calls.
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

/** What a category's setRecipe fills: one slot per ingredient position, by role. */
public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);
}
