// Stand-in for Component: only what the mod calls.
package net.minecraft.network.chat;

public interface Component extends net.minecraft.network.chat.FormattedText {
    public static class Serializer {
    }
}
