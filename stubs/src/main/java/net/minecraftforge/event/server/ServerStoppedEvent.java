// Stand-in for ServerStoppedEvent: only what the mod calls.
package net.minecraftforge.event.server;

public class ServerStoppedEvent {
}
