// Stand-in for Minecraft's Component: only what the mod calls.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import net.minecraft.util.FormattedCharSequence;

import java.util.List;

/** A chat text: literal or translatable contents, a style and appended siblings. */
public interface Component extends FormattedText {
    /** literal */
    static MutableComponent m_237113_(String text) { return MutableComponent.literal(text); }
    /** translatable */
    static MutableComponent m_237115_(String key) { return MutableComponent.translatable(key, new Object[0]); }
    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.translatable(key, args); }
    /** empty */
    static MutableComponent m_237119_() { return MutableComponent.literal(""); }

    Style m_7383_();                 // getStyle
    List<Component> m_7360_();       // getSiblings
    MutableComponent m_6879_();      // plainCopy: the contents alone
    MutableComponent m_6881_();      // copy: contents, style and siblings

    /** getVisualOrderText */
    default FormattedCharSequence m_7532_() { return FormattedCharSequence.m_13714_(getString(), m_7383_()); }

    /** Component <-> JSON ({"text"|"translate","with","color","bold","italic","extra"}). */
    class Serializer {
        private Serializer() {}

        /** toJson */
        public static String m_130703_(Component c) { return toTree(c).toString(); }

        private static JsonElement toTree(Component c) {
            JsonObject o = new JsonObject();
            if (c instanceof MutableComponent m && m.key() != null) {
                o.addProperty("translate", m.key());
                if (m.args().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : m.args()) with.add(a instanceof Component ac ? toTree(ac) : new JsonPrimitive(String.valueOf(a)));
                    o.add("with", with);
                }
            } else {
                o.addProperty("text", c instanceof MutableComponent m ? m.literalText() : c.getString());
            }
            Style s = c.m_7383_();
            // The colour is always written as #RRGGBB here, while Minecraft writes a named colour
            // such as red by its name.
            if (s.m_131135_() != null) o.addProperty("color", s.m_131135_().toString());
            if (s.m_131154_()) o.addProperty("bold", true);
            if (s.m_131161_()) o.addProperty("italic", true);
            if (!c.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sib : c.m_7360_()) extra.add(toTree(sib));
                o.add("extra", extra);
            }
            return o;
        }
    }
}
