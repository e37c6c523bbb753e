// Stand-in for Tooltip: only what the mod calls.
package net.minecraft.client.gui.components;

public class Tooltip {
}
