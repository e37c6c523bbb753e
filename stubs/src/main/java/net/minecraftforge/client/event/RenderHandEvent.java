// Stand-in for Forge's RenderHandEvent: only what the mod calls.
package net.minecraftforge.client.event;

import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Event;

/** Before a first-person hand is drawn; cancelling hides it. */
public class RenderHandEvent extends Event {
    private final InteractionHand hand;

    public RenderHandEvent(InteractionHand hand) { this.hand = hand; }

    @Override
    public boolean isCancelable() { return true; }
}
