// Stand-in for JEI's IRecipeCategory: only what the mod calls.
package mezz.jei.api.recipe.category;

import javax.annotation.Nullable;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public interface IRecipeCategory<T> {
    RecipeType<T> getRecipeType();

    Component getTitle();

    IDrawable getIcon();

    int getWidth();

    int getHeight();

    /** Says what the recipe's inputs, outputs and catalysts are, one slot at a time; the stand-in's lookups read it. */
    void setRecipe(IRecipeLayoutBuilder builder, T recipe, IFocusGroup focuses);

    @Nullable
    default ResourceLocation getRegistryName(T recipe) {
        return null;
    }
}
