// Stand-in for Minecraft's TrimPatterns: only what the mod calls.
package net.minecraft.world.item.armortrim;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class TrimPatterns {
    public static final ResourceKey<Registry<TrimPattern>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("minecraft", "trim_pattern"));
    private static final Map<ResourceLocation, Holder<TrimPattern>> BY_ID = new LinkedHashMap<>();

    static {
        // Only the sentry pattern is known here, so byId and fromTemplate give null for any other
        // pattern Minecraft knows.
        add("sentry", Items.f_265914_);
    }

    private static void add(String name, Item template) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        TrimPattern pattern = new TrimPattern(id, template, Component.m_237115_("trim_pattern.minecraft." + name));
        BY_ID.put(id, new Holder.Reference<>(ResourceKey.m_135785_(REGISTRY, id), pattern));
    }

    @Nullable
    public static Holder<TrimPattern> byId(ResourceLocation id) {
        return BY_ID.get(id);
    }

    /** The pattern a smithing template gives, if any. */
    @Nullable
    public static Holder<TrimPattern> fromTemplate(ItemStack stack) {
        for (Holder<TrimPattern> h : BY_ID.values())
            if (stack.m_150930_(h.m_203334_().templateItem())) return h;
        return null;
    }
}
