// Stand-in for ItemRenderer: only what the mod calls.
package net.minecraft.client.renderer.entity;

public class ItemRenderer {
}
