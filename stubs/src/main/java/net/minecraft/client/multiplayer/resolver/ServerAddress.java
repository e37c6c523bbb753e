// Stand-in for Minecraft's ServerAddress: only what the mod calls.
package net.minecraft.client.multiplayer.resolver;

/** A host and port, as typed ("host[:port]", the port 25565 by default). */
public final class ServerAddress {
    private final String host;
    private final int port;

    public ServerAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** parseString: an unparsable port gives the default port. */
    public static ServerAddress m_171864_(String text) {
        int colon = text.lastIndexOf(':');
        if (colon < 0 || text.indexOf(':') != colon) return new ServerAddress(text, 25565);
        try {
            return new ServerAddress(text.substring(0, colon), Integer.parseInt(text.substring(colon + 1)));
        } catch (NumberFormatException e) {
            // The game gives its invalid address here; this stub keeps the host.
            return new ServerAddress(text.substring(0, colon), 25565);
        }
    }


    @Override public String toString() { return host + ":" + port; }
}
