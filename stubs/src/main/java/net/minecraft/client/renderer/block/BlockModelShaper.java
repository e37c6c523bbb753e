// Stand-in for BlockModelShaper: only what the mod calls.
package net.minecraft.client.renderer.block;

public class BlockModelShaper {
}
