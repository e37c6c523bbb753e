// Stand-in for Minecraft's ServerboundRenameItemPacket: only what the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;

/** The client typed a new name in the anvil. */
public class ServerboundRenameItemPacket implements Packet<PacketListener> {
    private final String name;

    public ServerboundRenameItemPacket(String name) { this.name = name; }

    public String getName() { return name; }
    @Override public String toString() { return "RenameItem[" + name + "]"; }
}
