// Stand-in for IEventBus: only what the mod calls.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
}
