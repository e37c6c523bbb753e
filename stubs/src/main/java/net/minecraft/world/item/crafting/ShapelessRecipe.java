// Stand-in for Minecraft's ShapelessRecipe: only what the mod calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A set of ingredients that match the non-empty grid cells one to one, in any order. */
public class ShapelessRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    /**
     * Stored but never read in this stub; Minecraft's ShapelessRecipe gives it back from getGroup.
     */
    private final String group;
    private final CraftingBookCategory category;
    private final ItemStack result;
    private final NonNullList<Ingredient> ingredients;

    public ShapelessRecipe(ResourceLocation id, String group, CraftingBookCategory category, ItemStack result,
                           NonNullList<Ingredient> ingredients) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override public ResourceLocation m_6423_() { return id; }

    @Override public ItemStack m_8043_(RegistryAccess registries) { return result; }

    @Override public NonNullList<Ingredient> m_7527_() { return ingredients; }

    @Override public boolean m_8004_(int w, int h) { return w * h >= ingredients.size(); }

    @Override
    public boolean m_5818_(CraftingContainer grid, Level level) {
        List<ItemStack> inputs = new ArrayList<>();
        for (int i = 0; i < grid.m_6643_(); i++) if (!grid.m_8020_(i).m_41619_()) inputs.add(grid.m_8020_(i));
        if (inputs.size() != ingredients.size()) return false;
        return assign(inputs, 0, new boolean[ingredients.size()]);
    }

    /** Gives each input its own ingredient (backtracking). */
    private boolean assign(List<ItemStack> inputs, int n, boolean[] used) {
        if (n == inputs.size()) return true;
        for (int i = 0; i < ingredients.size(); i++) {
            if (used[i] || !ingredients.get(i).test(inputs.get(n))) continue;
            used[i] = true;
            if (assign(inputs, n + 1, used)) return true;
            used[i] = false;
        }
        return false;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer grid, RegistryAccess registries) {
        return result.m_41777_();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
