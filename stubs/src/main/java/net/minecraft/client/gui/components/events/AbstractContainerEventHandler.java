// Stand-in for Minecraft's AbstractContainerEventHandler: only what the mod calls.
package net.minecraft.client.gui.components.events;

/** Keeps the focused child and the dragging flag for a container of widgets. */
public abstract class AbstractContainerEventHandler implements ContainerEventHandler {
    private GuiEventListener focused;
    private boolean dragging;

    @Override public boolean m_7282_() { return dragging; }
    @Override public void m_7897_(boolean dragging) { this.dragging = dragging; }
    @Override public GuiEventListener m_7222_() { return focused; }
    @Override public void m_7522_(GuiEventListener child) {
        if (focused != null && focused != child) focused.m_93692_(false);
        if (child != null) child.m_93692_(true);
        focused = child;
    }
}
