// Stand-in for Minecraft's MouseHandler: only what the mod calls.
package net.minecraft.client;

import net.minecraft.util.SmoothDouble;

/** The cursor position in window pixels, the grab state and the turn deltas gathered since the last turn. */
public class MouseHandler {
    private final Minecraft minecraft;
    /** xpos, ypos: the cursor in window pixels (the mod moves them directly). */
    public double f_91507_;
    public double f_91508_;
    /** accumulatedDX, accumulatedDY: mouse-look movement not yet applied (MouseHandlerMixin zeroes them). */
    private double f_91516_;
    private double f_91517_;
    /** smoothTurnX, smoothTurnY */
    private final SmoothDouble f_91514_ = new SmoothDouble();
    private final SmoothDouble f_91515_ = new SmoothDouble();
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


    /** Turns the local player by the gathered movement (MouseHandlerMixin injects at its head). */
    public void turnPlayer() {
        double sensitivity = minecraft.f_91066_.m_231964_().m_231551_() * 0.6 + 0.2;
        double factor = sensitivity * sensitivity * sensitivity * 8.0;
        double dx = f_91516_ * factor;
        double dy = f_91517_ * factor;
        f_91516_ = 0;
        f_91517_ = 0;
        var player = minecraft.f_91074_;
        if (player == null || (dx == 0 && dy == 0)) return;
        player.m_146922_(player.m_146908_() + (float) dx * 0.15F);
        player.m_146926_(Math.max(-90.0F, Math.min(90.0F, player.m_146909_() + (float) dy * 0.15F)));
    }
}
