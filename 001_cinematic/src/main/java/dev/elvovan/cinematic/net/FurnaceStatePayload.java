/*
 * Mirrors four furnace counters for one block position to the client, delivered to
 * ClientPayloads.furnaceState.
 */
package dev.elvovan.cinematic.net;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

public record FurnaceStatePayload(
    BlockPos pos, int litTime, int litDuration, int cookingProgress, int cookingTotalTime) implements Payload {

    @Override
    public void write(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.m_130130_(litTime);
        buf.m_130130_(litDuration);
        buf.m_130130_(cookingProgress);
        buf.m_130130_(cookingTotalTime);
    }

    public static FurnaceStatePayload read(FriendlyByteBuf buf) {
        // The four integers are read in write's order, litTime, litDuration, cookingProgress,
        // cookingTotalTime, so swapping any pair would silently mix values.
        return new FurnaceStatePayload(
            buf.m_130135_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }
}
