/*
 * Tells the client, through ClientPayloads.menuFx, to play a cue at a station for one entity, with
 * a variant number, a list of items and a result stack.
 */
package dev.elvovan.cinematic.net;

import dev.elvovan.cinematic.station.StationKind;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

public record MenuFxPayload(BlockPos pos, StationKind kind, int entityId, Cue cue, int variant,
        List<ItemStack> items, ItemStack result) implements Payload {

    /**
     * Written and read as an enum, so both sides must share this constant list in the same order.
     */
    public enum Cue { BEAT, MOVE, PULL, PUT, READ, READ_END }

    @Override
    public void write(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.m_130068_(kind);
        buf.m_130130_(entityId);
        buf.m_130068_(cue);
        buf.m_130130_(variant);
        buf.m_236828_(items, (out, value) -> out.m_130055_(value));
        // The result stack goes last, after the collection, and read takes it last too.
        buf.m_130055_(result);
    }

    public static MenuFxPayload read(FriendlyByteBuf buf) {
        return new MenuFxPayload(
            buf.m_130135_(),
            buf.m_130066_(StationKind.class),
            buf.m_130242_(),
            buf.m_130066_(Cue.class),
            buf.m_130242_(),
            buf.m_236845_(in -> in.m_130267_()),
            buf.m_130267_());
    }

    /**
     * Builds a bare BEAT cue: variant 0, an empty immutable list and ItemStack.f_41583_ as the
     * result, so callers need only position, kind and entity.
     */
    public static MenuFxPayload beat(BlockPos pos, StationKind kind, int entityId) {
        return new MenuFxPayload(pos, kind, entityId, Cue.BEAT, 0, List.of(), ItemStack.f_41583_);
    }
}
