// Stand-in for JEI's IRecipeSlotView: only what the mod calls.
package mezz.jei.api.gui.ingredient;

import java.util.stream.Stream;

import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotView {
    Stream<ItemStack> getItemStacks();

    RecipeIngredientRole getRole();
}
