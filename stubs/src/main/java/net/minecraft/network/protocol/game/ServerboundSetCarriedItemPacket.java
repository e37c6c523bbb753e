// Stand-in for ServerboundSetCarriedItemPacket: only what the mod calls.
package net.minecraft.network.protocol.game;

public class ServerboundSetCarriedItemPacket {
}
