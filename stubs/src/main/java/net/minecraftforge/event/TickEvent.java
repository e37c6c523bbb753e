// Stand-in for TickEvent: only what the mod calls.
package net.minecraftforge.event;

public abstract class TickEvent extends net.minecraftforge.eventbus.api.Event {
    public static class ClientTickEvent {
    }
    public static class LevelTickEvent {
    }
    public enum Phase {
        ;
    }
    public static class PlayerTickEvent {
    }
    public static class RenderTickEvent {
    }
}
