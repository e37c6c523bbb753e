// Stand-in for Screenshot: only what the mod calls.
package net.minecraft.client;

public class Screenshot {
}
