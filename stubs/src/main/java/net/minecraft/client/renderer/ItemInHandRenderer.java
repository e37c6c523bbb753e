// Stand-in for ItemInHandRenderer: only what the mod calls.
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
}
