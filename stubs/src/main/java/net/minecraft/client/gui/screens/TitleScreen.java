// Stand-in for Minecraft's TitleScreen: only what the mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** The title screen shown when no world is open. */
public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.m_237115_("narrator.screen.title"));
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public boolean m_6913_() { return false; }
}
