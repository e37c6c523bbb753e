// Stand-in for Minecraft's Style: only what the mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import javax.annotation.Nullable;
import java.util.Objects;

/** A text style: a colour and the bold/italic/underlined/strikethrough/obfuscated flags. Immutable. */
public final class Style {
    public static final Style f_131099_ = new Style(null, false, false, false, false, false);

    @Nullable private final TextColor color;
    /**
     * These are plain booleans, where Minecraft keeps nullable flags so that an unset flag differs
     * from an explicit false and inherits from the parent.
     */
    private final boolean bold, italic, underlined, strikethrough, obfuscated;

    private Style(@Nullable TextColor color, boolean bold, boolean italic, boolean underlined, boolean strikethrough, boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    @Nullable public TextColor m_131135_() { return color; }   // getColor
    public boolean m_131154_() { return bold; }                // isBold
    public boolean m_131161_() { return italic; }              // isItalic

    /** withColor(TextColor) */
    public Style m_131148_(@Nullable TextColor c) { return new Style(c, bold, italic, underlined, strikethrough, obfuscated); }
    /** withColor(int rgb) */
    public Style m_178520_(int rgb) { return m_131148_(TextColor.m_131266_(rgb)); }

    /** applyFormat: a colour code sets the colour, a style code sets its flag, RESET clears all. */
    public Style m_131157_(ChatFormatting f) {
        if (f == ChatFormatting.RESET) return f_131099_;
        if (f.m_126664_()) return m_131148_(TextColor.m_131270_(f));
        return new Style(color,
                bold || f == ChatFormatting.BOLD, italic || f == ChatFormatting.ITALIC,
                underlined || f == ChatFormatting.UNDERLINE, strikethrough || f == ChatFormatting.STRIKETHROUGH,
                obfuscated || f == ChatFormatting.OBFUSCATED);
    }

    public boolean m_131179_() { return this.equals(f_131099_); }   // isEmpty

    @Override public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(color, s.color) && bold == s.bold && italic == s.italic
                && underlined == s.underlined && strikethrough == s.strikethrough && obfuscated == s.obfuscated;
    }
    @Override public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated); }
    @Override public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined
                + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated + "}";
    }
}
