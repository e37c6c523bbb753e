// Stand-in for Minecraft's IntegratedServer: only what the mod calls.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;

/** The single-player server, running in the client's process. */
public class IntegratedServer extends MinecraftServer {
    // host: an empty single-player server; the host adds its levels (new ServerLevel(server, key)) and players
    public IntegratedServer() {}
}
