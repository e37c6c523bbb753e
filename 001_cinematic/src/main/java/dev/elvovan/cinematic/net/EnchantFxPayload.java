/*
 * Names a block position and an entity id so the client, through ClientPayloads.enchantFx, can
 * play an effect there.
 */
package dev.elvovan.cinematic.net;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

public record EnchantFxPayload(BlockPos pos, int entityId) implements Payload {

    @Override
    public void write(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.m_130130_(entityId);
    }

    public static EnchantFxPayload read(FriendlyByteBuf buf) {
        return new EnchantFxPayload(buf.m_130135_(), buf.m_130242_());
    }
}
