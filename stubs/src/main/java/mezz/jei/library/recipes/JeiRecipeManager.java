// Stand-in for JEI's recipe manager: only what the mod calls.
package mezz.jei.library.recipes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeCategoriesLookup;
import mezz.jei.api.recipe.IRecipeLookup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.library.focus.FocusGroup;
import mezz.jei.library.gui.RecipeLayout;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * The categories, their catalysts and recipes handed in by the host. A lookup limited by focuses keeps what matches
 * any of them: a recipe matches when one of its slots in the focus's role (as the category's setRecipe lays it out)
 * holds the focused item; a CATALYST focus also matches every recipe of a category the item is a catalyst of.
 */
public final class JeiRecipeManager implements IRecipeManager {
    private final Map<RecipeType<?>, Registered<?>> categories = new LinkedHashMap<>();

    private static final class Registered<T> {
        final IRecipeCategory<T> category;
        final List<ItemStack> catalysts = new ArrayList<>();
        final List<T> recipes = new ArrayList<>();

        Registered(IRecipeCategory<T> category) {
            this.category = category;
        }

        boolean matches(T recipe, Collection<? extends IFocus<?>> focuses) {
            if (focuses.isEmpty()) {
                return true;
            }
            RecipeLayout<T> layout = new RecipeLayout<>(category, recipe, FocusGroup.EMPTY);
            for (IFocus<?> focus : focuses) {
                if (focus.getRole() == RecipeIngredientRole.CATALYST && isCatalyst(focus)) {
                    return true;
                }
                for (IRecipeSlotView slot : layout.getSlotViews(focus.getRole())) {
                    if (slot.getItemStacks().anyMatch(stack -> holds(focus, stack))) {
                        return true;
                    }
                }
            }
            return false;
        }

        boolean isCatalyst(IFocus<?> focus) {
            return catalysts.stream().anyMatch(stack -> holds(focus, stack));
        }

        Stream<T> lookup(Collection<? extends IFocus<?>> focuses) {
            return List.copyOf(recipes).stream().filter(recipe -> matches(recipe, focuses));
        }

        boolean shown(Collection<? extends IFocus<?>> focuses) {
            if (focuses.isEmpty()) {
                return true;
            }
            for (IFocus<?> focus : focuses) {
                if (focus.getRole() == RecipeIngredientRole.CATALYST && isCatalyst(focus)) {
                    return true;
                }
            }
            return lookup(focuses).findAny().isPresent();
        }
    }

    /** An item focus holds a stack of the same item. */
    private static boolean holds(IFocus<?> focus, ItemStack stack) {
        // Matches by item alone, so stacks of one item with different data all match; JEI also
        // tells apart the subtypes it knows of, such as potions.
        return focus.getTypedValue().getIngredient() instanceof ItemStack wanted
                && !wanted.m_41619_() && !stack.m_41619_() && wanted.m_41720_() == stack.m_41720_();
    }

    // host: registers a category with the items that are its catalysts (the stations it is made at)
    public <T> void addCategory(IRecipeCategory<T> category, List<ItemStack> catalysts) {
        Registered<?> entry = categories.computeIfAbsent(category.getRecipeType(), type -> new Registered<>(category));
        entry.catalysts.addAll(catalysts);
    }

    // host: hands recipes to the category of this type
    @SuppressWarnings("unchecked")
    public <T> void addRecipes(RecipeType<T> type, List<T> recipes) {
        Registered<T> entry = (Registered<T>) categories.get(type);
        if (entry == null) {
            throw new IllegalArgumentException("no category for " + type);
        }
        entry.recipes.addAll(recipes);
    }

    @SuppressWarnings("unchecked")
    private <T> Registered<T> registered(RecipeType<T> type) {
        Registered<T> entry = (Registered<T>) categories.get(type);
        if (entry == null) {
            throw new IllegalStateException("unknown recipe type " + type);
        }
        return entry;
    }

    @Override
    public <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> recipeType) {
        Registered<R> entry = registered(recipeType);
        // Lookups hide nothing; JEI's lookups leave out hidden recipes unless includeHidden is
        // called.
        return new IRecipeLookup<>() {
            private final List<IFocus<?>> focuses = new ArrayList<>();

            @Override
            public IRecipeLookup<R> limitFocus(Collection<? extends IFocus<?>> limit) {
                focuses.addAll(limit);
                return this;
            }

            @Override
            public Stream<R> get() {
                return entry.lookup(focuses);
            }
        };
    }

    @Override
    public IRecipeCategoriesLookup createRecipeCategoryLookup() {
        return new IRecipeCategoriesLookup() {
            private final List<IFocus<?>> focuses = new ArrayList<>();

            @Override
            public IRecipeCategoriesLookup limitFocus(Collection<? extends IFocus<?>> limit) {
                focuses.addAll(limit);
                return this;
            }

            @Override
            public Stream<IRecipeCategory<?>> get() {
                List<IRecipeCategory<?>> found = new ArrayList<>();
                for (Registered<?> entry : List.copyOf(categories.values())) {
                    if (entry.shown(focuses)) {
                        found.add(entry.category);
                    }
                }
                return found.stream();
            }
        };
    }

    @Override
    public <T> IRecipeCategory<T> getRecipeCategory(RecipeType<T> recipeType) {
        return registered(recipeType).category;
    }

    @Override
    public Optional<RecipeType<?>> getRecipeType(ResourceLocation recipeUid) {
        return categories.keySet().stream().filter(type -> type.getUid().equals(recipeUid)).findFirst();
    }

    @Override
    public <T> Optional<IRecipeLayoutDrawable<T>> createRecipeLayoutDrawable(IRecipeCategory<T> recipeCategory, T recipe,
            IFocusGroup focusGroup) {
        return Optional.of(new RecipeLayout<>(recipeCategory, recipe, focusGroup));
    }
}
