// Stand-in for ContainerEventHandler: only what the mod calls.
package net.minecraft.client.gui.components.events;

public interface ContainerEventHandler extends net.minecraft.client.gui.components.events.GuiEventListener {
}
