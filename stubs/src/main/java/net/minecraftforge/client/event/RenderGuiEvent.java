// Stand-in for RenderGuiEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class RenderGuiEvent {
    public static class Post {
    }
}
