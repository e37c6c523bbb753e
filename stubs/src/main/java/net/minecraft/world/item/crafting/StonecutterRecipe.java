// Stand-in for Minecraft's StonecutterRecipe: only what the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** One input item cut into a result. */
public class StonecutterRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    /**
     * Stored but never read in this stub; Minecraft's stonecutter recipe gives it back from
     * getGroup.
     */
    private final String group;
    private final Ingredient ingredient;
    private final ItemStack result;

    public StonecutterRecipe(ResourceLocation id, String group, Ingredient ingredient, ItemStack result) {
        this.id = id;
        this.group = group;
        this.ingredient = ingredient;
        this.result = result;
    }

    @Override public boolean m_5818_(Container container, Level level) { return ingredient.test(container.m_8020_(0)); }

    @Override public ItemStack m_5874_(Container container, RegistryAccess registries) { return result.m_41777_(); }

    @Override public boolean m_8004_(int w, int h) { return true; }

    @Override public ItemStack m_8043_(RegistryAccess registries) { return result; }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        NonNullList<Ingredient> list = NonNullList.m_122779_();
        list.add(ingredient);
        return list;
    }

    @Override public ResourceLocation m_6423_() { return id; }

    @Override public RecipeType<?> m_6671_() { return RecipeType.f_44112_; }

    @Override
    public String toString() {
        return id.toString();
    }
}
