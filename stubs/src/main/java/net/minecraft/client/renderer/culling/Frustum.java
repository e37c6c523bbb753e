// Stand-in for Frustum: only what the mod calls.
package net.minecraft.client.renderer.culling;

public class Frustum {
}
