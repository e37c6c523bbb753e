// Stand-in for ViewportEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class ViewportEvent {
    public static class ComputeCameraAngles {
    }
    public static class ComputeFov {
    }
}
