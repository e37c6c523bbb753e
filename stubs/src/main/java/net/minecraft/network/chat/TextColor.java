// Stand-in for Minecraft's TextColor: only what the mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import javax.annotation.Nullable;

/** An RGB text colour. */
public final class TextColor {
    private final int value;

    private TextColor(int value) { this.value = value & 0xFFFFFF; }

    /** fromRgb */
    public static TextColor m_131266_(int rgb) { return new TextColor(rgb); }
    /** fromLegacyFormat: the colour of a colour code, null for the others. */
    @Nullable public static TextColor m_131270_(ChatFormatting f) { return f.m_126665_() == null ? null : new TextColor(f.m_126665_()); }

    /** getValue */
    public int m_131265_() { return value; }

    @Override public boolean equals(Object o) { return o instanceof TextColor t && t.value == value; }
    @Override public int hashCode() { return value; }
    /**
     * Always #RRGGBB; Minecraft gives names such as red.
     */
    @Override public String toString() { return String.format("#%06X", value); }
}
