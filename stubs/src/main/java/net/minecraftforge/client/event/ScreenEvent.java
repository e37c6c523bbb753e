// Stand-in for ScreenEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class ScreenEvent {
    public static class Init {
        public static class Post {
        }
    }
    public static class Opening {
    }
}
