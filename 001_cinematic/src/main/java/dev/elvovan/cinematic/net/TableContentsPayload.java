/*
 * Sends a block position, its item stacks and a byte array named facing to the client's
 * ClientPayloads.tableContents.
 */
package dev.elvovan.cinematic.net;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

public record TableContentsPayload(BlockPos pos, List<ItemStack> items, byte[] facing) implements Payload {

    @Override
    public void write(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.m_236828_(items, (out, value) -> out.m_130055_(value));
        // The byte array goes after the item collection, and read takes it last so the two stay
        // aligned.
        buf.m_130087_(facing);
    }

    public static TableContentsPayload read(FriendlyByteBuf buf) {
        return new TableContentsPayload(
            buf.m_130135_(), buf.m_236845_(in -> in.m_130267_()), buf.m_130052_());
    }
}
