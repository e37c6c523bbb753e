// Stand-in for TextColor: only what the mod calls.
package net.minecraft.network.chat;

public class TextColor {
}
