// Stand-in for Forge's LevelEvent: only what the mod calls.
package net.minecraftforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class LevelEvent extends Event {
    private final Level level;

    public LevelEvent(Level level) { this.level = level; }

    public Level getLevel() { return level; }

    /** A level (client or server side) is unloaded. */
    public static class Unload extends LevelEvent {
        public Unload(Level level) { super(level); }
    }
}
