package dev.elvovan.cinematic.station;

import dev.elvovan.cinematic.campfire.CampfireActions;
import dev.elvovan.cinematic.enchant.EnchantActions;
import dev.elvovan.cinematic.furnace.FurnaceActions;
import dev.elvovan.cinematic.net.AtStationPayload;
import dev.elvovan.cinematic.net.Network;
import dev.elvovan.cinematic.net.SessionClosePayload;
import dev.elvovan.cinematic.net.StationActionPayload;
import dev.elvovan.cinematic.table.TableActions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Server-authoritative record of which station each player is working at.
 * Sessions are begun and ended here, validated every few ticks, and the
 * client's station actions are routed to the matching station handler.
 */
public final class Sessions {
    private Sessions() {
    }

    /** Max interaction distance, squared (6 blocks). */
    private static final double REACH_SQR = 6 * 6;

    /** A player's current station: dimension, position, the side worked from, and its kind. */
    public record Session(ResourceKey<Level> dimension, BlockPos pos, Direction side, StationKind kind) {
    }

    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    @Nullable
    public static Session get(ServerPlayer player) {
        return SESSIONS.get(player.m_20148_());
    }

    /** Entry point for the station actions sent by the client. */
    public static void handle(ServerPlayer player, StationActionPayload action) {
        // BEGIN and WINDOW are handled before the session check, since they are the requests that
        // create or replace a session.
        if (action.action() == StationActionPayload.Action.BEGIN) {
            begin(player, action.pos(), action.kind(),
                    Direction.m_122407_(action.side()));
            return;
        }
        if (action.action() == StationActionPayload.Action.WINDOW) {
            openWindow(player, action.pos(), action.kind(), action.index());
            return;
        }
        Session session = get(player);
        if (session == null || !session.pos().equals(action.pos())
                || session.kind() != action.kind()) {
            // The client believes it is at a station the server has not admitted: close its UI.
            if (action.action() != StationActionPayload.Action.LEAVE) {
                // A LEAVE that does not match needs no reply, because the client is already
                // closing.
                Network.sendToPlayer(player, new SessionClosePayload());
            }
            return;
        }
        if (action.action() == StationActionPayload.Action.LEAVE) {
            end(player, false);
            return;
        }
        // The station may have been broken, the menu closed, or the player walked
        // off since they started: end replies with a close so the client's UI falls away too.
        if (!valid(player, session, true)) {
            end(player, true);
            return;
        }
        ServerLevel level = player.m_284548_();
        if (action.action() == StationActionPayload.Action.QUICK) {
            quickMove(player, level, session, action.index());
            return;
        }
        switch (session.kind()) {
            case TABLE -> TableActions.handle(player, level, session, action);
            case FURNACE, SMOKER, BLAST_FURNACE -> FurnaceActions.handle(player, level, session, action);
            case ANVIL, GRINDSTONE, SMITHING, STONECUTTER, LOOM, CARTOGRAPHY, BREWING, LECTERN, BEACON
                    -> MenuActions.handle(player, session, action);
            case CAMPFIRE -> CampfireActions.handle(player, level, session, action);
            case JUKEBOX -> JukeboxActions.handle(player, level, session, action);
            case CHISELED_BOOKSHELF -> ShelfActions.handle(player, level, session, action);
            default -> {
            }
        }
    }

    /**
     * Shift-click forwarding. The slot is a player inventory index 0..35 holding
     * an item; it is handed to the station kind's own quick-move.
     */
    private static void quickMove(ServerPlayer player, ServerLevel level, Session session, int slot) {
        // Only indices 0 to 35 are forwarded, and an empty slot is ignored before any station code
        // runs.
        if (slot < 0 || slot >= 36 || player.m_150109_().m_8020_(slot).m_41619_()) {
            return;
        }
        if (session.kind().usesMenu()) {
            MenuActions.quickMove(player, session, slot);
        } else if (session.kind().isFurnace()) {
            FurnaceActions.quickMove(player, level, session, slot);
        } else if (session.kind() == StationKind.CAMPFIRE) {
            CampfireActions.quickMove(player, level, session, slot);
        }
    }

    private static void begin(ServerPlayer player, BlockPos pos, StationKind kind, Direction side) {
        // Only a loaded block is read here; valid() below checks reach and the rest.
        if (!player.m_9236_().m_46749_(pos)) {
            Network.sendToPlayer(player, new SessionClosePayload());
            return;
        }
        BlockState state = player.m_9236_().m_8055_(pos);

        List<Direction> sides = kind.sides(state);
        if (sides.isEmpty()) {
            Network.sendToPlayer(player, new SessionClosePayload()); // no usable side
            return;
        }
        if (!sides.contains(side)) {
            // A side the block does not allow is replaced by its first usable side, so a client
            // cannot choose a side that does not exist.
            side = sides.get(0);
        }
        // Stores an immutable copy of the position, so a mutable position from the payload cannot
        // change the key.
        Session session = new Session(player.m_9236_().m_46472_(), pos.m_7949_(),
                side, kind);

        // Validate everything BEFORE claiming the player from their current
        // station: a rejected BEGIN must not close a live session.
        if (!valid(player, session, false) || !kind.usable(player.m_9236_(), pos, state)) {
            Network.sendToPlayer(player, new SessionClosePayload());
            return;
        }
        if (get(player) != null) {
            // The old session ends quietly; the new BEGIN's own reply, or the AtStation packet,
            // tells the client what happened.
            end(player, false);
        }
        if (kind.usesMenu() && !MenuActions.open(player, session)) {
            Network.sendToPlayer(player, new SessionClosePayload()); // open refused
            return;
        }
        // The session is recorded only after every check and the menu open have passed.
        SESSIONS.put(player.m_20148_(), session);
        Network.sendToTrackingEntityAndSelf(player,
                new AtStationPayload(player.m_19879_(), Optional.of(session.pos()), kind));
        if (kind.isFurnace()) {
            FurnaceActions.sendState(player, session);
        }
        if (kind == StationKind.CAMPFIRE) {
            CampfireActions.sendProgress(player, session);
        }
        if (kind == StationKind.JUKEBOX) {
            JukeboxActions.show(player, session);
        }
        if (kind == StationKind.CHISELED_BOOKSHELF) {
            ShelfActions.show(player, session);
        }
    }

    /**
     * Ends any current session and runs the block's own vanilla interaction
     * (jukebox use, bookshelf use, or its menu) if the player can reach it.
     */
    private static void openWindow(ServerPlayer player, BlockPos pos, StationKind kind, int variant) {
        // Any open session always ends first, even when the window request is rejected below.
        if (get(player) != null) {
            end(player, false);
        }
        if (player.m_20238_(pos.m_252807_()) > REACH_SQR) {
            return;
        }
        BlockState state = player.m_9236_().m_8055_(pos);
        // Checks reach (above, before the block is read), spectator state and block kind here,
        // because this path does not go through valid().
        if (player.m_5833_() || !kind.matches(state)) {
            return;
        }
        if (kind == StationKind.JUKEBOX) {
            JukeboxActions.vanillaUse(player, pos);
            return;
        }
        if (kind == StationKind.CHISELED_BOOKSHELF) {
            ShelfActions.vanillaUse(player, pos, variant);
            return;
        }
        MenuProvider provider = MenuActions.provider(player, pos, kind);
        if (provider != null) {
            player.m_5893_(provider);
        }
    }

    public static void end(ServerPlayer player, boolean notifyClient) {
        Session session = SESSIONS.remove(player.m_20148_());
        if (session == null) {
            return;
        }
        // Menu cleanup runs before the cursor is returned, so the station's menu is closed first.
        if (session.kind().usesMenu()) {
            MenuActions.close(player, session);
        }
        if (session.kind() == StationKind.ENCHANTING) {
            EnchantActions.close(player, session);
        }
        if (session.kind() == StationKind.CHISELED_BOOKSHELF) {
            ShelfActions.close(player, session);
        }
        // Return anything held on the cursor to the inventory, the way closing a
        // vanilla screen does. Without this, losing the station (block broken,
        // walking off) silently destroys the item in the player's hand.
        AbstractContainerMenu menu = player.f_36095_;
        ItemStack carried = menu.m_142621_();
        if (!carried.m_41619_()) {
            menu.m_142503_(ItemStack.f_41583_);
            // Adds the stack to the inventory, and the comment notes that whatever does not fit is
            // dropped.
            player.m_150109_().m_150079_(carried); // places what fits, drops the rest
        }
        menu.m_38946_(); // sync the cursor and inventory to the client
        if (notifyClient) {
            Network.sendToPlayer(player, new SessionClosePayload());
        }
        Network.sendToTrackingEntityAndSelf(player,
                new AtStationPayload(player.m_19879_(), Optional.empty(), session.kind()));
    }

    /** Server tick: validate the active session and refresh the station's state for watchers. */
    public static void tick(ServerPlayer player) {
        Session session = get(player);
        if (session == null) {
            return;
        }
        // Validity is checked four times a second.
        if (player.f_19797_ % 5 == 0 && !valid(player, session, true)) {
            end(player, true);
            return;
        }
        if (session.kind().isFurnace() && player.f_19797_ % 4 == 0) {
            FurnaceActions.sendState(player, session);
        }
        if (session.kind() == StationKind.CAMPFIRE && player.f_19797_ % 4 == 0) {
            CampfireActions.sendProgress(player, session);
        }
        if (session.kind() == StationKind.CHISELED_BOOKSHELF && player.f_19797_ % 4 == 0) {
            ShelfActions.tick(player, session);
        }
        if (session.kind() == StationKind.ENCHANTING) {
            EnchantActions.watch(player, session);
        }
        // Enchanting uses its own tick, so the else keeps it from also getting MenuActions.tick.
        if (session.kind() == StationKind.ENCHANTING && player.f_19797_ % 2 == 0) {
            EnchantActions.tick(player, session);
        } else if (session.kind().usesMenu() && player.f_19797_ % 2 == 0) {
            MenuActions.tick(player, session);
        }
    }

    /** The block at {@code pos} is gone: end every session working there. */
    public static void endAllAt(ServerLevel level, BlockPos pos) {
        // Ends the sessions of every player in this level whose station is at pos, telling each
        // client to close.
        for (ServerPlayer player : level.m_6907_()) {
            Session session = get(player);
            if (session != null && session.pos().equals(pos)) {
                end(player, true);
            }
        }
    }

    public static void clear() {
        // Only forgets the sessions; it runs no end() cleanup and sends no packets.
        SESSIONS.clear();
    }

    /** Tells {@code watcher} about the station {@code target} is already working at, if any. */
    public static void sendAtStation(ServerPlayer target, ServerPlayer watcher) {
        Session session = get(target);
        if (session != null) {
            Network.sendToPlayer(watcher, new AtStationPayload(target.m_19879_(), Optional.of(session.pos()),
                    session.kind()));
        }
    }

    private static boolean valid(ServerPlayer player, Session session, boolean demandOpenMenu) {
        boolean menuOk;
        if (session.kind().usesMenu() && demandOpenMenu) {
            // Menu stations must still have their menu open.
            menuOk = MenuActions.isOpen(session.kind(), player.f_36096_);
        } else {
            // Otherwise no other menu may be open.
            menuOk = player.f_36096_ == player.f_36095_;
        }
        return player.m_6084_()
                && !player.m_5833_()
                && player.m_9236_().m_46472_() == session.dimension()
                && menuOk
                && player.m_9236_().m_46749_(session.pos())
                && session.kind().matches(player.m_9236_().m_8055_(session.pos()))
                && player.m_20238_(session.pos().m_252807_()) <= REACH_SQR;
    }
}
