// Stand-in for BookViewScreen: only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

public class BookViewScreen extends net.minecraft.client.gui.screens.Screen {
    public static class BookAccess {
    }
}
