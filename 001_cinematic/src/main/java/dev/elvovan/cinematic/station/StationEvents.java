package dev.elvovan.cinematic.station;

import dev.elvovan.cinematic.ClientBridge;
import dev.elvovan.cinematic.brewing.BrewingWatch;
import dev.elvovan.cinematic.campfire.CampfireActions;
import dev.elvovan.cinematic.furnace.FurnaceWatch;
import dev.elvovan.cinematic.net.Network;
import dev.elvovan.cinematic.table.TableActions;
import dev.elvovan.cinematic.table.TableGrid;
import dev.elvovan.cinematic.table.TableStore;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkWatchEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** The block-event wiring for the vanilla stations. */
public final class StationEvents {

    private StationEvents() {}

    /**
     * Takes over a main-hand use of a station block. Crouching, spectators and uses another listener
     * denied stay with vanilla; so do uses the client hands back to vanilla and players whose client
     * is not accepted by the network.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Runs on both sides. The tests here must match on client and server, or one side would
        // cancel while the other proceeds.
        Player player = event.getEntity();
        BlockState state = event.getLevel().getBlockState(event.getPos());
        StationKind kind = StationKind.of(state);
        boolean usable = kind != null && kind.startsOnUse()
                && event.getHand() == InteractionHand.MAIN_HAND
                && event.getUseBlock() != Event.Result.DENY
                && !player.isSecondaryUseActive() && !player.isSpectator()
                && kind.usable(event.getLevel(), event.getPos(), state)
                && kind.usedOn(state, event.getHitVec().getDirection());
        // Campfires, off-hand clicks, denied uses, crouching, spectators, unusable stations and
        // chiseled bookshelves hit on a non-front face all fall through to vanilla.
        if (!usable) return;
        if (event.getLevel().isClientSide()) {
            // Client side: ClientBridge decides whether vanilla keeps the click.
            if (ClientBridge.vanillaUse.test(event.getPos().immutable(), kind)) return;
        } else if (player instanceof ServerPlayer serverPlayer && !Network.accepts(serverPlayer)) {
            return;
        }
        // CONSUME stops vanilla's own use of the block once the click is taken over.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.CONSUME);
        if (event.getLevel().isClientSide()) {
            // The hit location is stored before useStation so the handler can read it.
            ClientBridge.useAt = event.getHitVec().getLocation();
            ClientBridge.useStation.accept(event.getPos().immutable(), kind);
        }
    }

    /**
     * A stored table position whose block is no longer a crafting table spills its contents.
     */
    @SubscribeEvent
    public static void onNeighborNotify(BlockEvent.NeighborNotifyEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Only non-table states matter. A table being placed or updated at a stored position keeps
        // its contents.
        if (TableGrid.isTable(event.getState())) return;
        if (TableStore.get(level).get(event.getPos()) != null) {
            TableActions.spill(level, event.getPos());
        }
    }

    /**
     * Ticks the campfire sessions of this level's players at the start of the level tick.
     */
    @SubscribeEvent
    public static void onLevelTickPre(TickEvent.LevelTickEvent event) {
        // The start-phase pass handles only campfires. Only sessions in this level's dimension
        // tick here, so a player in a different dimension is not ticked against the wrong level.
        if (event.phase != TickEvent.Phase.START || !(event.level instanceof ServerLevel level)) return;
        for (ServerPlayer player : level.players()) {
            Sessions.Session session = Sessions.get(player);
            if (session != null && session.kind() == StationKind.CAMPFIRE
                    && session.dimension().equals(level.dimension())) {
                CampfireActions.tick(level, session);
            }
        }
    }

    /**
     * Every 40 ticks, stored tables in loaded chunks whose block is no longer a table are spilled,
     * catching removals that raised no block event.
     */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        // This runs once every 40 game ticks to limit the cost of the full scan.
        if (level.getGameTime() % 40 != 0) return;

        TableStore store = TableStore.get(level);
        // Spilling may remove entries from the store while positions() is being iterated.
        for (BlockPos pos : store.positions()) {
            // Unloaded chunks are skipped so the check never loads or reads a chunk that is not
            // present.
            if (!level.hasChunkAt(pos)) continue;
            if (!TableGrid.isTable(level.getBlockState(pos))) TableActions.spill(level, pos);
        }
    }

    /**
     * A player has started watching a chunk: send the tables, furnaces and brewing stands on it.
     */
    @SubscribeEvent
    public static void onChunkSent(ChunkWatchEvent.Watch event) {
        TableStore store = TableStore.get(event.getLevel());
        // Table contents are sent per position as a player starts watching a chunk, so clients
        // only hold data for chunks they can see.
        for (BlockPos pos : store.inChunk(event.getPos())) {
            Network.sendToPlayer(event.getPlayer(), TableActions.contents(pos, store.get(pos)));
        }

        FurnaceWatch.chunkSent(event.getPlayer(), event.getChunk());
        BrewingWatch.chunkSent(event.getPlayer(), event.getChunk());
    }

    /** Ticks the player's station session at the end of each player tick. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player instanceof ServerPlayer player) Sessions.tick(player);
    }

    /** A player who starts tracking another is told which station that one is at. */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getTarget() instanceof ServerPlayer target
                && event.getEntity() instanceof ServerPlayer watcher) {
            // The watcher learns what the target is doing as soon as the target comes into view.
            Sessions.sendAtStation(target, watcher);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logging out passes false and death passes true. The flag's meaning is up to
        // Sessions.end.
        if (event.getEntity() instanceof ServerPlayer player) Sessions.end(player, false);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) Sessions.end(player, true);
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) Sessions.end(player, true);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Static session state would otherwise carry over into the next server started in the same
        // process.
        Sessions.clear();
    }
}
