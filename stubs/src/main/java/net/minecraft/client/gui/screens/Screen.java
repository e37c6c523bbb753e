// Stand-in for Screen: only what the mod calls.
package net.minecraft.client.gui.screens;

public abstract class Screen implements net.minecraft.client.gui.components.events.ContainerEventHandler {
}
