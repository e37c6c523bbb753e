// Stand-in for EventPriority: only what the mod calls.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    ;
}
