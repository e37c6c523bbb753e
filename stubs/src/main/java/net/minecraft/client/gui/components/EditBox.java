// Stand-in for EditBox: only what the mod calls.
package net.minecraft.client.gui.components;

public class EditBox extends net.minecraft.client.gui.components.AbstractWidget {
}
