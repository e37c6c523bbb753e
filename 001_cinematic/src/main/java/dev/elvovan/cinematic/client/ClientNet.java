package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.net.Network;
import dev.elvovan.cinematic.net.Payload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

/** Client-side channel helpers. */
public final class ClientNet {
    private ClientNet() {}

    /** Whether the connected server has our network channel. */
    public static boolean serverHasChannel() {
        // Null while not connected, which counts as the channel being absent.
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        return connection != null && Network.present(connection.m_104910_());
    }

    /** Sends {@code payload} to the connected server, or drops it silently when the server lacks the channel. */
    public static void sendToServer(Payload payload) {
        if (serverHasChannel()) Network.CHANNEL.sendToServer(payload);
    }
}
