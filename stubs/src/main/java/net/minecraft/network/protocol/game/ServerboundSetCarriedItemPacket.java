// Stand-in for Minecraft's ServerboundSetCarriedItemPacket: only what the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;

/** The client picked hotbar slot {@code slot}. */
public class ServerboundSetCarriedItemPacket implements Packet<PacketListener> {
    private final int slot;

    public ServerboundSetCarriedItemPacket(int slot) { this.slot = slot; }

    public int getSlot() { return slot; }
    @Override public String toString() { return "SetCarriedItem[" + slot + "]"; }
}
