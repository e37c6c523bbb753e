/*
 * Sends a block position with its list of item stacks to the client, where Network hands it to
 * ClientBrewing.apply.
 */
package dev.elvovan.cinematic.net;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

public record BrewingContentsPayload(BlockPos pos, List<ItemStack> items) implements Payload {

    @Override
    public void write(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.m_236828_(items, (out, value) -> out.m_130055_(value));
    }

    public static BrewingContentsPayload read(FriendlyByteBuf buf) {
        // The position is read before the collection, matching write, since the two sides share no
        // other framing.
        return new BrewingContentsPayload(buf.m_130135_(), buf.m_236845_(in -> in.m_130267_()));
    }
}
