// Stand-in for Font: only what the mod calls.
package net.minecraft.client.gui;

public class Font {
    public enum DisplayMode {
        ;
    }
}
