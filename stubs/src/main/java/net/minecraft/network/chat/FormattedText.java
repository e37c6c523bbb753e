// Stand-in for Minecraft's FormattedText: only what the mod calls.
package net.minecraft.network.chat;

/** Text that can be shown: it gives its plain string. */
public interface FormattedText {
    String getString();

    /** of: plain text. */
    static FormattedText m_130775_(String text) { return () -> text; }
}
