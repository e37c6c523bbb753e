// Stand-in for CycleButton: only what the mod calls.
package net.minecraft.client.gui.components;

public class CycleButton<T> extends net.minecraft.client.gui.components.AbstractButton {
}
