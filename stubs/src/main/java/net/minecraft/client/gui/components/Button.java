// Stand-in for Button: only what the mod calls.
package net.minecraft.client.gui.components;

public class Button extends net.minecraft.client.gui.components.AbstractButton {
}
