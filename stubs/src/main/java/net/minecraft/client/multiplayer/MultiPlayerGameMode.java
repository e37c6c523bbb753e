// Stand-in for Minecraft's MultiPlayerGameMode: only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;

/**
 * The client's actions that the server also runs. With the server in process, what the packet would
 * carry is done on the server player of the connection's other end.
 */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    /** The server player at the other end of the connection, when the server runs in process. */
    private ServerPlayer serverPlayer() {
        Connection peer = connection.m_104910_().peer();
        return peer != null && peer.listener instanceof ServerGamePacketListenerImpl listener ? listener.f_9743_ : null;
    }

    /**
     * handleInventoryMouseClick: the click runs on the client's open menu and on the server player's
     * open menu with that id. When both are the same object (single player shares it) it runs once,
     * as the server runs it.
     */
    public void m_171799_(int containerId, int slot, int button, ClickType type, Player player) {
        AbstractContainerMenu menu = player.f_36096_;
        if (menu.f_38840_ != containerId) return;
        ServerPlayer server = serverPlayer();
        AbstractContainerMenu serverMenu = server == null ? null : server.f_36096_;
        if (serverMenu != null && serverMenu.f_38840_ == containerId) {
            serverMenu.m_150399_(slot, button, type, server);
            if (serverMenu == menu) return;
        }
        menu.m_150399_(slot, button, type, player);
    }

    /** handleInventoryButtonClick: the server player's open menu with that id gets the button. */
    public void m_105208_(int containerId, int buttonId) {
        ServerPlayer server = serverPlayer();
        // The game's server also skips a spectator and a menu that is no longer valid before
        // pressing the button; no such check is made here.
        if (server != null && server.f_36096_.f_38840_ == containerId) server.f_36096_.m_6366_(server, buttonId);
    }

    /**
     * useItemOn: Forge's RightClickBlock is posted on the client (a cancel gives its result), and the
     * use goes to the server all the same (the use packet), where the same event is posted for the
     * server player; a server without the mod (its end speaks none of the mod's channels) has no mod
     * to post it to. On each side a use nobody took lets the block's own use run (a block with a
     * window opens it on the server).
     */
    public InteractionResult m_233732_(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock client = new PlayerInteractEvent.RightClickBlock(player, hand, hit.m_82425_(), hit);
        InteractionResult result = MinecraftForge.EVENT_BUS.post(client) ? client.getCancellationResult()
                : usesBlock(player, client) ? player.m_9236_().m_8055_(hit.m_82425_()).m_60664_(player.m_9236_(), player, hand, hit)
                : InteractionResult.PASS;
        ServerPlayer server = serverPlayer();
        if (server != null) {
            PlayerInteractEvent.RightClickBlock onServer = new PlayerInteractEvent.RightClickBlock(server, hand, hit.m_82425_(), hit);
            boolean modded = !connection.m_104910_().peer().channels.isEmpty();
            if (!(modded && MinecraftForge.EVENT_BUS.post(onServer)) && usesBlock(server, onServer)) {
                server.m_9236_().m_8055_(hit.m_82425_()).m_60664_(server.m_9236_(), server, hand, hit);
            }
        }
        // The held item's own use never runs here on either side, unlike the game, which tries it
        // when the block use takes no action.
        return result;
    }

    /** Whether the block is used: not denied, and not bypassed by sneaking with something in hand. */
    private static boolean usesBlock(Player player, PlayerInteractEvent.RightClickBlock event) {
        boolean bypass = player.isSecondaryUseActive()
                && !(player.m_21205_().m_41619_() && player.getItemInHand(InteractionHand.OFF_HAND).m_41619_());
        return event.getUseBlock() == Event.Result.ALLOW || event.getUseBlock() != Event.Result.DENY && !bypass;
    }
}
