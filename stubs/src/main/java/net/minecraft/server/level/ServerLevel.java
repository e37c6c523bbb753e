// Stand-in for ServerLevel: only what the mod calls.
package net.minecraft.server.level;

public class ServerLevel extends net.minecraft.world.level.Level {
}
