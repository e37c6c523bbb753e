/*
 * Shows a hint screen on top of a given parent screen, with a title, a wrapped message and two
 * buttons. init measures the text and buttons, centres the whole block vertically and stores its
 * top edge in top. The render method reuses top to place the title and the message lines. Both
 * buttons mark the hint as seen and return to the parent, and only the enable button also switches
 * on CLIENT_ONLY_MODE.
 */
package dev.elvovan.cinematic.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineLabel;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/// Explains the mod's opt-in client-only mode and lets the player turn it on.
final class ClientOnlyHintScreen extends Screen {
    private static final int TEXT_WIDTH = 300;
    private static final int TITLE_GAP = 14;
    private static final int BUTTONS_GAP = 20;
    private static final int BUTTON_SPACING = 8;
    private static final int MESSAGE_COLOR = 0xD8D8D8;

    private final Screen list;
    private MultiLineLabel message = MultiLineLabel.EMPTY;
    private int top;

    ClientOnlyHintScreen(final Screen list) {
        super(Component.empty()
                .append(Component.literal("Cinematic Interactions").withColor(0x8CC4EE))
                .append(Component.literal(" · ").withColor(0xA8A8A8))
                .append(Component.translatable("cinematic.serverHint.title")));
        this.list = list;
    }

    @Override
    protected void init() {
        message = MultiLineLabel.create(font,
                Component.translatable("cinematic.serverHint.message"), Math.min(width - 40, TEXT_WIDTH));
        final var enable = Component.translatable("cinematic.serverHint.enable");
        final var continueVanilla = Component.translatable("cinematic.serverHint.continue");
        // Both buttons share one width, which is the wider label plus 20 of padding but never less
        // than 150.
        final int buttonWidth = Math.max(150, Math.max(font.width(enable), font.width(continueVanilla)) + 20);
        // The buttons sit side by side only if both, plus the spacing, fit inside the width less a
        // 10-pixel margin on each side. For example, at width 320 with buttonWidth 150, 308 is
        // more than 300, so the buttons are stacked and the second sits 24 below the first.
        final boolean sideBySide = buttonWidth * 2 + BUTTON_SPACING <= width - 20;
        final int buttonsHeight = sideBySide ? 20 : 20 + 24;
        final int block = font.lineHeight + TITLE_GAP + message.getLineCount() * font.lineHeight
                + BUTTONS_GAP + buttonsHeight;
        // Centres the block but keeps it at least 10 pixels from the top when the block is taller
        // than the screen.
        top = Math.max(10, (height - block) / 2);
        // This offset must match the one the render method uses, so the buttons start below the
        // last message line.
        final int buttonsTop = top + font.lineHeight + TITLE_GAP
                + message.getLineCount() * font.lineHeight + BUTTONS_GAP;

        final var on = Button.builder(enable, button -> {
            Settings.CLIENT_ONLY_MODE.set(true);
            ServerListHint.seen();
            minecraft.gui.setScreen(list);
        }).width(buttonWidth).build();
        final var off = Button.builder(continueVanilla, button -> onClose())
                .width(buttonWidth).build();
        if (sideBySide) {
            on.setPosition(width / 2 - buttonWidth - BUTTON_SPACING / 2, buttonsTop);
            off.setPosition(width / 2 + BUTTON_SPACING / 2, buttonsTop);
        } else {
            on.setPosition((width - buttonWidth) / 2, buttonsTop);
            off.setPosition((width - buttonWidth) / 2, buttonsTop + 24);
        }
        addRenderableWidget(on);
        addRenderableWidget(off);
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY,
                                   final float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, top, -1);
        int line = 0;
        // Splits the message at the same width as init, so the line count matches the height used
        // for the layout.
        for (final FormattedCharSequence text : font.split(
                Component.translatable("cinematic.serverHint.message"), Math.min(width - 40, TEXT_WIDTH))) {
            graphics.centeredText(font, text, width / 2,
                    top + font.lineHeight + TITLE_GAP + line++ * font.lineHeight, 0xFF000000 | MESSAGE_COLOR);
        }
    }

    @Override
    public void onClose() {
        // Escape and the continue button both land here, marking the hint seen without changing
        // the setting.
        ServerListHint.seen();
        minecraft.gui.setScreen(list);
    }

    @Override
    public Component getNarrationMessage() {
        return Component.empty().append(title).append(". ")
                .append(Component.translatable("cinematic.serverHint.message"));
    }
}
