// Stand-in for Minecraft's ShapedRecipe: only what the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A width x height pattern of ingredients (row by row); it matches anywhere in the grid, mirrored or not. */
public class ShapedRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    /**
     * Stored but never read in this stub; Minecraft's ShapedRecipe gives it back from getGroup.
     */
    private final String group;
    private final CraftingBookCategory category;
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> recipeItems;
    private final ItemStack result;

    public ShapedRecipe(ResourceLocation id, String group, CraftingBookCategory category, int width, int height,
                        NonNullList<Ingredient> recipeItems, ItemStack result) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.width = width;
        this.height = height;
        this.recipeItems = recipeItems;
        this.result = result;
    }

    @Override public ResourceLocation m_6423_() { return id; }

    @Override public ItemStack m_8043_(RegistryAccess registries) { return result; }

    @Override public NonNullList<Ingredient> m_7527_() { return recipeItems; }

    /** getWidth */
    public int m_44220_() { return width; }

    /** getHeight */
    public int m_44221_() { return height; }

    @Override public boolean m_8004_(int w, int h) { return w >= width && h >= height; }

    @Override
    public boolean m_5818_(CraftingContainer grid, Level level) {
        for (int x = 0; x <= grid.m_39347_() - width; x++)
            for (int y = 0; y <= grid.m_39346_() - height; y++)
                if (matches(grid, x, y, true) || matches(grid, x, y, false)) return true;
        return false;
    }

    private boolean matches(CraftingContainer grid, int x0, int y0, boolean mirrored) {
        for (int x = 0; x < grid.m_39347_(); x++) {
            for (int y = 0; y < grid.m_39346_(); y++) {
                int k = x - x0, l = y - y0;
                Ingredient want = Ingredient.f_43901_;
                if (k >= 0 && l >= 0 && k < width && l < height)
                    want = recipeItems.get(mirrored ? width - k - 1 + l * width : k + l * width);
                if (!want.test(grid.m_8020_(x + y * grid.m_39347_()))) return false;
            }
        }
        return true;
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
