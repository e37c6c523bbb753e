package dev.elvovan.cinematic.station;

import dev.elvovan.cinematic.net.MenuDisplayPayload;
import dev.elvovan.cinematic.net.Network;
import dev.elvovan.cinematic.net.StationActionPayload;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

/**
 * Jukebox server actions: a click either takes the current disc back into the
 * player's inventory or inserts a disc from the cursor or an inventory slot, and
 * the jukebox's disc is shown to the watching players.
 */
public final class JukeboxActions {
    private JukeboxActions() {
    }

    /**
     * Runs only for CLICK actions on a session whose block is still a jukebox block entity;
     * anything else is ignored without a resync.
     */
    public static void handle(ServerPlayer player, ServerLevel level, Sessions.Session session, StationActionPayload action) {
        BlockPos pos = session.pos();
        if (action.action() != StationActionPayload.Action.CLICK
                || !(level.m_7702_(pos) instanceof JukeboxBlockEntity jukebox)) {
            return;
        }
        BlockState state = level.m_8055_(pos);
        // The block state's flag picks the branch: true ejects the current disc, false tries to
        // insert one.
        if (state.m_61143_(JukeboxBlock.f_54254_)) {
            // Return the disc to the player rather than dropping it at the block.
            ItemStack record = jukebox.m_272108_();
            if (!record.m_41619_()) {
                // The taken disc goes to the player's inventory, and the event below fires even
                // when the jukebox held nothing.
                player.m_150109_().m_150079_(record);
            }
            level.m_220407_(GameEvent.f_157792_, pos, GameEvent.Context.m_223719_(player, state));
        } else {
            // Index 0 takes the disc on the cursor; otherwise the button names an inventory slot.
            ItemStack source = action.index() == 0 ? player.f_36095_.m_142621_()
                    : action.button() >= 0 && action.button() < 36
                            ? player.m_150109_().m_8020_(action.button()) : ItemStack.f_41583_;
            // A non-disc source, including the empty stack from an out-of-range button, changes
            // nothing but still triggers the resync below.
            if (isRecord(source)) {
                insert(level, pos, state, jukebox, source, player);
                // Clears the cursor once its stack is spent, so the menu stops holding an empty
                // stack as the carried item.
                if (action.index() == 0 && source.m_41619_()) {
                    player.f_36095_.m_142503_(ItemStack.f_41583_);
                }
            }
        }
        // Resync the player's inventory and the watchers' display.
        player.f_36095_.m_38946_();
        // Runs on every accepted click, even if nothing changed, so watchers always see the
        // current disc.
        show(player, session);
    }

    public static void show(ServerPlayer player, Sessions.Session session) {
        ServerLevel level = player.m_284548_();
        ItemStack record = level.m_7702_(session.pos()) instanceof JukeboxBlockEntity jukebox
                ? jukebox.m_272036_().m_41777_() : ItemStack.f_41583_;
        Network.sendToTrackingChunk(level, new ChunkPos(session.pos()), new MenuDisplayPayload(
                session.pos(), StationKind.JUKEBOX, session.side().m_122416_(), List.of(record)));
    }

    /**
     * The plain use path: eject the current disc, or insert the disc held in the
     * main hand.
     */
    public static void vanillaUse(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.m_284548_();
        BlockState state = level.m_8055_(pos);
        // Gives up unless the block is still the expected jukebox block, since the position comes
        // from the client.
        if (!state.m_60713_(Blocks.f_50131_)) {
            return;
        }
        if (state.m_61143_(JukeboxBlock.f_54254_)) {
            if (level.m_7702_(pos) instanceof JukeboxBlockEntity jukebox) {
                jukebox.m_272252_();
            }
        } else if (isRecord(player.m_21205_()) && level.m_7702_(pos) instanceof JukeboxBlockEntity jukebox) {
            insert(level, pos, state, jukebox, player.m_21205_(), player);
        }
    }

    public static boolean isRecord(ItemStack stack) {
        return stack.m_204117_(ItemTags.f_13158_);
    }

    /**
     * Puts a one-item split into the jukebox and only shrinks the source when the player lacks the
     * ability flag checked below, so that case keeps its disc.
     */
    private static void insert(ServerLevel level, BlockPos pos, BlockState state, JukeboxBlockEntity jukebox, ItemStack source, ServerPlayer player) {
        // The split already takes one item from the source, so the shrink below removes a second
        // one.
        jukebox.m_272287_(source.m_255036_(1));
        level.m_220407_(GameEvent.f_157792_, pos, GameEvent.Context.m_223719_(player, state));
        if (!player.m_150110_().f_35937_) {
            source.m_41774_(1);
        }
        player.m_36220_(Stats.f_12965_);
    }
}
