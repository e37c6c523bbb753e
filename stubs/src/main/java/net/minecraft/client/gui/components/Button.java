// Stand-in for Minecraft's Button: only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A button that runs its OnPress when pressed. */
public class Button extends AbstractButton {
    protected final OnPress f_93717_;

    /**
     * Takes no narration supplier, unlike Minecraft's Button constructor, which also gets one from
     * the builder; nothing here is narrated.
     */
    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.f_93717_ = onPress;
    }

    /** builder */
    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    @Override
    public void m_5691_() { f_93717_.m_93750_(this); }

    public interface OnPress {
        /** onPress */
        void m_93750_(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private Tooltip tooltip;
        private int x, y, width = 150, height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** pos */
        public Builder m_252794_(int x, int y) { this.x = x; this.y = y; return this; }
        /** size */
        public Builder m_253046_(int width, int height) { this.width = width; this.height = height; return this; }
        /** bounds */
        public Builder m_252987_(int x, int y, int width, int height) { return m_252794_(x, y).m_253046_(width, height); }

        /** build */
        public Button m_253136_() {
            Button button = new Button(x, y, width, height, message, onPress);
            button.m_257544_(tooltip);
            return button;
        }
    }
}
