// Stand-in for Minecraft's KeyMapping: only what the mod calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

/** A named key binding: default and current key, held state and a count of clicks not yet consumed. */
public class KeyMapping {
    // host: every mapping made, in order (vanilla's and the mod's).
    public static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final InputConstants.Key defaultKey;
    private final String category;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.defaultKey = type.m_84895_(keyCode);
        this.key = this.defaultKey;
        this.category = category;
        // Same-named mappings are all kept; Minecraft's registry is keyed by name, so a later one
        // replaces the earlier.
        ALL.add(this);
    }

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    /** click: a press of the key counts one click on every mapping bound to it. */
    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key == key) mapping.clickCount++;
        }
    }

    /** set: the held state of every mapping bound to the key. */
    public static void m_90837_(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key == key) mapping.m_7249_(down);
        }
    }

    /** releaseAll */
    public static void m_90866_() {
        for (KeyMapping mapping : ALL) mapping.release();
    }

    /** getName */
    public String m_90860_() { return name; }
    /** getCategory */
    public String m_90858_() { return category; }
    /** getDefaultKey */
    public InputConstants.Key m_90861_() { return defaultKey; }
    /** Forge's getKey: the current key. */
    public InputConstants.Key getKey() { return key; }

    /** setDown */
    public void m_7249_(boolean down) { this.isDown = down; }

    /** consumeClick: takes one pending click. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    private void release() {
        clickCount = 0;
        isDown = false;
    }

    /** matches: a keyboard key, by key code (or by scan code when the key code is unknown). */
    public boolean m_90832_(int keyCode, int scanCode) {
        if (keyCode == -1) {
            return key.m_84868_() == InputConstants.Type.SCANCODE && key.m_84873_() == scanCode;
        }
        return key.m_84868_() == InputConstants.Type.KEYSYM && key.m_84873_() == keyCode;
    }



    /** getTranslatedKeyMessage: the current key's name. */
    public Component m_90863_() { return key.m_84875_(); }

    /** saveString */
    public String m_90865_() { return key.m_84874_(); }
}
