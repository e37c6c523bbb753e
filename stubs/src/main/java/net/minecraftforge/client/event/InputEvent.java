// Stand-in for InputEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class InputEvent {
    public static class InteractionKeyMappingTriggered {
    }
    public static class MouseScrollingEvent {
    }
}
