// Stand-in for Minecraft's RecipeType: only what the mod calls.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> f_44107_ = m_44119_("crafting");
    RecipeType<SmeltingRecipe> f_44108_ = m_44119_("smelting");
    RecipeType<BlastingRecipe> f_44109_ = m_44119_("blasting");
    RecipeType<SmokingRecipe> f_44110_ = m_44119_("smoking");
    RecipeType<CampfireCookingRecipe> f_44111_ = m_44119_("campfire_cooking");
    RecipeType<StonecutterRecipe> f_44112_ = m_44119_("stonecutting");
    RecipeType<SmithingRecipe> f_44113_ = m_44119_("smithing");

    /** register: a recipe type named {@code name}. */
    static <T extends Recipe<?>> RecipeType<T> m_44119_(String name) {
        // Unlike Minecraft's register, this stub only builds the type and puts it in no registry.
        return new RecipeType<T>() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
