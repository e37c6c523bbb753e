// Stand-in for ServerAddress: only what the mod calls.
package net.minecraft.client.multiplayer.resolver;

public class ServerAddress {
}
