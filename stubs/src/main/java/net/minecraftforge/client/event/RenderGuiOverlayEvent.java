// Stand-in for RenderGuiOverlayEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class RenderGuiOverlayEvent {
    public static class Pre {
    }
}
