// Stand-in for Minecraft's EditBox: only what the mod calls.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A one-line text field: a value capped at a max length, a cursor and a selection (from the
 * highlight position to the cursor). Typing replaces the selection, Backspace/Delete remove,
 * arrows/Home/End move (with Shift they select), Ctrl+A selects all; every change of the value
 * goes to the responder. Keys and characters are taken only while focused and visible.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private int displayPos;
    private int cursorPos;
    private int highlightPos;
    private int textColor = 0xE0E0E0;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    /** setValue: cut to the max length; the cursor goes to the end with nothing selected. */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        m_94201_();
        m_94208_(cursorPos);
        changed();
    }

    /** getValue */
    public String m_94155_() { return value; }

    /** insertText: replaces the selection with the text, as much as the max length allows. */
    public void m_94164_(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() + (end - start);
        String typed = text.length() > room ? text.substring(0, Math.max(0, room)) : text;
        value = value.substring(0, start) + typed + value.substring(end);
        m_94196_(start + typed.length());
        m_94208_(cursorPos);
        changed();
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    /** deleteChars: the selection if there is one, else count characters from the cursor (negative = back). */
    private void deleteChars(int count) {
        if (value.isEmpty()) return;
        if (highlightPos != cursorPos) {
            m_94164_("");
            return;
        }
        int target = Math.max(0, Math.min(value.length(), cursorPos + count));
        int start = Math.min(target, cursorPos);
        int end = Math.max(target, cursorPos);
        if (start == end) return;
        value = value.substring(0, start) + value.substring(end);
        m_94196_(start);
        m_94208_(cursorPos);
        changed();
    }

    /** moveCursorTo: with Shift held the selection grows. */
    private void moveCursorTo(int pos) {
        m_94196_(pos);
        if (!Screen.m_96638_()) m_94208_(cursorPos);
    }

    /** moveCursorToEnd */
    public void m_94201_() { moveCursorTo(value.length()); }

    /** setCursorPosition */
    public void m_94196_(int pos) { cursorPos = Math.max(0, Math.min(value.length(), pos)); }

    /** setHighlightPos: the other end of the selection; the view scrolls so it shows. */
    public void m_94208_(int pos) {
        highlightPos = Math.max(0, Math.min(value.length(), pos));
        if (displayPos > value.length()) displayPos = value.length();
        if (highlightPos < displayPos) {
            displayPos = highlightPos;
        } else {
            int shown = font.m_92834_(value.substring(displayPos), innerWidth()).length();
            if (highlightPos > displayPos + shown) displayPos = highlightPos - font.m_92834_(
                    new StringBuilder(value.substring(0, highlightPos)).reverse().toString(), innerWidth()).length();
        }
    }

    private boolean canConsumeInput() { return f_93624_ && m_93696_(); }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!canConsumeInput()) return false;
        if (codePoint < 32 || codePoint == 127 || codePoint == '\u00a7') return false;
        m_94164_(Character.toString(codePoint));
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        if (Screen.m_96637_() && keyCode == 65) { // Ctrl+A
            moveCursorTo(value.length());
            m_94208_(0);
            return true;
        }
        // Unlike Minecraft, copy, cut and paste return false here, and with Ctrl held the arrows,
        // Backspace and Delete still move or delete one character.
        switch (keyCode) {
            case 259 -> deleteChars(-1);              // Backspace
            case 261 -> deleteChars(1);               // Delete
            case 262 -> moveCursorTo(cursorPos + 1);  // Right
            case 263 -> moveCursorTo(cursorPos - 1);  // Left
            case 268 -> moveCursorTo(0);              // Home
            case 269 -> moveCursorTo(value.length()); // End
            default -> { return false; }
        }
        return true;
    }

    /** onClick: the cursor goes to the clicked character. */
    @Override
    public void m_5716_(double mouseX, double mouseY) {
        int x = (int) Math.floor(mouseX) - m_252754_() - (bordered ? 4 : 0);
        String shown = font.m_92834_(value.substring(displayPos), innerWidth());
        moveCursorTo(displayPos + font.m_92834_(shown, Math.max(0, x)).length());
    }

    private int innerWidth() { return bordered ? f_93618_ - 8 : f_93618_; }

    /** setMaxLength: a longer value is cut. */
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            changed();
        }
    }

    /** setBordered */
    public void m_94182_(boolean bordered) { this.bordered = bordered; }
    /** setTextColor */
    public void m_94202_(int color) { this.textColor = color; }
    /** setHint */
    public void m_257771_(Component hint) { this.hint = hint; }
}
