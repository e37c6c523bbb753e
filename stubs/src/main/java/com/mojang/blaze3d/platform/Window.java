// Stand-in for Minecraft's Window: only what the mod calls.
package com.mojang.blaze3d.platform;

/** A window with a size in pixels and a GUI scale; nothing is shown. */
public final class Window {
    private int screenWidth;
    private int screenHeight;
    private double guiScale;
    private int guiScaledWidth;
    private int guiScaledHeight;

    // host: a window of the given size in pixels, at the given GUI scale.
    public Window(int width, int height, double guiScale) {
        // Nothing is opened here; the game's Window creates a GLFW window.
        this.screenWidth = width;
        this.screenHeight = height;
        m_85378_(guiScale);
    }


    /** getWindow: the GLFW handle; there is none. */
    public long m_85439_() { return 0L; }

    /** getScreenWidth */
    public int m_85443_() { return screenWidth; }
    /** getScreenHeight */
    public int m_85444_() { return screenHeight; }
    /** getGuiScaledWidth */
    public int m_85445_() { return guiScaledWidth; }
    /** getGuiScaledHeight */
    public int m_85446_() { return guiScaledHeight; }
    /** getGuiScale */
    public double m_85449_() { return guiScale; }

    /** setGuiScale: the scaled size is the pixel size divided by the scale, rounded up. */
    public void m_85378_(double scale) {
        this.guiScale = scale;
        int w = (int) (screenWidth / scale);
        int h = (int) (screenHeight / scale);
        this.guiScaledWidth = screenWidth / scale > w ? w + 1 : w;
        this.guiScaledHeight = screenHeight / scale > h ? h + 1 : h;
    }

    /** calculateScale: the largest scale up to the wanted one (0 = as large as fits) that keeps 320x240 scaled pixels. */
    public int m_85385_(int wanted, boolean unicode) {
        int scale = 1;
        while (scale != wanted && scale < screenWidth && scale < screenHeight
                && screenWidth / (scale + 1) >= 320 && screenHeight / (scale + 1) >= 240) {
            scale++;
        }
        if (unicode && scale % 2 != 0) scale++;
        return scale;
    }
}
