// Stand-in for Minecraft's Packet: only what the mod calls.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/** A vanilla protocol message; the stand-in delivers the object itself (see Connection.send). */
public interface Packet<T extends PacketListener> {
}
