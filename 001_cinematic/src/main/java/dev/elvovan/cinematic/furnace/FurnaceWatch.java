package dev.elvovan.cinematic.furnace;

import dev.elvovan.cinematic.net.FurnaceContentsPayload;
import dev.elvovan.cinematic.net.Network;
import dev.elvovan.cinematic.station.StationKind;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Tells watchers that a furnace/smoker/blast furnace's visible loading changed.
 */
public final class FurnaceWatch {

    /** Ticker-side mutable state carried by mixed-in furnace block entities. */
    public interface Fingerprinted {
        int cinematic$fingerprint();
        void cinematic$setFingerprint(int value);
    }

    private FurnaceWatch() {}

    /**
     * Called after every furnace tick (server thread, from the mixin). Sends a
     * fresh contents snapshot to watchers whenever the slot contents changed.
     */
    public static void afterTick(Level level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity furnace) {
        // Furnaces also tick on the client side, but only the server sends contents, so any other
        // level stops here.
        if (!(level instanceof ServerLevel server)) return;
        if (!shown(state) || !(furnace instanceof Fingerprinted marks)) return;
        int current = fingerprint(furnace);
        // An unchanged fingerprint means no slot changed since the last send, so most ticks end
        // here without building a payload.
        if (current == marks.cinematic$fingerprint()) return;
        // The mark is stored before sending, so the next tick compares against what watchers now
        // hold.
        marks.cinematic$setFingerprint(current);
        sync(server, pos, furnace);
    }

    public static boolean shown(BlockState state) {
        StationKind kind = StationKind.of(state);
        return kind != null && kind.isFurnace();
    }

    /**
     * Identity- and count-aware fingerprint over the first {@code slots} slots,
     * so a replaced stack counts as a change even if its count stays the same.
     */
    public static int contentsFingerprint(Container container, int slots) {
        // Each slot adds 0 when empty, else identity hash times 67 plus count. So swapping one
        // stack of 5 coal for a different stack of 5 coal still changes the hash.
        int h = 1;
        for (int i = 0; i < slots; i++) {
            ItemStack stack = container.m_8020_(i);
            h = h * 31 + (stack.m_41619_()
                ? 0
                : System.identityHashCode(stack) * 67 + stack.m_41613_());
        }
        return h;
    }

    private static int fingerprint(AbstractFurnaceBlockEntity furnace) {
        // Slots 0, 1 and 2 are input, fuel and result, matching INPUT, FUEL and RESULT in
        // FurnaceZones.
        return contentsFingerprint(furnace, 3);
    }

    public static FurnaceContentsPayload contents(BlockPos pos, AbstractFurnaceBlockEntity furnace) {
        // The stacks are copied so the payload stays fixed while the furnace keeps changing its
        // own stacks.
        List<ItemStack> copies = new ArrayList<>(3);
        boolean any = false;
        for (int i = 0; i < 3; i++) {
            ItemStack stack = furnace.m_8020_(i);
            any |= !stack.m_41619_();
            copies.add(stack.m_41777_());
        }
        // An all-empty furnace sends an empty list rather than three empty stacks. chunkSent
        // relies on this to skip empty cookers.
        return new FurnaceContentsPayload(pos, any ? copies : List.of());
    }

    /** Push a contents snapshot to everybody tracking the chunk. */
    public static void sync(ServerLevel level, BlockPos pos, AbstractFurnaceBlockEntity furnace) {
        // Resetting the mark here means a sync from outside afterTick doesn't trigger a second,
        // identical send on the next tick.
        if (furnace instanceof Fingerprinted marks) marks.cinematic$setFingerprint(fingerprint(furnace));
        Network.sendToTrackingChunk(level, new ChunkPos(pos), contents(pos, furnace));
    }

    /**
     * A chunk just streamed to this player — push the contents of every
     * shown cooker in it that holds anything.
     */
    public static void chunkSent(ServerPlayer player, LevelChunk chunk) {
        for (BlockEntity be : chunk.m_62954_().values()) {
            if (be instanceof AbstractFurnaceBlockEntity furnace && shown(be.m_58900_())) {
                FurnaceContentsPayload state = contents(be.m_58899_(), furnace);
                // Empty cookers are skipped. This relies on contents() returning an empty list
                // when all three slots are empty.
                if (!state.items().isEmpty()) Network.sendToPlayer(player, state);
            }
        }
    }
}
