// Stand-in for JEI's runtime: only what the mod calls.
package mezz.jei.library.runtime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IIngredientVisibility;
import mezz.jei.api.runtime.IJeiKeyMapping;
import mezz.jei.api.runtime.IJeiKeyMappings;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipesGui;
import mezz.jei.gui.recipes.RecipesGui;
import mezz.jei.library.focus.Focus;
import mezz.jei.library.focus.FocusGroup;
import mezz.jei.library.recipes.JeiRecipeManager;
import net.minecraft.world.item.ItemStack;

/**
 * A plain JEI runtime: the recipe manager, the item list (as the host hands it in), the hidden items, the recipes
 * page and the two key mappings (R shows recipes, U shows uses).
 */
public final class JeiRuntime implements IJeiRuntime, IJeiHelpers, IIngredientManager, IIngredientVisibility,
        IFocusFactory, IJeiKeyMappings {
    public final JeiRecipeManager recipeManager = new JeiRecipeManager();
    public final List<ItemStack> itemStacks = new ArrayList<>();
    public final List<ItemStack> hidden = new ArrayList<>();
    public final RecipesGui recipesGui = new RecipesGui(recipeManager);
    /**
     * The key is fixed here, unlike JEI, whose show-recipe and show-uses keys can be rebound in
     * the game's controls.
     */
    private final IJeiKeyMapping showRecipe = new JeiKeyMapping(82);
    private final IJeiKeyMapping showUses = new JeiKeyMapping(85);
    private final List<IModPlugin> plugins = new ArrayList<>();

    // host: creates each @JeiPlugin class and hands it this runtime, as JEI does once it has started
    public void start(Class<?>... pluginClasses) throws ReflectiveOperationException {
        for (Class<?> type : pluginClasses) {
            if (!type.isAnnotationPresent(JeiPlugin.class)) {
                throw new IllegalArgumentException(type + " is not annotated @JeiPlugin");
            }
            IModPlugin plugin = (IModPlugin) type.getDeclaredConstructor().newInstance();
            plugins.add(plugin);
            // Only onRuntimeAvailable is called here, while JEI first runs each plugin's
            // registration methods (categories, recipes and the like) before it hands the plugin
            // its runtime.
            plugin.onRuntimeAvailable(this);
        }
    }

    // host: JEI shuts its runtime down
    public void stop() {
        plugins.forEach(IModPlugin::onRuntimeUnavailable);
        plugins.clear();
    }

    // host: hides items from the item list, as JEI's hiding does
    public void hide(ItemStack stack) {
        hidden.add(stack);
    }

    @Override
    public JeiRecipeManager getRecipeManager() {
        return recipeManager;
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public IIngredientManager getIngredientManager() {
        return this;
    }

    @Override
    public IRecipesGui getRecipesGui() {
        return recipesGui;
    }

    @Override
    public IJeiKeyMappings getKeyMappings() {
        return this;
    }

    @Override
    public IFocusFactory getFocusFactory() {
        return this;
    }

    @Override
    public IIngredientVisibility getIngredientVisibility() {
        return this;
    }

    @Override
    public Collection<ItemStack> getAllItemStacks() {
        return List.copyOf(itemStacks);
    }

    @Override
    public <V> boolean isIngredientVisible(IIngredientType<V> ingredientType, V ingredient) {
        return !(ingredient instanceof ItemStack stack)
                || hidden.stream().noneMatch(h -> h.m_41720_() == stack.m_41720_());
    }

    @Override
    public <V> IFocus<V> createFocus(RecipeIngredientRole role, IIngredientType<V> ingredientType, V ingredient) {
        return new Focus<>(role, new Focus.Typed<>(ingredientType, ingredient));
    }

    @Override
    public IFocusGroup createFocusGroup(Collection<? extends IFocus<?>> focuses) {
        return new FocusGroup(List.copyOf(focuses));
    }

    @Override
    public IFocusGroup getEmptyFocusGroup() {
        return FocusGroup.EMPTY;
    }

    @Override
    public IJeiKeyMapping getShowRecipe() {
        return showRecipe;
    }

    @Override
    public IJeiKeyMapping getShowUses() {
        return showUses;
    }
}
