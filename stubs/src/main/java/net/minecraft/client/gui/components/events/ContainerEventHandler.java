// Stand-in for Minecraft's ContainerEventHandler: only what the mod calls.
package net.minecraft.client.gui.components.events;

import java.util.List;
import java.util.Optional;

/**
 * A listener made of child listeners: clicks go to the first child that takes them (which becomes
 * the focused one), keys and typed characters go to the focused child, drags to the focused child
 * while dragging.
 */
public interface ContainerEventHandler extends GuiEventListener {
    /** children */
    List<? extends GuiEventListener> m_6702_();
    /** isDragging */
    boolean m_7282_();
    /** setDragging */
    void m_7897_(boolean dragging);
    /** getFocused */
    GuiEventListener m_7222_();
    /** setFocused: the focused child; the old one loses focus. */
    void m_7522_(GuiEventListener focused);

    /** getChildAt */
    default Optional<GuiEventListener> m_94729_(double mouseX, double mouseY) {
        for (GuiEventListener child : m_6702_()) {
            if (child.m_5755_(mouseX, mouseY)) return Optional.of(child);
        }
        return Optional.empty();
    }

    @Override
    default boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(m_6702_())) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                m_7522_(child);
                if (button == 0) m_7897_(true);
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean m_6348_(double mouseX, double mouseY, int button) {
        m_7897_(false);
        // The focused child gets the release first, even with the mouse off it; Minecraft offers
        // it only to the child under the mouse.
        GuiEventListener focused = m_7222_();
        if (focused != null && focused.m_6348_(mouseX, mouseY, button)) return true;
        return m_94729_(mouseX, mouseY).filter(child -> child != focused && child.m_6348_(mouseX, mouseY, button)).isPresent();
    }

    @Override
    default boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        GuiEventListener focused = m_7222_();
        return focused != null && m_7282_() && button == 0 && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    default boolean m_6050_(double mouseX, double mouseY, double delta) {
        return m_94729_(mouseX, mouseY).filter(child -> child.m_6050_(mouseX, mouseY, delta)).isPresent();
    }

    @Override
    default boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        GuiEventListener focused = m_7222_();
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    default boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        GuiEventListener focused = m_7222_();
        return focused != null && focused.m_7920_(keyCode, scanCode, modifiers);
    }

    @Override
    default boolean m_5534_(char codePoint, int modifiers) {
        GuiEventListener focused = m_7222_();
        return focused != null && focused.m_5534_(codePoint, modifiers);
    }
}
