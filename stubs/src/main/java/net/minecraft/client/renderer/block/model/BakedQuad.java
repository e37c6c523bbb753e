// Stand-in for BakedQuad: only what the mod calls.
package net.minecraft.client.renderer.block.model;

public class BakedQuad {
}
