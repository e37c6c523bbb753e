/*
 * Sends a block position and its list of item stacks to the client, where Network routes it to
 * ClientPayloads.furnaceContents.
 */
package dev.elvovan.cinematic.net;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

public record FurnaceContentsPayload(BlockPos pos, List<ItemStack> items) implements Payload {

    @Override
    public void write(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.m_236828_(items, (out, value) -> out.m_130055_(value));
    }

    public static FurnaceContentsPayload read(FriendlyByteBuf buf) {
        // Reads the position first, then the collection, in write's order.
        return new FurnaceContentsPayload(buf.m_130135_(), buf.m_236845_(in -> in.m_130267_()));
    }
}
