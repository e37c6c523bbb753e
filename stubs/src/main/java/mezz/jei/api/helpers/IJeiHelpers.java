// Stand-in for JEI's IJeiHelpers: only what the mod calls.
package mezz.jei.api.helpers;

import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.runtime.IIngredientVisibility;

public interface IJeiHelpers {
    IFocusFactory getFocusFactory();

    IIngredientVisibility getIngredientVisibility();
}
