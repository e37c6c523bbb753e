/*
 * Builds a NeoForge mod configuration screen in which every section is a DeveloperConfiguration,
 * so that three section hooks can be customized. `create` wraps a `ConfigurationScreen` whose
 * factory builds the top-level section. Child sections are opened through buttons and cached by
 * translation key. The "developer" section also gets layout-profile cycle buttons. In
 * "multiplayer", the "clientOnlyMode" toggle becomes a read-only display while a world is loaded.
 */
package dev.elvovan.cinematic.client;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.Collection;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.common.ModConfigSpec;

final class DeveloperConfiguration extends ConfigurationScreen.ConfigurationSectionScreen {

    private DeveloperConfiguration(final Context context, final Component name) {
        super(context, name);
    }

    static Screen create(final ModContainer modContainer, final Screen parent) {
        // The `($, key, element) -> element` filter passes every element through unchanged.
        return new ConfigurationScreen(modContainer, parent, (screen, type, config, title) ->
                new DeveloperConfiguration(Context.top(
                        config.getModId(), screen, config, ($, key, element) -> element), title));
    }

    @Override protected ConfigurationScreen.ConfigurationSectionScreen.Element createSection(
            final String translationKey,
            final UnmodifiableConfig valueSpec,
            final UnmodifiableConfig values) {
        // A section whose value spec has no entries gets null instead of an element with an open
        // button.
        if (valueSpec.isEmpty()) return null;
        final Component name = getTranslationComponent(translationKey);
        return new ConfigurationScreen.ConfigurationSectionScreen.Element(name, getTooltipComponent(translationKey, null), Button.builder(
                        Component.translatable("cinematic.settings.open_section", name),
                        entry -> minecraft.setScreen(
                                sectionCache.computeIfAbsent(translationKey, $ -> new DeveloperConfiguration(Context.section(
                                        context, this, values.entrySet(), valueSpec.valueMap(), translationKey), name))))
                .width(150).build(), false);
    }

    @Override protected Collection<? extends ConfigurationScreen.ConfigurationSectionScreen.Element>
            createSyntheticValues() {
        // The key list must be exactly ["developer"], so sections nested below it get no profile
        // buttons.
        if (!context.keylist().equals(java.util.List.of("developer"))) return java.util.List.of();
        final var elements = new java.util.ArrayList<ConfigurationScreen.ConfigurationSectionScreen.Element>();
        for (final var kind : dev.elvovan.cinematic.station.StationKind.values()) {
            final var name = LayoutProfiles.name(kind);
            final var tooltip = Component.translatable("cinematic.settings.profiles.tooltip");
            // Each station kind has three selectable profile indices, 0 to 2, and
            // `LayoutProfiles::value` produces each label.
            final var button = CycleButton.<Integer>builder(LayoutProfiles::value).withValues(0, 1, 2)
                    .withInitialValue(LayoutProfiles.selected(kind)).displayOnlyValue()
                    .create(0, 0, 150, 20, name, (entry, value) -> {
                        // The previous selection is read before `select` so a failed `select` can
                        // snap the button back to it.
                        final int previous = LayoutProfiles.selected(kind);
                        if (!LayoutProfiles.select(kind, value)) {
                            entry.setValue(previous);
                            // This error tooltip replaces the one set below and stays after later
                            // successful selections.
                            entry.setTooltip(Tooltip.create(SpatialEditor.text("save_error")));
                        }
                    });
            button.setTooltip(Tooltip.create(tooltip));
            elements.add(new ConfigurationScreen.ConfigurationSectionScreen.Element(name, tooltip, button, false));
        }
        return elements;
    }

    @Override protected ConfigurationScreen.ConfigurationSectionScreen.Element createBooleanValue(
            final String translationKey, final ModConfigSpec.ValueSpec holder, final Supplier<Boolean> getter,
            final Consumer<Boolean> setter) {
        // The lock applies only when all three checks match: the top "multiplayer" section, the
        // "clientOnlyMode" key, and a loaded level.
        if (context.keylist().equals(java.util.List.of("multiplayer")) && translationKey.equals("clientOnlyMode") &&
                minecraft.level != null) {
            final Component tooltip = Component.translatable("cinematic.settings.clientOnlyMode.locked");
            // The on/off label is read from the getter once, when the element is built.
            final Component value = Component.translatable(getter.get().booleanValue() ?
                    "cinematic.settings.on" : "cinematic.settings.off");
            // A no-op press handler together with `active = false` leaves the button display-only.
            final Button button = Button.builder(value, $ -> {}).width(150).build();
            button.active = false;
            button.setTooltip(Tooltip.create(tooltip));
            return new ConfigurationScreen.ConfigurationSectionScreen.Element(
                    getTranslationComponent(translationKey), tooltip, button, false);
        }
        // Every other boolean gets the default toggle.
        return super.createBooleanValue(translationKey, holder, getter, setter);
    }

}
