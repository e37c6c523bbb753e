// Stand-in for AbstractClientPlayer: only what the mod calls.
package net.minecraft.client.player;

public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
}
