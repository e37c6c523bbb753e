// Stand-in for MovementInputUpdateEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class MovementInputUpdateEvent {
}
