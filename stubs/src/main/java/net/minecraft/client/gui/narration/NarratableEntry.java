// Stand-in for Minecraft's NarratableEntry: only what the mod calls.
package net.minecraft.client.gui.narration;

/** Something a narrator could read; nothing is narrated. */
public interface NarratableEntry {
}
