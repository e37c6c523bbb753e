// Stand-in for Minecraft's TrimMaterials: only what the mod calls.
package net.minecraft.world.item.armortrim;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class TrimMaterials {
    public static final ResourceKey<Registry<TrimMaterial>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("minecraft", "trim_material"));
    private static final Map<ResourceLocation, Holder<TrimMaterial>> BY_ID = new LinkedHashMap<>();

    static {
        // Quartz and copper get no ingredient here, so fromIngredient never returns them, while in
        // Minecraft quartz and copper ingots give them.
        add("quartz", null, 0xE3D4C4);
        add("iron", Items.f_42416_, 0xECECEC);
        add("netherite", Items.f_42418_, 0x625859);
        add("redstone", Items.f_42451_, 0xBD2008);
        add("copper", null, 0xB4684D);
        add("gold", Items.f_42417_, 0xDEB12D);
        add("emerald", Items.f_42616_, 0x11A036);
        add("diamond", Items.f_42415_, 0x6EECD2);
        add("lapis", Items.f_42534_, 0x416E97);
        add("amethyst", Items.f_151049_, 0x9A5CC6);
    }

    private static void add(String name, Item ingredient, int color) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        Component description = Component.m_237115_("trim_material.minecraft." + name).m_6270_(Style.f_131099_.m_178520_(color));
        BY_ID.put(id, new Holder.Reference<>(ResourceKey.m_135785_(REGISTRY, id), new TrimMaterial(name, ingredient, description)));
    }

    @Nullable
    public static Holder<TrimMaterial> byId(ResourceLocation id) {
        return BY_ID.get(id);
    }

    /** The material a smithing addition gives, if any. */
    @Nullable
    public static Holder<TrimMaterial> fromIngredient(ItemStack stack) {
        for (Holder<TrimMaterial> h : BY_ID.values())
            if (h.m_203334_().ingredient() != null && stack.m_150930_(h.m_203334_().ingredient())) return h;
        return null;
    }
}
