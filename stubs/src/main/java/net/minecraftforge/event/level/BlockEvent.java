// Stand-in for BlockEvent: only what the mod calls.
package net.minecraftforge.event.level;

public class BlockEvent {
    public static class NeighborNotifyEvent {
    }
}
