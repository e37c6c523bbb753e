// Stand-in for RecipeIngredientRole: only what the mod calls.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    ;
}
