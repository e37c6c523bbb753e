// Stand-in for JEI's IIngredientVisibility: only what the mod calls.
package mezz.jei.api.runtime;

import mezz.jei.api.ingredients.IIngredientType;

public interface IIngredientVisibility {
    <V> boolean isIngredientVisible(IIngredientType<V> ingredientType, V ingredient);
}
