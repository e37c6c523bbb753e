// Stand-in for TitleScreen: only what the mod calls.
package net.minecraft.client.gui.screens;

public class TitleScreen extends net.minecraft.client.gui.screens.Screen {
}
