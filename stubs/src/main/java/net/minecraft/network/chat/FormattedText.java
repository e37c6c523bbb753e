// Stand-in for FormattedText: only what the mod calls.
package net.minecraft.network.chat;

public interface FormattedText {
}
