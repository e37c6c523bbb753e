// Stand-in for GameRenderer: only what the mod calls.
package net.minecraft.client.renderer;

public class GameRenderer {
}
