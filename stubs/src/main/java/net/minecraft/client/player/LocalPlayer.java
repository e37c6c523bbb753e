// Stand-in for Minecraft's LocalPlayer: only what the mod calls.
package net.minecraft.client.player;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.GameType;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;

/** The client's own player. */
public class LocalPlayer extends AbstractClientPlayer {
    /** Blocks per tick at full input (vanilla walking speed). */
    private static final double WALK_PER_TICK = 0.2158;

    private final Minecraft minecraft;
    /** connection. */
    public final ClientPacketListener f_108617_;
    // host: the movement input read each tick (MovementInputUpdateEvent hands it to listeners).
    public Input input = new Input();

    // host: the client's player on a connection; its profile is the server player's on the other end.
    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection) {
        this(minecraft, level, connection, profileOf(connection));
    }

    /**
     * When the other end of the connection is an in-process server player (single player), this
     * player shares its inventory, inventory menu and open menu, as the vanilla sync would keep them equal.
     */
    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
        this.f_108617_ = connection;
        ServerPlayer twin = serverListener() == null ? null : serverListener().player;
        if (twin != null) {
            this.inventory = twin.m_150109_();
            this.f_36095_ = twin.f_36095_;
            setContainerMenu(twin.f_36096_);
            this.f_36078_ = twin.f_36078_;
            this.f_36080_ = twin.f_36080_;
            this.gameType = twin.isCreative() ? GameType.CREATIVE
                    : twin.m_5833_() ? GameType.SPECTATOR : gameType;
            m_150110_().forMode(gameType);
            m_7678_(twin.m_20185_(), twin.m_20186_(), twin.m_20189_(), twin.m_146908_(), twin.m_146909_());
        }
    }

    private static GameProfile profileOf(ClientPacketListener connection) {
        ServerGamePacketListenerImpl server = serverListenerOf(connection);
        // With no in-process server this is a random id named "Player"; the game uses the
        // connection's local profile.
        return server != null ? server.player.getGameProfile() : new GameProfile(UUID.randomUUID(), "Player");
    }

    private static ServerGamePacketListenerImpl serverListenerOf(ClientPacketListener connection) {
        Connection end = connection == null ? null : connection.m_104910_();
        Connection peer = end == null ? null : end.peer();
        return peer != null && peer.listener instanceof ServerGamePacketListenerImpl server ? server : null;
    }

    /** The server end's listener of this player's connection, when the server runs in process. */
    private ServerGamePacketListenerImpl serverListener() { return serverListenerOf(f_108617_); }

    /** Tells the server the window closed, then closes it here. */
    @Override
    public void m_6915_() {
        ServerGamePacketListenerImpl server = serverListener();
        if (server != null) server.handleContainerClose(f_36096_.f_38840_);
        clientSideCloseContainer();
    }

    /** Back to the inventory menu, and no screen. */
    public void clientSideCloseContainer() {
        setContainerMenu(f_36095_);
        minecraft.m_91152_(null);
    }

    /** Reads the input, lets listeners change it, then crouches and walks as it says (no collisions). */
    @Override
    protected void aiStep() {
        input.tick(m_6047_());
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, input));
        m_20260_(input.f_108573_);
        double forward = input.f_108567_, left = input.f_108566_;
        double length = Math.hypot(forward, left);
        if (length > 1.0) {
            forward /= length;
            left /= length;
        }
        double yaw = Math.toRadians(m_146908_());
        double sin = Math.sin(yaw), cos = Math.cos(yaw);
        // A fixed step each tick here; the game moves by the speed attribute and friction.
        setPos(m_20185_() + (left * cos - forward * sin) * WALK_PER_TICK, m_20186_(),
                m_20189_() + (forward * cos + left * sin) * WALK_PER_TICK);
    }

    /** Ticks, then tells the server where the player is (the move and command packets). */
    @Override
    public void tick() {
        super.tick();
        ServerGamePacketListenerImpl server = serverListener();
        if (server != null) {
            server.handleMovePlayer(m_20185_(), m_20186_(), m_20189_(), m_146908_(), m_146909_(), getYHeadRot(), isShiftKeyDown());
        }
    }
}
