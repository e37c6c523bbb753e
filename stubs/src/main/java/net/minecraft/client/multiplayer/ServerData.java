// Stand-in for ServerData: only what the mod calls.
package net.minecraft.client.multiplayer;

public class ServerData {
}
