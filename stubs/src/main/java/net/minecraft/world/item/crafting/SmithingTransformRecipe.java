// Stand-in for Minecraft's SmithingTransformRecipe: only what the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Template + base + addition give the result, which keeps the base's tag (enchantments, name...). */
public class SmithingTransformRecipe implements SmithingRecipe {
    private final ResourceLocation id;
    final Ingredient template;
    final Ingredient base;
    final Ingredient addition;
    final ItemStack result;

    public SmithingTransformRecipe(ResourceLocation id, Ingredient template, Ingredient base, Ingredient addition, ItemStack result) {
        this.id = id;
        this.template = template;
        this.base = base;
        this.addition = addition;
        this.result = result;
    }

    @Override
    public boolean m_5818_(Container c, Level level) {
        return template.test(c.m_8020_(0)) && base.test(c.m_8020_(1)) && addition.test(c.m_8020_(2));
    }

    @Override
    public ItemStack m_5874_(Container c, RegistryAccess registries) {
        ItemStack out = result.m_41777_();
        CompoundTag tag = c.m_8020_(1).m_41783_();
        if (tag != null) out.m_41751_(tag.m_6426_());
        return out;
    }

    @Override public ItemStack m_8043_(RegistryAccess registries) { return result; }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        NonNullList<Ingredient> list = NonNullList.m_122779_();
        list.add(template);
        list.add(base);
        list.add(addition);
        return list;
    }

    @Override public boolean isTemplateIngredient(ItemStack s) { return template.test(s); }

    @Override public boolean isBaseIngredient(ItemStack s) { return base.test(s); }

    @Override public boolean isAdditionIngredient(ItemStack s) { return addition.test(s); }

    @Override public ResourceLocation m_6423_() { return id; }

    @Override
    public String toString() {
        return id.toString();
    }
}
