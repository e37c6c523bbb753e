// Stand-in for ServerboundSetBeaconPacket: only what the mod calls.
package net.minecraft.network.protocol.game;

public class ServerboundSetBeaconPacket {
}
