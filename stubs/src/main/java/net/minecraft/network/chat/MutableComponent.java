// Stand-in for Minecraft's MutableComponent: only what the mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import javax.annotation.Nullable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

/**
 * A component whose style and siblings can be changed. Its contents are a literal text, or a translation
 * key with arguments: getString() looks the key up in Language (falling back to the key) and puts the
 * arguments in place of %s / %1$s.
 */
public class MutableComponent implements Component {
    @Nullable private final String literal;
    @Nullable private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    private MutableComponent(@Nullable String literal, @Nullable String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    static MutableComponent literal(String text) { return new MutableComponent(Objects.requireNonNull(text), null, new Object[0]); }
    static MutableComponent translatable(String key, Object[] args) { return new MutableComponent(null, Objects.requireNonNull(key), args.clone()); }

    @Nullable public String key() { return key; }                 // host: the translation key, null for literal text
    public Object[] args() { return args.clone(); }               // host: the translation arguments
    public String literalText() { return literal == null ? "" : literal; } // host: the literal text, "" for translatable

    /** The text of the contents alone (no siblings). */
    private String contentsText() {
        if (literal != null) return literal;
        String format = Language.m_128107_().m_6834_(key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c != '%' || i + 1 >= format.length()) { out.append(c); continue; }
            char d = format.charAt(i + 1);
            if (d == '%') { out.append('%'); i++; continue; }
            if (d == 's') { out.append(arg(next++)); i++; continue; }
            int j = i + 1;
            while (j < format.length() && Character.isDigit(format.charAt(j))) j++;
            if (j > i + 1 && j + 1 < format.length() && format.charAt(j) == '$' && format.charAt(j + 1) == 's') {
                out.append(arg(Integer.parseInt(format.substring(i + 1, j)) - 1));
                i = j + 1;
                continue;
            }
            // An unsupported sequence such as %d is kept as text while the rest is still filled
            // in, whereas Minecraft drops all substitution and shows the raw format string.
            out.append(c);
        }
        return out.toString();
    }

    private String arg(int i) {
        // An index outside the arguments gives empty text in this stub, whereas Minecraft shows
        // the whole raw translation string instead.
        if (i < 0 || i >= args.length) return "";
        Object a = args[i];
        return a instanceof Component c ? c.getString() : String.valueOf(a);
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(contentsText());
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    @Override public Style m_7383_() { return style; }
    @Override public List<Component> m_7360_() { return Collections.unmodifiableList(siblings); }
    @Override public MutableComponent m_6879_() { return new MutableComponent(literal, key, args.clone()); }
    @Override public MutableComponent m_6881_() {
        MutableComponent c = m_6879_();
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    /** setStyle */
    public MutableComponent m_6270_(Style s) { this.style = Objects.requireNonNull(s); return this; }
    /** withStyle(UnaryOperator) */
    public MutableComponent m_130938_(UnaryOperator<Style> f) { return m_6270_(f.apply(style)); }
    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting f) { return m_6270_(style.m_131157_(f)); }
    /** withStyle(ChatFormatting...) */
    public MutableComponent m_130944_(ChatFormatting... fs) {
        Style s = style;
        for (ChatFormatting f : fs) s = s.m_131157_(f);
        return m_6270_(s);
    }
    /** append(Component) */
    public MutableComponent m_7220_(Component c) { siblings.add(Objects.requireNonNull(c)); return this; }
    /** append(String) */
    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent m && Objects.equals(literal, m.literal) && Objects.equals(key, m.key)
                && Arrays.equals(args, m.args) && style.equals(m.style) && siblings.equals(m.siblings);
    }
    @Override public int hashCode() { return Objects.hash(literal, key, Arrays.hashCode(args), style, siblings); }
    @Override public String toString() {
        return (literal != null ? "literal{" + literal + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}")
                + (siblings.isEmpty() ? "" : ", siblings=" + siblings) + (style.m_131179_() ? "" : ", style=" + style);
    }
}
