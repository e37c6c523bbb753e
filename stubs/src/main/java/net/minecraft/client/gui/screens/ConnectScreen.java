// Stand-in for ConnectScreen: only what the mod calls.
package net.minecraft.client.gui.screens;

public class ConnectScreen extends net.minecraft.client.gui.screens.Screen {
}
