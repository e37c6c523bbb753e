// Stand-in for CommonComponents: only what the mod calls.
package net.minecraft.network.chat;

public class CommonComponents {
}
