// Stand-in for Cloth Config's builder implementation: only what the mod calls.
package me.shedaniel.clothconfig2.impl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class ConfigBuilderImpl implements ConfigBuilder {
    @Nullable
    private Screen parent;
    private Component title = Component.m_237115_("text.cloth-config.config");
    @Nullable
    private ResourceLocation background;
    private Runnable savingRunnable = () -> { };
    private boolean globalized;
    private final ConfigEntryBuilder entryBuilder = new ConfigEntryBuilder();
    private final List<ConfigCategoryImpl> categories = new ArrayList<>();

    @Override
    public ConfigBuilder setParentScreen(Screen parent) {
        this.parent = parent;
        return this;
    }

    @Override
    public ConfigBuilder setTitle(Component title) {
        this.title = title;
        return this;
    }

    @Override
    public ConfigBuilder setDefaultBackgroundTexture(ResourceLocation texture) {
        this.background = texture;
        return this;
    }

    @Override
    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
        this.savingRunnable = savingRunnable;
        return this;
    }

    @Override
    public ConfigBuilder setGlobalized(boolean globalized) {
        this.globalized = globalized;
        return this;
    }

    @Override
    public ConfigEntryBuilder entryBuilder() {
        return entryBuilder;
    }

    @Override
    public ConfigCategory getOrCreateCategory(Component categoryKey) {
        for (ConfigCategoryImpl category : categories) {
            if (category.getCategoryKey().equals(categoryKey)) {
                return category;
            }
        }
        ConfigCategoryImpl category = new ConfigCategoryImpl(categoryKey);
        categories.add(category);
        return category;
    }

    @Override
    public Screen build() {
        // Builds even with no categories or entries, while Cloth Config's builder throws when
        // there is nothing to show.
        return new ClothConfigScreen(parent, title, background, globalized, List.copyOf(categories), savingRunnable);
    }
}
