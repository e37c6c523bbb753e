// Stand-in for MouseHandler: only what the mod calls.
package net.minecraft.client;

public class MouseHandler {
}
