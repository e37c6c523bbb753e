// Stand-in for Minecraft's RecipeManager: only what the mod calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Holds the recipes it is handed, by id, in the order they came. */
public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> byId = new LinkedHashMap<>();


    // host: adds (or replaces by id) one recipe.
    public void add(Recipe<?> recipe) {
        // Recipes arrive only through this; Minecraft's manager has no such method and loads its
        // recipes from data packs on reload.
        byId.put(recipe.m_6423_(), recipe);
    }

    @SuppressWarnings("unchecked")
    private <C extends Container, T extends Recipe<C>> List<T> ofType(RecipeType<T> type) {
        List<T> out = new ArrayList<>();
        for (Recipe<?> r : byId.values()) if (r.m_6671_() == type) out.add((T) r);
        return out;
    }

    /** getRecipeFor: the first recipe of the type that matches. */
    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        for (T r : this.<C, T>ofType(type)) if (r.m_5818_(container, level)) return Optional.of(r);
        return Optional.empty();
    }

    /** getAllRecipesFor */
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        return ofType(type);
    }

    /** getRecipesFor: every matching recipe of the type, sorted by their results' description ids. */
    public <C extends Container, T extends Recipe<C>> List<T> m_44056_(RecipeType<T> type, C container, Level level) {
        List<T> out = new ArrayList<>();
        for (T r : this.<C, T>ofType(type)) if (r.m_5818_(container, level)) out.add(r);
        out.sort(Comparator.comparing(r -> r.m_8043_(level.m_9598_()).m_41778_()));
        return out;
    }

    /** getRemainingItemsFor: the matching recipe's leftovers, else each slot's own stack. */
    public <C extends Container, T extends Recipe<C>> NonNullList<ItemStack> m_44069_(RecipeType<T> type, C container, Level level) {
        Optional<T> found = m_44015_(type, container, level);
        if (found.isPresent()) return found.get().m_7457_(container);
        NonNullList<ItemStack> out = NonNullList.m_122780_(container.m_6643_(), ItemStack.f_41583_);
        for (int i = 0; i < out.size(); i++) out.set(i, container.m_8020_(i));
        return out;
    }

    /** byKey */
    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }


    /** createCheck: a lookup of one type through the level's recipe manager that tries the last hit first. */
    public static <C extends Container, T extends Recipe<C>> CachedCheck<C, T> m_220267_(RecipeType<T> type) {
        return new CachedCheck<>() {
            @Nullable private ResourceLocation last;

            @Override
            @SuppressWarnings("unchecked")
            public Optional<T> m_213657_(C container, Level level) {
                RecipeManager manager = level.m_7465_();
                if (last != null) {
                    Recipe<?> r = manager.byId.get(last);
                    if (r != null && r.m_6671_() == type && ((T) r).m_5818_(container, level)) return Optional.of((T) r);
                }
                Optional<T> found = manager.m_44015_(type, container, level);
                found.ifPresent(r -> last = r.m_6423_());
                return found;
            }
        };
    }

    public interface CachedCheck<C extends Container, T extends Recipe<C>> {
        /** getRecipeFor */
        Optional<T> m_213657_(C container, Level level);
    }
}
