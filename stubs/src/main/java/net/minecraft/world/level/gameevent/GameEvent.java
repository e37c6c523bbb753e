// Stand-in for GameEvent: only what the mod calls.
package net.minecraft.world.level.gameevent;

public class GameEvent {
    public static class Context {
    }
}
