// Stand-in for ContainerObjectSelectionList: only what the mod calls.
package net.minecraft.client.gui.components;

public abstract class ContainerObjectSelectionList<E extends net.minecraft.client.gui.components.ContainerObjectSelectionList.Entry<E>> extends net.minecraft.client.gui.components.AbstractWidget {
    public static abstract class Entry<E extends Entry<E>> implements net.minecraft.client.gui.components.events.ContainerEventHandler {
    }
}
