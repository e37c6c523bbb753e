// Stand-in for Minecraft's MouseHandler: only what the mod calls.
package net.minecraft.client;

/** The cursor position in window pixels and the grab state. */
public class MouseHandler {
    private final Minecraft minecraft;
    /** xpos, ypos: the cursor in window pixels (the mod moves them directly). */
    public double f_91507_;
    public double f_91508_;
    /**
     * Only a flag here; Minecraft's grab also hides the cursor.
     */
    private boolean mouseGrabbed;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** xpos */
    public double m_91589_() { return f_91507_; }
    /** ypos */
    public double m_91594_() { return f_91508_; }

    /** grabMouse */
    public void m_91601_() { mouseGrabbed = true; }
    /** releaseMouse */
    public void m_91602_() { mouseGrabbed = false; }
}
