/*
 * A settings screen with a single toggle for client-only mode and a Done button that returns to
 * the screen it was opened from. Each click flips the setting, saves the config at once and
 * relabels the button. While a level is loaded the toggle is inactive and shows a locked tooltip.
 * The render pass draws the title, a wrapped note above the toggle and, in a level, a wrapped lock
 * note below it.
 */
package dev.elvovan.cinematic.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

final class MultiplayerSettingsScreen extends Screen {
    private final Screen parent;

    MultiplayerSettingsScreen(Screen parent) {
        super(Component.translatable("cinematic.configuration.multiplayer"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Checked once at init for the tooltip choice and the active flag, while
        // extractRenderState rechecks the level on every frame.
        boolean inWorld = minecraft.level != null;
        Button mode = Button.builder(label(), button -> {
            Settings.CLIENT_ONLY_MODE.set(!Settings.CLIENT_ONLY_MODE.get());
            Settings.SPEC.save();
            // label() reads the setting's current value, so it must run after the set for the text
            // to match the new state.
            button.setMessage(label());
        }).bounds(width / 2 - 155, height / 2 - 10, 310, 20)
                .tooltip(Tooltip.create(Component.translatable(inWorld
                        ? "cinematic.settings.clientOnlyMode.locked"
                        : "cinematic.configuration.clientOnlyMode.tooltip")))
                .build();
        // Inactive while a level is loaded, so the click handler above cannot run then.
        mode.active = !inWorld;
        addRenderableWidget(mode);
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(width / 2 - 60, height - 30, 120, 20).build());
    }

    private Component label() {
        return Component.translatable("cinematic.configuration.clientOnlyMode").append(": ")
                .append(Component.translatable(Settings.CLIENT_ONLY_MODE.get()
                        ? "cinematic.settings.on" : "cinematic.settings.off"));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int x, int y, float tick) {
        super.extractRenderState(g, x, y, tick);
        g.centeredText(font, title, width / 2, 20, 0xFFFFFFFF);
        int line = 0;
        // Wrap width leaves 20 px each side, capped at 540; for a width of 400 that is 360. Lines
        // start 72 px above centre, 12 px apart, above the toggle at height / 2 - 10.
        for (var text : font.split(Component.translatable("cinematic.settings.multiplayer.note"), Math.min(width - 40, 540))) {
            g.centeredText(font, text, width / 2, height / 2 - 72 + line++ * 12, 0xFFA8A296);
        }
        if (minecraft.level != null) {
            line = 0;
            for (var text : font.split(Component.translatable("cinematic.settings.clientOnlyMode.locked"), Math.min(width - 40, 540))) {
                // Starts 26 px below centre, just under the 20 px toggle that ends at height / 2 +
                // 10.
                g.centeredText(font, text, width / 2, height / 2 + 26 + line++ * 12, 0xFFA8A296);
            }
        }
    }

    @Override
    public void onClose() {
        // The Done button calls this too, so both paths return to the parent screen.
        minecraft.gui.setScreen(parent);
    }
}
