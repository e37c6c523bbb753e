// Stand-in for Forge's RenderHighlightEvent: only what the mod calls.
package net.minecraftforge.client.event;

import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.eventbus.api.Event;

/** Before the outline of the looked-at target is drawn; cancelling hides it. */
public class RenderHighlightEvent extends Event {
    @Override
    public boolean isCancelable() { return true; }

    public static class Block extends RenderHighlightEvent {
        private final BlockHitResult target;

        public Block(BlockHitResult target) { this.target = target; }
    }
}
