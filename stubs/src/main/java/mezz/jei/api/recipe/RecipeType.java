// Stand-in for RecipeType: only what the mod calls.
package mezz.jei.api.recipe;

public class RecipeType<T> {
}
