/*
 * Gives the client a station's kind, a side number and a list of item stacks for one block
 * position, handled by ClientPayloads.menuDisplay.
 */
package dev.elvovan.cinematic.net;

import dev.elvovan.cinematic.station.StationKind;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

public record MenuDisplayPayload(BlockPos pos, StationKind kind, int side, List<ItemStack> items)
    implements Payload {

    @Override
    public void write(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.m_130068_(kind);
        buf.m_130130_(side);
        buf.m_236828_(items, (out, value) -> out.m_130055_(value));
    }

    public static MenuDisplayPayload read(FriendlyByteBuf buf) {
        // read passes StationKind.class so the enum can be rebuilt, and consumes the fields in
        // write's order.
        return new MenuDisplayPayload(
            buf.m_130135_(),
            buf.m_130066_(StationKind.class),
            buf.m_130242_(),
            buf.m_236845_(in -> in.m_130267_()));
    }
}
