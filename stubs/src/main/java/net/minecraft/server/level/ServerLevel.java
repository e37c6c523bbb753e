// Stand-in for Minecraft's ServerLevel: only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.annotation.Nullable;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * A level of a server: its players are the server's players standing in it; its SavedData live in
 * its data storage. Client levels linked to it get every block change and block-entity update
 * (copied through the block entity's NBT), as chunk and block-entity packets would bring them.
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final List<Link> links = new ArrayList<>();

    // host: a level of the server (registered with it under its dimension key)
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false, server.getGameRules());
        this.server = server;
        server.addLevel(this);
    }

    @Override
    public RecipeManager m_7465_() { return server.m_129894_(); }

    /** The server's players standing in this level. */
    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : server.m_6846_().m_11314_()) if (p.m_9236_() == this) out.add(p);
        return out;
    }

    @Override
    public List<ServerPlayer> players() { return m_6907_(); }

    /** getChunkSource */
    public ServerChunkCache m_7726_() { return chunkSource; }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() { return dataStorage; }

    // host: replaces the data storage (e.g. a fresh one made from saved tags, as after a world reload)
    public void setDataStorage(DimensionDataStorage storage) { this.dataStorage = storage; }

    // host: saves every SavedData of this level to NBT, by name
    public Map<String, CompoundTag> saveData() { return dataStorage.saveAll(); }

    /** sendParticles: nothing is drawn; gives how many players would have been sent them. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        // Every player in the level counts here; vanilla counts only the players within range of
        // the position.
        return players().size();
    }

    // ---- the link to client levels

    /** A linked client level; with a viewer it holds only the chunks that player watches. */
    private record Link(ClientLevel client, @Nullable ServerPlayer viewer) {}

    // host: links a client level that sees what this player watches (chunks come and go with the player's view)
    public void linkClient(ClientLevel client, @Nullable ServerPlayer viewer) {
        for (Link l : links) if (l.client() == client) return;
        links.add(new Link(client, viewer));
        for (ChunkPos chunk : viewer == null ? chunksWithBlocks() : chunkSource.f_8325_.watchedBy(viewer)) {
            sendChunk(client, chunk);
        }
        client.setGameTime(m_46467_());
        client.setDayTime(m_46468_());
    }

    private boolean sees(Link link, ChunkPos chunk) {
        return link.viewer() == null || chunkSource.f_8325_.isWatching(link.viewer(), chunk);
    }

    /** The chunk's blocks and block entities (their update tags) go to the client level. */
    private void sendChunk(ClientLevel client, ChunkPos chunk) {
        Map<BlockPos, CompoundTag> tags = new LinkedHashMap<>();
        blockEntitiesIn(chunk).forEach((pos, be) -> tags.put(pos, be.m_5995_()));
        client.loadChunk(chunk, blocksIn(chunk), tags);
    }

    /** The chunk map saw the player start watching a chunk. */
    void chunkWatched(ServerPlayer player, ChunkPos chunk) {
        for (Link l : links) if (l.viewer() == player) sendChunk(l.client(), chunk);
    }

    /** The chunk map saw the player stop watching a chunk. */
    void chunkUnwatched(ServerPlayer player, ChunkPos chunk) {
        for (Link l : links) if (l.viewer() == player) l.client().forgetChunk(chunk);
    }

    @Override
    protected void blockChanged(BlockPos pos, BlockState old, BlockState state) {
        ChunkPos chunk = new ChunkPos(pos);
        for (Link l : links) if (sees(l, chunk)) l.client().applyBlock(pos, state);
        copyBlockEntity(pos);
    }

    @Override
    public void m_7260_(BlockPos pos, BlockState old, BlockState state, int flags) { copyBlockEntity(pos); }

    @Override
    public void m_151543_(BlockPos pos) { copyBlockEntity(pos); }

    /** Copies the block entity at pos to the linked clients that see it, through its update tag. */
    private void copyBlockEntity(BlockPos pos) {
        BlockEntity be = m_7702_(pos);
        if (be == null || links.isEmpty()) return;
        ChunkPos chunk = new ChunkPos(pos);
        CompoundTag tag = be.m_5995_();
        for (Link l : links) if (sees(l, chunk)) l.client().applyBlockEntity(pos, tag.m_6426_());
    }

    @Override
    public void tickTime() {
        super.tickTime();
        for (Link l : links) {
            ClientLevel client = l.client();
            client.setGameTime(m_46467_());
            client.setDayTime(m_46468_());
        }
    }

    @Override
    public void setDayTime(long time) {
        super.setDayTime(time);
        for (Link l : links) l.client().setDayTime(time);
    }
}
