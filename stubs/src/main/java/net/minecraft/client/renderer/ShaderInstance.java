// Stand-in for ShaderInstance: only what the mod calls.
package net.minecraft.client.renderer;

/** A shader program: none is ever loaded. */
public class ShaderInstance {
}
