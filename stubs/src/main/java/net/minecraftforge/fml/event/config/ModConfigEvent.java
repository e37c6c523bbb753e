// Stand-in for ModConfigEvent: only what the mod calls.
package net.minecraftforge.fml.event.config;

public class ModConfigEvent {
    public static class Reloading {
    }
}
