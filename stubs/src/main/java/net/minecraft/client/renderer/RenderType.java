// Stand-in for RenderType: only what the mod calls.
package net.minecraft.client.renderer;

public class RenderType {
}
