// Stand-in for Minecraft's AbstractClientPlayer: only what the mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

/** A player as a client sees it. */
public abstract class AbstractClientPlayer extends Player {
    // host: the game mode the client knows this player to be in (the server tells it).
    public GameType gameType = GameType.SURVIVAL;
    // host: whether the skin uses the slim arm model.
    public boolean slim;

    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    protected GameType currentGameType() { return gameType; }

    /**
     * Only the default skin for the arm model here; the game shows the player's own skin when it
     * knows one.
     */
    public ResourceLocation m_108560_() {
        return new ResourceLocation(slim ? "textures/entity/player/slim/alex.png" : "textures/entity/player/wide/steve.png");
    }
    public String m_108564_() { return slim ? "slim" : "default"; }
}
