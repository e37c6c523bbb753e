// Stand-in for JEI's IJeiRuntime: only what the mod calls.
package mezz.jei.api.runtime;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IRecipeManager;

public interface IJeiRuntime {
    IRecipeManager getRecipeManager();

    IJeiHelpers getJeiHelpers();

    IIngredientManager getIngredientManager();

    IRecipesGui getRecipesGui();

    IJeiKeyMappings getKeyMappings();
}
