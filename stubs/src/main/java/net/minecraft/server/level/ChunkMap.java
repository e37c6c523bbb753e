// Stand-in for Minecraft's ChunkMap: only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkWatchEvent;

/**
 * Which players track a chunk: those whose own chunk is within the view distance of it. Each
 * tracking update sends newly seen chunks to the player (ChunkWatchEvent.Watch, and to a client
 * level linked with that player as viewer) and lets go of those out of view.
 */
public class ChunkMap {
    private final ServerLevel level;
    /**
     * Fixed here; vanilla takes the view distance from the server's settings and lets it change.
     */
    private int viewDistance = 8;
    private final Map<ServerPlayer, Set<Long>> watched = new IdentityHashMap<>();

    public ChunkMap(ServerLevel level) { this.level = level; }

    /** getPlayers(chunk, boundaryOnly): the level's players tracking the chunk (only those at its edge when asked). */
    public List<ServerPlayer> m_183262_(ChunkPos chunk, boolean boundaryOnly) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer player : level.m_6907_()) {
            int d = new ChunkPos(player.m_20183_()).getChessboardDistance(chunk);
            if (boundaryOnly ? d == viewDistance : d <= viewDistance) out.add(player);
        }
        return out;
    }

    /** Whether the player has been sent the chunk (by the last tracking update). */
    public boolean isWatching(ServerPlayer player, ChunkPos chunk) {
        Set<Long> set = watched.get(player);
        return set != null && set.contains(chunk.m_45588_());
    }

    /** The chunks the player has been sent. */
    public List<ChunkPos> watchedBy(ServerPlayer player) {
        List<ChunkPos> out = new ArrayList<>();
        for (long k : watched.getOrDefault(player, Set.of())) out.add(new ChunkPos((int) k, (int) (k >> 32)));
        return out;
    }

    // host (run by MinecraftServer.tick): brings each player's watched chunks up to date
    public void updateTracking() {
        List<ServerPlayer> players = level.m_6907_();
        for (Iterator<Map.Entry<ServerPlayer, Set<Long>>> it = watched.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<ServerPlayer, Set<Long>> e = it.next();
            if (!players.contains(e.getKey())) {
                for (long k : e.getValue()) level.chunkUnwatched(e.getKey(), new ChunkPos((int) k, (int) (k >> 32)));
                it.remove();
            }
        }
        for (ServerPlayer player : players) {
            ChunkPos center = new ChunkPos(player.m_20183_());
            Set<Long> want = new LinkedHashSet<>();
            for (int r = 0; r <= viewDistance; r++)   // nearest rings first
                for (int dx = -r; dx <= r; dx++)
                    for (int dz = -r; dz <= r; dz++)
                        if (Math.max(Math.abs(dx), Math.abs(dz)) == r) want.add(ChunkPos.m_45589_(center.x + dx, center.z + dz));
            Set<Long> have = watched.computeIfAbsent(player, p -> new HashSet<>());
            for (Iterator<Long> it = have.iterator(); it.hasNext(); ) {
                long k = it.next();
                if (!want.contains(k)) {
                    it.remove();
                    level.chunkUnwatched(player, new ChunkPos((int) k, (int) (k >> 32)));
                }
            }
            for (long k : want) {
                if (have.add(k)) {
                    ChunkPos chunk = new ChunkPos((int) k, (int) (k >> 32));
                    level.chunkWatched(player, chunk);
                    MinecraftForge.EVENT_BUS.post(new ChunkWatchEvent.Watch(player, level.m_6325_(chunk.x, chunk.z), level));
                }
            }
        }
    }
}
