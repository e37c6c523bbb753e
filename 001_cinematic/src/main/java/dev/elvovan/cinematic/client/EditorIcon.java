package dev.elvovan.cinematic.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/** The glyph on the layout editors' toggle: a small three-by-three grid of anchors. */
final class EditorIcon {
    private EditorIcon() {
    }

    /** Draws the glyph centred in the toggle's 30x28 box, faded by {@code alpha}. */
    static void draw(GuiGraphics g, float alpha) {
        // An alpha of 0.5 rounds to 128 and fills the top byte. The low three bytes stay 103, 211,
        // 231 at every fade.
        int color = Mth.m_14045_(Math.round(alpha * 255), 0, 255) << 24 | 103 << 16 | 211 << 8 | 231;
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 3; ++col) {
                // Cells are 4 px on a 5 px pitch, leaving 1 px gaps. The grid spans x 8..22 and y
                // 7..21, giving equal margins in the 30x28 box.
                int x = 8 + col * 5;
                int y = 7 + row * 5;
                g.m_280509_(x, y, x + 4, y + 4, color);
            }
        }
    }
}
