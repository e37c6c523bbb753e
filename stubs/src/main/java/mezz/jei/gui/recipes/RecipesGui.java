// Stand-in for JEI's recipes page: only what the mod calls.
package mezz.jei.gui.recipes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.runtime.IRecipesGui;
import mezz.jei.library.recipes.JeiRecipeManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** JEI's recipes screen: showing opens it with the categories and recipes of the request; it draws nothing. */
public final class RecipesGui extends Screen implements IRecipesGui {
    private final JeiRecipeManager recipes;
    /** What the page shows: each category with its recipes, in order, and the focuses asked for. */
    public final Map<IRecipeCategory<?>, List<?>> shown = new LinkedHashMap<>();
    public final List<IFocus<?>> focuses = new ArrayList<>();

    public RecipesGui(JeiRecipeManager recipes) {
        super(Component.m_237115_("gui.jei.recipes"));
        this.recipes = recipes;
    }

    @Override
    public <V> void show(IFocus<V> focus) {
        shown.clear();
        focuses.clear();
        focuses.add(focus);
        recipes.createRecipeCategoryLookup().limitFocus(focuses).get().forEach(this::collect);
        open();
    }

    private <T> void collect(IRecipeCategory<T> category) {
        List<T> found = recipes.createRecipeLookup(category.getRecipeType()).limitFocus(focuses).get().toList();
        if (!found.isEmpty()) {
            shown.put(category, found);
        }
    }

    @Override
    public <T> void showRecipes(IRecipeCategory<T> recipeCategory, List<T> list, List<IFocus<?>> focusList) {
        shown.clear();
        focuses.clear();
        focuses.addAll(focusList);
        shown.put(recipeCategory, List.copyOf(list));
        open();
    }

    private void open() {
        if (!shown.isEmpty()) {
            Minecraft.m_91087_().m_91152_(this);
        }
    }
}
