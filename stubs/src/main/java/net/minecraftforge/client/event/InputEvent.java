// Stand-in for Forge's InputEvent: only what the mod calls.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    /** The attack (button 0), use (1) or pick-block (2) key fired; cancelling stops the action. */
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final int button;
        private final KeyMapping keyMapping;
        private final InteractionHand hand;
        private boolean swingHand = true;

        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand) {
            this.button = button;
            this.keyMapping = keyMapping;
            this.hand = hand;
        }


        public boolean isUseItem() { return button == 1; }



        public InteractionHand getHand() { return hand; }

        public boolean shouldSwingHand() { return swingHand; }

        public void setSwingHand(boolean value) { swingHand = value; }

        @Override
        public boolean isCancelable() { return true; }
    }

    /** The mouse wheel turned outside any screen; cancelling stops the hotbar scroll. */
    public static class MouseScrollingEvent extends InputEvent {
        private final double scrollDelta;

        public MouseScrollingEvent(double scrollDelta) { this.scrollDelta = scrollDelta; }


        @Override
        public boolean isCancelable() { return true; }
    }
}
