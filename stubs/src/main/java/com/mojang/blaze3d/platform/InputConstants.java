// Stand-in for InputConstants: only what the mod calls.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;

public class InputConstants {
    // host: the GLFW key codes currently held down; KeyboardHandler.keyPress keeps it, a host may fill it.
    public static final Set<Integer> pressed = new HashSet<>();
    // host: the last cursor mode handed to grabOrReleaseMouse (GLFW_CURSOR_NORMAL/DISABLED).
    public static int cursorMode = org.lwjgl.glfw.GLFW.GLFW_CURSOR_NORMAL;

    public static final Key UNKNOWN = Type.KEYSYM.m_84895_(-1);

    /** getKey: a keyboard key by its key code (the scan code is only used when the key code is unknown). */
    public static Key m_84827_(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.m_84895_(scanCode) : Type.KEYSYM.m_84895_(keyCode);
    }

    /** isKeyDown: answers from the host's pressed-key set. */
    public static boolean m_84830_(long window, int key) {
        return pressed.contains(key);
    }

    /** grabOrReleaseMouse: no real cursor; the mode is kept. */
    public static void m_84833_(long window, int mode, double x, double y) {
        cursorMode = mode;
    }

    public enum Type {
        KEYSYM("key.keyboard"), SCANCODE("scancode"), MOUSE("key.mouse");

        private final String name;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String name) { this.name = name; }

        /** getOrCreate: one Key per type and value. */
        public Key m_84895_(int value) {
            return keys.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;
        private final String name;

        Key(Type type, int value) {
            this.type = type;
            this.value = value;
            this.name = value == -1 ? "key.keyboard.unknown" : type.name + "." + value;
        }

        /** getType */
        public Type m_84868_() { return type; }
        /** getValue */
        public int m_84873_() { return value; }
        /** getName */
        public String m_84874_() { return name; }
        /** getDisplayName: the key's own name as a literal, e.g. "LEFT_ALT" or "KEY 72". */
        public Component m_84875_() { return Component.m_237113_(label()); }

        /**
         * Fixed labels here, unlike the game, which asks GLFW for a keyboard key's name.
         */
        private String label() {
            if (value == -1) return "NONE";
            if (type == Type.MOUSE) return "Button " + (value + 1);
            if (value >= 32 && value <= 96) return String.valueOf((char) value);
            return switch (value) {
                case 340 -> "Left Shift"; case 341 -> "Left Control"; case 342 -> "Left Alt";
                case 344 -> "Right Shift"; case 345 -> "Right Control"; case 346 -> "Right Alt";
                case 256 -> "Escape"; case 257 -> "Enter"; case 258 -> "Tab"; case 259 -> "Backspace";
                default -> "Key " + value;
            };
        }

        @Override public String toString() { return name; }
    }
}
