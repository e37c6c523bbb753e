// Stand-in for LevelRenderer: only what the mod calls.
package net.minecraft.client.renderer;

public class LevelRenderer {
}
