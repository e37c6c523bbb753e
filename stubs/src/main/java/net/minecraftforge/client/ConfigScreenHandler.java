// Stand-in for ConfigScreenHandler: only what the mod calls.
package net.minecraftforge.client;

public class ConfigScreenHandler {
    public record ConfigScreenFactory(java.util.function.BiFunction<net.minecraft.client.Minecraft, net.minecraft.client.gui.screens.Screen, net.minecraft.client.gui.screens.Screen> screenFunction) {
    }
}
