// Stand-in for RenderPlayerEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class RenderPlayerEvent {
    public static class Post {
    }
    public static class Pre {
    }
}
