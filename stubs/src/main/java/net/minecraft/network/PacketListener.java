// Stand-in for Minecraft's PacketListener: only what the mod calls.
package net.minecraft.network;

/** The receiver of vanilla packets at one end of a Connection. */
public interface PacketListener {
    /** host: called by Connection.send on the receiving end with each vanilla packet; listeners override what they handle. */
    default void handle(Object packet) {}
}
