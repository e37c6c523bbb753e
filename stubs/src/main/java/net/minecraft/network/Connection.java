// Stand-in for Minecraft's Connection: only what the mod calls.
package net.minecraft.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** One end of an in-process link between a client and a server. */
public class Connection {
    private Connection peer;

    /** host: the channel names the software on THIS end speaks. */
    public final Set<ResourceLocation> channels = new LinkedHashSet<>();
    /** host: every message delivered to this end, in order (vanilla packets and channel messages). */
    public final List<Object> received = new ArrayList<>();
    /** host: this end's packet listener (ClientPacketListener / ServerGamePacketListenerImpl). */
    public Object listener;

    /** host: {clientEnd, serverEnd}, linked to each other. */
    public static Connection[] pair() {
        Connection client = new Connection(), server = new Connection();
        client.peer = server;
        server.peer = client;
        return new Connection[]{client, server};
    }

    public Connection peer() { return peer; } // host

    /** host: hands a vanilla packet to the other end: recorded there and given to its listener. */
    public void send(Packet<?> packet) {
        // Delivers at once on the calling thread, unlike Minecraft's Connection, which sends
        // through netty.
        if (peer == null) throw new IllegalStateException("Connection has no other end");
        peer.received.add(packet);
        if (peer.listener instanceof PacketListener l) l.handle(packet);
    }
}
