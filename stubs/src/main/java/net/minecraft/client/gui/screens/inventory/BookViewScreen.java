// Stand-in for Minecraft's BookViewScreen: only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** A book's pages on screen. */
public class BookViewScreen extends Screen {
    /** bookAccess */
    private BookAccess f_98252_;

    public BookViewScreen(BookAccess access) {
        super(Component.m_237119_());
        this.f_98252_ = access;
    }

    /** The pages of a book. */
    public interface BookAccess {
        /** EMPTY_ACCESS: no pages. */
        BookAccess f_98251_ = new BookAccess() {
            public int m_5732_() { return 0; }
            public FormattedText m_7109_(int index) { return FormattedText.m_130775_(""); }
        };

        /** getPageCount */
        int m_5732_();
        /** getPageRaw */
        FormattedText m_7109_(int index);

        /** getPage: empty past the last page. */
        default FormattedText m_98310_(int index) {
            return index >= 0 && index < m_5732_() ? m_7109_(index) : FormattedText.m_130775_("");
        }

        /**
         * fromItem: a written book's pages are JSON text components, a writable book's are plain
         * strings; anything else has no pages.
         */
        static BookAccess m_98308_(ItemStack stack) {
            boolean written = stack.m_150930_(Items.f_42615_);
            if (!written && !stack.m_150930_(Items.f_42614_)) return f_98251_;
            CompoundTag tag = stack.m_41783_();
            List<FormattedText> pages = new ArrayList<>();
            if (tag != null && tag.m_128425_("pages", 9)) {
                ListTag list = tag.m_128437_("pages", 8);
                for (int i = 0; i < list.size(); i++) {
                    String raw = list.m_128778_(i);
                    pages.add(written ? fromJson(raw) : FormattedText.m_130775_(raw));
                }
            }
            return new BookAccess() {
                public int m_5732_() { return pages.size(); }
                public FormattedText m_7109_(int index) { return pages.get(index); }
            };
        }

        /** A page's JSON ({"text"|"translate", "extra"}); text that is not JSON stays as it is. */
        private static FormattedText fromJson(String raw) {
            try {
                return component(JsonParser.parseString(raw));
            } catch (RuntimeException e) {
                return Component.m_237113_(raw);
            }
        }

        private static MutableComponent component(JsonElement json) {
            if (json.isJsonPrimitive()) return Component.m_237113_(json.getAsString());
            if (json.isJsonArray()) {
                MutableComponent all = Component.m_237119_();
                for (JsonElement part : json.getAsJsonArray()) all.m_7220_(component(part));
                return all;
            }
            JsonObject o = json.getAsJsonObject();
            // Only "text", "translate" and "extra" are read here. Style keys such as color or
            // bold, and a translation's "with" arguments, are ignored, unlike Minecraft's
            // component serializer, which applies them.
            MutableComponent c = o.has("translate") ? Component.m_237115_(o.get("translate").getAsString())
                    : Component.m_237113_(o.has("text") ? o.get("text").getAsString() : "");
            if (o.has("extra")) {
                for (JsonElement part : o.getAsJsonArray("extra")) c.m_7220_(component(part));
            }
            return c;
        }
    }
}
