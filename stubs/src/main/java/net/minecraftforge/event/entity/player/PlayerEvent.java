// Stand-in for PlayerEvent: only what the mod calls.
package net.minecraftforge.event.entity.player;

public class PlayerEvent {
    public static class PlayerChangedDimensionEvent {
    }
    public static class PlayerLoggedOutEvent {
    }
    public static class StartTracking {
    }
}
