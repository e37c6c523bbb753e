/*
 * Registers one Forge channel and its message types, then sends payloads to chosen players.
 * register wires the single client-to-server action into Sessions.handle and each server-to-client
 * record into a client handler, giving ids in call order. The send helpers all end in
 * sendToPlayer, which skips any player whose connection lacks the channel.
 */
package dev.elvovan.cinematic.net;

import dev.elvovan.cinematic.Cinematic;
import dev.elvovan.cinematic.client.ClientBrewing;
import dev.elvovan.cinematic.client.ClientPayloads;
import dev.elvovan.cinematic.station.Sessions;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class Network {

    private Network() {
    }

    /**
     * Both predicates on the channel accept a peer whose version string equals this value.
     */
    public static final String VERSION = "10";
    /**
     * acceptMissingOr lets a side without this channel connect as well as one with a matching
     * version.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        Cinematic.id("main"),
        () -> VERSION,
        NetworkRegistry.acceptMissingOr(VERSION),
        NetworkRegistry.acceptMissingOr(VERSION));

    /**
     * Incremented once per registered type, so ids depend on registration order and both sides
     * match only when they call register with identical sequences.
     */
    private static int nextId;

    /**
     * True only when the player's connection reports this channel, which keeps packets away from
     * clients that lack the mod.
     */
    public static boolean accepts(ServerPlayer player) {
        return CHANNEL.isRemotePresent(player.f_8906_.f_9742_);
    }

    public static void sendToPlayer(ServerPlayer player, Payload payload) {
        if (accepts(player)) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), payload);
        }
    }

    public static void sendToTrackingChunk(ServerLevel level, ChunkPos pos, Payload payload) {
        // Collects players for whom the chunk is tracked and sends each a copy; players without
        // the channel are filtered in sendToPlayer.
        for (ServerPlayer player : level.m_7726_().f_8325_.m_183262_(pos, false)) {
            sendToPlayer(player, payload);
        }
    }

    /**
     * Does nothing unless the entity sits in a ServerLevel.
     */
    public static void sendToTrackingEntityAndSelf(Entity entity, Payload payload) {
        if (!(entity.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        for (ServerPlayer player : level.m_7726_().f_8325_.m_183262_(entity.m_146902_(), false)) {
            // The entity itself is skipped here and handled below, so a player who also appears in
            // the tracking list still gets just one copy.
            if (player != entity) {
                sendToPlayer(player, payload);
            }
        }
        // Non-player entities get nothing of their own.
        if (entity instanceof ServerPlayer player) {
            sendToPlayer(player, payload);
        }
    }

    /**
     * Must run once on both sides before any sending, since each call takes the next id.
     */
    public static void register() {
        toServer(StationActionPayload.class, StationActionPayload::read,
            (payload, player) -> Sessions.handle(player, payload));

        toClient(TableContentsPayload.class, TableContentsPayload::read,
            payload -> ClientPayloads.tableContents(payload));
        toClient(FurnaceContentsPayload.class, FurnaceContentsPayload::read,
            payload -> ClientPayloads.furnaceContents(payload));
        toClient(BrewingContentsPayload.class, BrewingContentsPayload::read,
            payload -> ClientBrewing.apply(payload));
        toClient(FurnaceStatePayload.class, FurnaceStatePayload::read,
            payload -> ClientPayloads.furnaceState(payload));
        toClient(CampfireProgressPayload.class, CampfireProgressPayload::read,
            payload -> ClientPayloads.campfireProgress(payload));
        toClient(EnchantDisplayPayload.class, EnchantDisplayPayload::read,
            payload -> ClientPayloads.enchantDisplay(payload));
        toClient(EnchantFxPayload.class, EnchantFxPayload::read,
            payload -> ClientPayloads.enchantFx(payload));
        toClient(MenuDisplayPayload.class, MenuDisplayPayload::read,
            payload -> ClientPayloads.menuDisplay(payload));
        toClient(MenuFxPayload.class, MenuFxPayload::read,
            payload -> ClientPayloads.menuFx(payload));
        toClient(SessionClosePayload.class, SessionClosePayload::read,
            payload -> ClientPayloads.close(payload));
        toClient(AtStationPayload.class, AtStationPayload::read,
            payload -> ClientPayloads.atStation(payload));
    }

    /**
     * Handlers run on the main thread; a payload is dropped when no sending player can be found.
     */
    private static <T extends Payload> void toServer(
            Class<T> type, Function<FriendlyByteBuf, T> read, BiConsumer<T, ServerPlayer> handler) {
        CHANNEL.messageBuilder(type, nextId++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(Payload::write)
            .decoder(read)
            .consumerMainThread((payload, context) -> {
                ServerPlayer player = context.get().getSender();
                if (player != null) {
                    handler.accept(payload, player);
                }
            })
            .add();
    }

    /**
     * Client-bound messages ignore the context and pass only the decoded payload to the handler.
     */
    private static <T extends Payload> void toClient(
            Class<T> type, Function<FriendlyByteBuf, T> read, Consumer<T> handler) {
        CHANNEL.messageBuilder(type, nextId++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(Payload::write)
            .decoder(read)
            .consumerMainThread((payload, context) -> handler.accept(payload))
            .add();
    }

    /**
     * Same check as accepts, for callers that hold a Connection rather than a player.
     */
    public static boolean present(Connection connection) {
        return CHANNEL.isRemotePresent(connection);
    }
}
