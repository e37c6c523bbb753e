// Stand-in for JEI's ITypedIngredient: only what the mod calls.
package mezz.jei.api.ingredients;

public interface ITypedIngredient<T> {
    T getIngredient();
}
