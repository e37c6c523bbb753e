// Stand-in for LevelEvent: only what the mod calls.
package net.minecraftforge.event.level;

public class LevelEvent {
    public static class Unload {
    }
}
