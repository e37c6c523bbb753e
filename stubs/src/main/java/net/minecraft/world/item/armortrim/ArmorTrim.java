// Stand-in for Minecraft's ArmorTrim: only what the mod calls.
package net.minecraft.world.item.armortrim;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** A trim on a piece of armor: a material and a pattern, kept in the stack's "Trim" tag. */
public class ArmorTrim {
    private final Holder<TrimMaterial> material;
    private final Holder<TrimPattern> pattern;

    public ArmorTrim(Holder<TrimMaterial> material, Holder<TrimPattern> pattern) {
        this.material = material;
        this.pattern = pattern;
    }

    public Holder<TrimMaterial> m_266210_() {
        return material;
    }

    public Holder<TrimPattern> m_266429_() {
        return pattern;
    }

    /** getTrim: the trim stored in the stack's "Trim" tag ({material, pattern} ids), if both are known. */
    public static Optional<ArmorTrim> m_266285_(RegistryAccess registries, ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128425_("Trim", 10)) return Optional.empty();
        CompoundTag trim = tag.m_128469_("Trim");
        ResourceLocation m = ResourceLocation.m_135820_(trim.m_128461_("material"));
        ResourceLocation p = ResourceLocation.m_135820_(trim.m_128461_("pattern"));
        // The ids are looked up in fixed tables here and the registries are ignored, whereas
        // Minecraft resolves them through the given registry access.
        Holder<TrimMaterial> material = m == null ? null : TrimMaterials.byId(m);
        Holder<TrimPattern> pattern = p == null ? null : TrimPatterns.byId(p);
        return material == null || pattern == null ? Optional.empty() : Optional.of(new ArmorTrim(material, pattern));
    }

    /** setTrim: writes the "Trim" tag. */
    public static boolean m_266570_(RegistryAccess registries, ItemStack stack, ArmorTrim trim) {
        CompoundTag t = new CompoundTag();
        t.m_128359_("material", trim.material.m_203543_().orElseThrow().m_135782_().toString());
        t.m_128359_("pattern", trim.pattern.m_203543_().orElseThrow().m_135782_().toString());
        stack.m_41784_().m_128365_("Trim", t);
        return true;
    }
}
