/*
 * Builds the mod's NeoForge configuration screen with this subclass for every section, so nested
 * sections open as this type too. Only the section whose key list is exactly ["developer"] gets
 * extra rows: one cycle button per StationKind choosing profile 0, 1 or 2, which writes through
 * LayoutProfiles and reverts on failure.
 */
package dev.elvovan.cinematic.client;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import dev.elvovan.cinematic.station.StationKind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;

/// Configuration screen that adds a layout profile selector per station to the developer section.
final class DeveloperConfiguration extends ConfigurationScreen.ConfigurationSectionScreen {
    private DeveloperConfiguration(Context context, Component title) {
        super(context, title);
    }

    static Screen create(ModContainer mod, Screen parent) {
        // The element filter returns each element unchanged, so the top level keeps every entry.
        return new ConfigurationScreen(mod, parent,
                (owner, type, config, title) -> new DeveloperConfiguration(Context.top(config.getModId(),
                owner, config, (context, key, element) -> element), title));
    }

    @Override
    protected Element createSection(String key, UnmodifiableConfig spec, UnmodifiableConfig values) {
        // An empty spec gives null, so no button is shown for that key.
        if (spec.isEmpty()) return null;
        Component label = getTranslationComponent(key);
        return new Element(label, getTooltipComponent(key, null),
                Button.builder(Component.translatable("cinematic.settings.open_section", label),
                button -> minecraft.setScreen(sectionCache.computeIfAbsent(key,
                ignored -> new DeveloperConfiguration(Context.section(context, this,
                values.entrySet(), spec.valueMap(), key), label)))).width(150).build(), false);
    }

    @Override
    protected Collection<? extends Element> createSyntheticValues() {
        // Exact match: a nested path such as ["developer", "x"] gets no selectors.
        if (!context.keylist().equals(List.of("developer"))) return List.of();

        List<Element> elements = new ArrayList<>();
        for (StationKind kind : StationKind.values()) {
            Component name = LayoutProfiles.name(kind);
            Component tooltip = Component.translatable("cinematic.settings.profiles.tooltip");
            CycleButton<Integer> selector = CycleButton.builder(LayoutProfiles::value)
                    .withValues(0, 1, 2).withInitialValue(LayoutProfiles.selected(kind))
                    .displayOnlyValue()
                    .create(0, 0, 150, 20, name,
                    (button, profile) -> {
                        // Read before select so the old value can be restored if saving fails.
                        int previous = LayoutProfiles.selected(kind);
                        // On failure the button returns to the previous profile and its tooltip
                        // switches to the save error; a later success does not restore the
                        // original tooltip.
                        if (!LayoutProfiles.select(kind, profile)) {
                            button.setValue(previous);
                            button.setTooltip(Tooltip.create(SpatialEditor.text("save_error")));
                        }
                    });
            selector.setTooltip(Tooltip.create(tooltip));
            elements.add(new Element(name, tooltip, selector, false));
        }
        return elements;
    }
}
