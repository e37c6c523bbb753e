// Stand-in for JEI's focus implementation: only what the mod calls.
package mezz.jei.library.focus;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.RecipeIngredientRole;

/** One ingredient (its type and value) looked up in one role. */
public record Focus<V>(RecipeIngredientRole role, Typed<V> typed) implements IFocus<V> {
    public record Typed<V>(IIngredientType<V> type, V ingredient) implements ITypedIngredient<V> {
        @Override
        public V getIngredient() {
            return ingredient;
        }
    }

    @Override
    public ITypedIngredient<V> getTypedValue() {
        return typed;
    }

    @Override
    public RecipeIngredientRole getRole() {
        return role;
    }
}
