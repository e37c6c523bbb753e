// Stand-in for IntegratedServer: only what the mod calls.
package net.minecraft.client.server;

public class IntegratedServer extends net.minecraft.server.MinecraftServer {
}
