// Stand-in for Minecraft's DyeColor: only what the mod calls.
package net.minecraft.world.item;

/** The sixteen dye colours with their ids, names and colour values. */
public enum DyeColor {
    WHITE(0, "white", 0xF9FFFE, 0xFFFFFF),
    ORANGE(1, "orange", 0xF9801D, 0xFF681F),
    MAGENTA(2, "magenta", 0xC74EBD, 0xFF00FF),
    LIGHT_BLUE(3, "light_blue", 0x3AB3DA, 0x9AC0CD),
    YELLOW(4, "yellow", 0xFED83D, 0xFFFF00),
    LIME(5, "lime", 0x80C71F, 0xBFFF00),
    PINK(6, "pink", 0xF38BAA, 0xFF69B4),
    GRAY(7, "gray", 0x474F52, 0x808080),
    LIGHT_GRAY(8, "light_gray", 0x9D9D97, 0xD3D3D3),
    CYAN(9, "cyan", 0x169C9C, 0x00FFFF),
    PURPLE(10, "purple", 0x8932B8, 0xA020F0),
    BLUE(11, "blue", 0x3C44AA, 0x0000FF),
    BROWN(12, "brown", 0x835432, 0x8B4513),
    GREEN(13, "green", 0x5E7C16, 0x00FF00),
    RED(14, "red", 0xB02E26, 0xFF0000),
    BLACK(15, "black", 0x1D1D21, 0x000000);

    private final int id;
    private final String name;
    private final float[] textureDiffuseColors;
    private final int textColor;

    DyeColor(int id, String name, int textureDiffuseColor, int textColor) {
        this.id = id;
        this.name = name;
        this.textureDiffuseColors = new float[] {
                (textureDiffuseColor >> 16 & 255) / 255f, (textureDiffuseColor >> 8 & 255) / 255f, (textureDiffuseColor & 255) / 255f};
        this.textColor = textColor;
    }

    public int m_41060_() {
        return id;
    }

    /** getName */
    public String m_41065_() {
        return name;
    }

    /** getTextureDiffuseColors: r, g, b in 0..1 (the array itself, as vanilla hands it out). */
    public float[] m_41068_() {
        return textureDiffuseColors;
    }


    /** byId: WHITE for an unknown id. */
    public static DyeColor m_41053_(int id) {
        for (DyeColor c : values()) if (c.id == id) return c;
        return WHITE;
    }

    @Override
    public String toString() {
        return name;
    }
}
