/*
 * Pushes one item stack plus two integers, lapis and side, for a block position to the client's
 * ClientPayloads.enchantDisplay.
 */
package dev.elvovan.cinematic.net;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

public record EnchantDisplayPayload(BlockPos pos, ItemStack item, int lapis, int side) implements Payload {

    @Override
    public void write(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.m_130055_(item);
        buf.m_130130_(lapis);
        buf.m_130130_(side);
    }

    public static EnchantDisplayPayload read(FriendlyByteBuf buf) {
        // Field order must mirror write: position, stack, lapis, then side.
        return new EnchantDisplayPayload(buf.m_130135_(), buf.m_130267_(), buf.m_130242_(), buf.m_130242_());
    }
}
