// Stand-in for ChunkWatchEvent: only what the mod calls.
package net.minecraftforge.event.level;

public class ChunkWatchEvent {
    public static class Watch {
    }
}
