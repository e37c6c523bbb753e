// Stand-in for RenderHandEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class RenderHandEvent {
}
