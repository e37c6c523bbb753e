// Stand-in for GuiGraphics: only what the mod calls.
package net.minecraft.client.gui;

public class GuiGraphics {
}
