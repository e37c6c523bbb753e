// Stand-in for Cloth Config's ConfigBuilder: only what the mod calls.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.ConfigBuilderImpl;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.chat.Component;

public interface ConfigBuilder {
    static ConfigBuilder create() {
        return new ConfigBuilderImpl();
    }

    ConfigBuilder setParentScreen(Screen parent);

    ConfigBuilder setTitle(Component title);

    ConfigBuilder setDefaultBackgroundTexture(ResourceLocation texture);

    ConfigBuilder setSavingRunnable(Runnable savingRunnable);

    ConfigBuilder setGlobalized(boolean globalized);

    ConfigEntryBuilder entryBuilder();

    ConfigCategory getOrCreateCategory(Component categoryKey);

    Screen build();
}
