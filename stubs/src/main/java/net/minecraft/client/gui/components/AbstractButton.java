// Stand-in for AbstractButton: only what the mod calls.
package net.minecraft.client.gui.components;

public abstract class AbstractButton extends net.minecraft.client.gui.components.AbstractWidget {
}
