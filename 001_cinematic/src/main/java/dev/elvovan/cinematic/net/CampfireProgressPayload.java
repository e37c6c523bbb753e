/*
 * Reports a campfire's lit flag and, for four slots, a progress and total value each, from server
 * to ClientPayloads.campfireProgress.
 */
package dev.elvovan.cinematic.net;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

public record CampfireProgressPayload(
    BlockPos pos, boolean lit, int[] progress, int[] total) implements Payload {

    @Override
    public void write(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.writeBoolean(lit);
        // Exactly four pairs are written, interleaved per slot, so both arrays need at least four
        // entries or write throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) {
            buf.m_130130_(progress[i]);
            buf.m_130130_(total[i]);
        }
    }

    public static CampfireProgressPayload read(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        boolean lit = buf.readBoolean();
        // read always builds four-entry arrays, so any entries past index three on the sender are
        // lost.
        int[] progress = new int[4];
        int[] total = new int[4];
        for (int i = 0; i < 4; i++) {
            progress[i] = buf.m_130242_();
            total[i] = buf.m_130242_();
        }
        return new CampfireProgressPayload(pos, lit, progress, total);
    }
}
