// Stand-in for Minecraft's FormattedCharSequence: only what the mod calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** A run of styled characters, ready to draw. The stand-in keeps the plain text. */
public interface FormattedCharSequence {
    FormattedCharSequence f_13691_ = m_13714_("", Style.f_131099_);   // EMPTY

    String text();                                   // host: the characters in order (a Font measures/draws these)

    /** forward: the text in one style. */
    static FormattedCharSequence m_13714_(String text, Style style) {
        // Drops the style, unlike Minecraft.
        return new FormattedCharSequence() {
            public String text() { return text; }
            public String toString() { return text; }
        };
    }
}
