// Stand-in for RenderHighlightEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class RenderHighlightEvent {
    public static class Block {
    }
}
