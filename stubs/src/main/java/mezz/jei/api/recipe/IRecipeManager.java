// Stand-in for JEI's IRecipeManager: only what the mod calls.
package mezz.jei.api.recipe;

import java.util.Optional;

import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.resources.ResourceLocation;

public interface IRecipeManager {
    <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> recipeType);

    IRecipeCategoriesLookup createRecipeCategoryLookup();

    <T> IRecipeCategory<T> getRecipeCategory(RecipeType<T> recipeType);

    Optional<RecipeType<?>> getRecipeType(ResourceLocation recipeUid);

    <T> Optional<IRecipeLayoutDrawable<T>> createRecipeLayoutDrawable(IRecipeCategory<T> recipeCategory, T recipe,
            IFocusGroup focusGroup);
}
