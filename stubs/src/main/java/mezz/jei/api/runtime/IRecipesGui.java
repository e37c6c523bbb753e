// Stand-in for JEI's IRecipesGui: only what the mod calls.
package mezz.jei.api.runtime;

import java.util.List;

import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.category.IRecipeCategory;

public interface IRecipesGui {
    <V> void show(IFocus<V> focus);

    <T> void showRecipes(IRecipeCategory<T> recipeCategory, List<T> recipes, List<IFocus<?>> focuses);
}
