// Stand-in for MinecraftServer: only what the mod calls.
package net.minecraft.server;

public abstract class MinecraftServer {
}
