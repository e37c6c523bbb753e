package dev.elvovan.cinematic.brewing;

import dev.elvovan.cinematic.furnace.FurnaceWatch;
import dev.elvovan.cinematic.net.BrewingContentsPayload;
import dev.elvovan.cinematic.net.Network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Watches brewing stands on the server and sends their contents to tracking players whenever
 * the contents change. The last fingerprint is stored on the block entity through the
 * {@link Fingerprinted} marker.
 */
public final class BrewingWatch {
    /**
     * Slot count read from a brewing stand; contents and fingerprint both cover exactly these
     * slots.
     */
    public static final int SLOTS = 5;
    public static final int BOTTLES = 3;

    private BrewingWatch() {}

    public static void afterTick(Level level, BlockPos pos, BlockState state, BrewingStandBlockEntity stand) {
        // Runs only on the server and only on stands that carry the fingerprint marker; otherwise
        // nothing is tracked or sent.
        if (!(level instanceof ServerLevel server) || !(stand instanceof Fingerprinted marked)) {
            return;
        }
        int fingerprint = fingerprint(stand);
        // Contents go out only when the fingerprint differs from the stored one, so an unchanged
        // stand sends nothing each tick.
        if (fingerprint != marked.cinematic$fingerprint()) {
            marked.cinematic$setFingerprint(fingerprint);
            Network.sendToTrackingChunk(server, new ChunkPos(pos), contents(pos, stand));
        }
    }

    private static int fingerprint(BrewingStandBlockEntity stand) {
        // Shares the furnace fingerprint so both watchers detect changes the same way.
        return FurnaceWatch.contentsFingerprint(stand, SLOTS);
    }

    public static BrewingContentsPayload contents(BlockPos pos, BrewingStandBlockEntity stand) {
        List<ItemStack> items = new ArrayList<>(SLOTS);
        boolean any = false;
        for (int slot = 0; slot < SLOTS; slot++) {
            ItemStack stack = stand.m_8020_(slot);
            any |= !stack.m_41619_();
            // Copies are sent so later changes to the live stacks do not alter the payload.
            items.add(stack.m_41777_());
        }
        // An all-empty stand is sent as an empty list, which receivers and chunkSent treat as
        // nothing to show.
        return new BrewingContentsPayload(pos, any ? items : List.of());
    }

    /** Sends the contents of every non-empty brewing stand in a chunk that was just sent to the player. */
    public static void chunkSent(ServerPlayer player, LevelChunk chunk) {
        for (BlockEntity entity : chunk.m_62954_().values()) {
            if (entity instanceof BrewingStandBlockEntity stand) {
                BrewingContentsPayload payload = contents(entity.m_58899_(), stand);
                // Empty stands are skipped here, since a freshly sent chunk needs no empty
                // contents.
                if (!payload.items().isEmpty()) {
                    Network.sendToPlayer(player, payload);
                }
            }
        }
    }

    /** Stores the last contents fingerprint on a brewing stand. */
    public interface Fingerprinted {
        int cinematic$fingerprint();

        void cinematic$setFingerprint(int value);
    }
}
