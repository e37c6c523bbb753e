// Stand-in for ClientPacketListener: only what the mod calls.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
