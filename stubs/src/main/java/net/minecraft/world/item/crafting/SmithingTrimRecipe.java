// Stand-in for Minecraft's SmithingTrimRecipe: only what the mod calls.
package net.minecraft.world.item.crafting;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.armortrim.ArmorTrim;
import net.minecraft.world.item.armortrim.TrimMaterial;
import net.minecraft.world.item.armortrim.TrimMaterials;
import net.minecraft.world.item.armortrim.TrimPattern;
import net.minecraft.world.item.armortrim.TrimPatterns;
import net.minecraft.world.level.Level;

/** Template + armor + material: the armor with the template's pattern in the addition's material. */
public class SmithingTrimRecipe implements SmithingRecipe {
    private final ResourceLocation id;
    final Ingredient template;
    final Ingredient base;
    final Ingredient addition;

    public SmithingTrimRecipe(ResourceLocation id, Ingredient template, Ingredient base, Ingredient addition) {
        this.id = id;
        this.template = template;
        this.base = base;
        this.addition = addition;
    }

    @Override
    public boolean m_5818_(Container c, Level level) {
        return template.test(c.m_8020_(0)) && base.test(c.m_8020_(1)) && addition.test(c.m_8020_(2));
    }

    @Override
    public ItemStack m_5874_(Container c, RegistryAccess registries) {
        ItemStack base = c.m_8020_(1);
        if (!this.base.test(base)) return ItemStack.f_41583_;
        Holder<TrimMaterial> material = TrimMaterials.fromIngredient(c.m_8020_(2));
        Holder<TrimPattern> pattern = TrimPatterns.fromTemplate(c.m_8020_(0));
        if (material == null || pattern == null) return ItemStack.f_41583_;
        Optional<ArmorTrim> existing = ArmorTrim.m_266285_(registries, base);
        if (existing.isPresent() && existing.get().m_266210_().equals(material) && existing.get().m_266429_().equals(pattern))
            return ItemStack.f_41583_;
        ItemStack out = base.m_255036_(1);
        // This stub ignores whether applying the trim worked and always returns the copy; in
        // Minecraft, a failed setTrim makes assemble return an empty stack.
        ArmorTrim.m_266570_(registries, out, new ArmorTrim(material, pattern));
        return out;
    }

    /**
     * Minecraft returns a sample trimmed iron chestplate here for display; this stub returns an
     * empty stack.
     */
    @Override public ItemStack m_8043_(RegistryAccess registries) { return ItemStack.f_41583_; }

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
