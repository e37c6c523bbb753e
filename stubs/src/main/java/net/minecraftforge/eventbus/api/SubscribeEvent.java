// Stand-in for SubscribeEvent: only what the mod calls.
package net.minecraftforge.eventbus.api;

public @interface SubscribeEvent {
}
