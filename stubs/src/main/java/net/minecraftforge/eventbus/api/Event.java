// Stand-in for Event: only what the mod calls.
package net.minecraftforge.eventbus.api;

public class Event {
    public enum Result {
        ;
    }
}
