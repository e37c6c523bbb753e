/*
 * Keeps one notice line and the clock time it was shown. show() builds a translatable message from
 * the reason's lower-case name, and adds the blocker as an argument only for COVERED. text() and
 * render() both read alpha(), which ramps up, holds, then fades out over FADE_IN + HOLD + FADE_OUT
 * clock units.
 */
package dev.elvovan.cinematic.client;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A short on-screen notice saying why a scene could not be set up. For a covered work the
 * message names the blocking block.
 */
public final class ReachNotice {

    private ReachNotice() {}

    private static final double FADE_IN = 0.12;
    private static final double HOLD = 1.90;
    private static final double FADE_OUT = 0.40;
    private static final int FROM_BOTTOM = 70;

    @Nullable private static Component line;
    /**
     * Starting far in the past keeps alpha() at zero until show() is first called.
     */
    private static double shownAt = -100;

    public static void show(Reach.Reason reason, @Nullable Component blocker) {
        String key = "cinematic.notice." + reason.name().toLowerCase(Locale.ROOT);
        line = reason == Reach.Reason.COVERED && blocker != null
                ? Component.m_237110_(key, blocker)
                : Component.m_237115_(key);
        shownAt = Scene.clock();
    }

    /** The message on screen right now, or null. */
    @Nullable
    public static String text() {
        return alpha() > 0 && line != null ? line.getString() : null;
    }

    private static float alpha() {
        double age = Scene.clock() - shownAt;
        if (age < 0 || age > FADE_IN + HOLD + FADE_OUT) return 0;
        // k rises from 0 to 1 during the fade-in, stays at 1, then falls back to 0; for example,
        // age 2.22 gives 1 - (2.22 - 2.02) / 0.4 = 0.5 before smoothing.
        double k = age < FADE_IN ? age / FADE_IN
                : age > FADE_IN + HOLD ? 1 - (age - FADE_IN - HOLD) / FADE_OUT : 1;
        return (float) Anim.smoother(k);
    }

    public static void render(GuiGraphics g) {
        float alpha = alpha();
        // Below 8 out of 255 the notice is barely visible, so drawing is skipped.
        if (line == null || Math.round(alpha * 255) < 8) return;
        Font font = Minecraft.m_91087_().f_91062_;
        int textW = font.m_92852_(line);
        int w = textW + 17;
        int h = 13;
        int x = (g.m_280182_() - w) / 2;
        // A faint notice sits up to 3 pixels lower, so it slides up as it fades in.
        int y = g.m_280206_() - FROM_BOTTOM + Math.round((1 - alpha) * 3);
        g.m_280509_(x, y, x + w, y + h, argb(0.50f * alpha, 12, 12, 16));
        // Coral accent bar along the bottom edge.
        g.m_280509_(x, y + h - 1, x + w, y + h, argb(0.45f * alpha, 255, 150, 110));
        g.m_280509_(x + 5, y + 5, x + 8, y + 8, argb(0.90f * alpha, 255, 170, 120));
        g.m_280614_(font, line, x + 12, y + 3, argb(alpha, 242, 234, 216), false);
    }

    private static int argb(float alpha, int r, int gg, int b) {
        // Alpha is clamped to 0..255, but r, gg and b are shifted in unmasked, so they must
        // already lie within 0..255.
        int a = Math.max(0, Math.min(255, Math.round(alpha * 255)));
        return (a << 24) | (r << 16) | (gg << 8) | b;
    }
}
