// Stand-in for Minecraft's ToastComponent: only what the mod calls.
package net.minecraft.client.gui.components.toasts;

/** The toast pop-ups; none are shown. */
public class ToastComponent {
    /** clear */
    public void m_94919_() { }
}
