// Stand-in for Minecraft's ServerGamePacketListenerImpl: only what the mod calls.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.game.ServerboundRenameItemPacket;
import net.minecraft.network.protocol.game.ServerboundSetBeaconPacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.BeaconMenu;

/** The server end's listener of one player's connection: runs what the client sends. */
public class ServerGamePacketListenerImpl implements PacketListener {
    private final MinecraftServer server;
    /** The server end of the connection, under both names. */
    public final Connection f_9742_, connection;
    /** The player, under both names. */
    public final ServerPlayer f_9743_, player;

    // host: links the player and the server end of its connection to this listener.
    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.server = server;
        this.f_9742_ = this.connection = connection;
        this.f_9743_ = this.player = player;
        connection.listener = this;
        player.f_8906_ = player.connection = this;
    }

    /** A serverbound vanilla packet from the client end. */
    @Override
    public void handle(Object packet) {
        if (packet instanceof ServerboundSetCarriedItemPacket carried) {
            int slot = carried.getSlot();
            if (slot >= 0 && slot < 9) player.m_150109_().f_35977_ = slot;
        } else if (packet instanceof ServerboundRenameItemPacket rename) {
            if (player.f_36096_ instanceof AnvilMenu anvil) anvil.m_39020_(rename.getName());
        } else if (packet instanceof ServerboundSetBeaconPacket beacon) {
            if (player.f_36096_ instanceof BeaconMenu menu) menu.updateEffects(beacon.getPrimary(), beacon.getSecondary());
        }
    }

    // host: the client closed its window (ServerboundContainerClosePacket).
    public void handleContainerClose(int containerId) {
        // Only a matching container id closes the menu here; vanilla closes the open menu whatever
        // id the packet carries.
        if (player.f_36096_.f_38840_ == containerId) player.m_9230_();
    }

    // host: where the client's player now is and how it turns and crouches (move and command packets).
    public void handleMovePlayer(double x, double y, double z, float yRot, float xRot, float yHeadRot, boolean shiftKeyDown) {
        // The position is taken as sent; vanilla checks the move before accepting it.
        player.setPos(x, y, z);
        player.m_146922_(yRot);
        player.m_146926_(xRot);
        player.m_5616_(yHeadRot);
        player.m_20260_(shiftKeyDown);
    }
}
