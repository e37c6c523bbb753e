// Stand-in for ChunkEvent: only what the mod calls.
package net.minecraftforge.event.level;

public class ChunkEvent {
    public static class Unload {
    }
}
