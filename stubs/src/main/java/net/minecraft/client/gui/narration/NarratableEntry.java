// Stand-in for NarratableEntry: only what the mod calls.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
