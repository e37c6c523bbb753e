/*
 * Hooks each init of the multiplayer server list. It adds a clickable status line showing whether
 * client-only mode is on, and the line opens MultiplayerSettingsScreen over the list. While the
 * mode is off and the hint flag is unset, it schedules a ClientOnlyHintScreen in place of the
 * list. seen() sets that flag and saves the config.
 */
package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.mixin.ScreenWidgetAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.PlainTextButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.network.chat.Component;

/** Server-list discoverability hint and one-shot client-only mode prompt. */
public final class ServerListHint {
    static final int ACCENT = 0x8CC4EE;
    private static final int MUTED = 0xA8A8A8;
    private static final int GAP = 8;

    private ServerListHint() {
    }

    static void onScreenInit(Minecraft mc, Screen screen) {
        if (!(screen instanceof JoinMultiplayerScreen list))
            return;
        addStateLine(mc, list);
        if (!Settings.clientOnlyMode() && !Settings.SERVER_HINT_SEEN.get())
            mc.schedule(() -> {
                // The deferred task swaps screens only if the list is still the current screen
                // when it runs.
                if (mc.gui.screen() == list)
                    mc.gui.setScreen(new ClientOnlyHintScreen(list));
            });
    }

    static void seen() {
        Settings.SERVER_HINT_SEEN.set(true);
        Settings.SPEC.save();
    }

    private static void addStateLine(Minecraft mc, JoinMultiplayerScreen list) {
        Font font = mc.font;
        var text = Component.empty()
                .append(Component.literal("Cinematic").withColor(ACCENT))
                .append(Component.literal(" · ").withColor(MUTED))
                .append(Component.translatable("cinematic.serverHint.state",
                        Component.translatable(Settings.clientOnlyMode()
                                ? "cinematic.settings.on" : "cinematic.settings.off")).withColor(MUTED));
        int width = font.width(text);
        // Right edge of the list's centred title.
        int titleRight = list.width / 2 + font.width(list.getTitle()) / 2;
        int x = list.width - width - GAP;
        int y = 20;
        // Falls back when the right-aligned text would come within GAP of the title. With width
        // 320, a 100 px title and 110 px text: titleRight 210, x 202 < 218, so the text is centred
        // at x 105, y 6.
        if (x < titleRight + GAP) {
            x = (list.width - width) / 2;
            y = 6;
        }
        var line = new PlainTextButton(x, y, width, font.lineHeight, text,
                button -> mc.gui.setScreen(new MultiplayerSettingsScreen(list)), font);
        line.setTooltip(Tooltip.create(Component.translatable("cinematic.serverHint.state.tooltip")));
        ((ScreenWidgetAccess) list).cinematic$addRenderableWidget(line);
    }
}
