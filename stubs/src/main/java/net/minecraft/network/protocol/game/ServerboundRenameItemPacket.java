// Stand-in for ServerboundRenameItemPacket: only what the mod calls.
package net.minecraft.network.protocol.game;

public class ServerboundRenameItemPacket {
}
