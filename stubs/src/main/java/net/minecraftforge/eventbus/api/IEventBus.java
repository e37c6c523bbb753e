// Stand-in for Forge's IEventBus: only what the mod calls.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class: its static @SubscribeEvent methods; any other object: its instance @SubscribeEvent methods. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    /** Delivers to the listeners of the event's class and its superclasses; true when the event ended cancelled. */
    boolean post(Event event);
}
