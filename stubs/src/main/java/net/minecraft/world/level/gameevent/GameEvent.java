// Stand-in for Minecraft's GameEvent: only what the mod calls.
package net.minecraft.world.level.gameevent;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

/** A named game event (vibrations are not simulated). */
public class GameEvent {
    /** BLOCK_CHANGE */
    public static final GameEvent f_157792_ = new GameEvent("block_change");
    public static final GameEvent BLOCK_CHANGE = f_157792_;

    private final String name;

    public GameEvent(String name) { this.name = name; }

    @Override
    public String toString() { return "GameEvent{" + name + "}"; }

    /** Who caused the event and the block state it concerns. */
    public record Context(@Nullable Entity sourceEntity, @Nullable BlockState affectedState) {
        /** of(entity, state) */
        public static Context m_223719_(@Nullable Entity entity, @Nullable BlockState state) { return new Context(entity, state); }

        /** of(state) */
        public static Context m_223722_(@Nullable BlockState state) { return new Context(null, state); }
    }
}
