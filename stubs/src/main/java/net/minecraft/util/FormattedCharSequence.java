// Stand-in for Minecraft's FormattedCharSequence: only what the mod calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** A run of styled characters, ready to draw. The stand-in keeps the plain text and one style. */
public interface FormattedCharSequence {
    FormattedCharSequence f_13691_ = m_13714_("", Style.f_131099_);   // EMPTY

    String text();                                   // host: the characters in order (a Font measures/draws these)
    default Style style() { return Style.f_131099_; } // host: the style of the run

    /** forward: the text in one style. */
    static FormattedCharSequence m_13714_(String text, Style style) {
        return new FormattedCharSequence() {
            public String text() { return text; }
            public Style style() { return style; }
            public String toString() { return text; }
        };
    }
}
