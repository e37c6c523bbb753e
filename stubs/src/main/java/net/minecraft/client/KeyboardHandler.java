// Stand-in for Minecraft's KeyboardHandler: only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;

/** Key events from the window: the open screen gets them, otherwise the key mappings do. */
public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * keyPress: action 1 is a press, 2 a repeat, 0 a release. The held-key set follows; a screen
     * gets keyPressed/keyReleased, without one the mappings bound to the key are set and clicked.
     */
    public void m_90893_(long window, int key, int scanCode, int action, int modifiers) {
        if (action == 0) InputConstants.pressed.remove(key);
        else InputConstants.pressed.add(key);
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            if (action == 0) screen.m_7920_(key, scanCode, modifiers);
            else screen.m_7933_(key, scanCode, modifiers);
            return;
        }
        InputConstants.Key input = InputConstants.m_84827_(key, scanCode);
        KeyMapping.m_90837_(input, action != 0);
        if (action == 1) KeyMapping.m_90835_(input);
    }
}
