/*
 * The client's only message to the server, naming a station position and kind, an action, and its
 * index, button, shift and side arguments; Network passes it with the sender to Sessions.handle.
 */
package dev.elvovan.cinematic.net;

import dev.elvovan.cinematic.station.StationKind;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

public record StationActionPayload(BlockPos pos, StationKind kind, Action action, int index,
        int button, boolean shift, int side) implements Payload {

    /**
     * Sent as an enum, so client and server need these constants in the same order.
     */
    public enum Action { BEGIN, CLICK, PAINT, CRAFT, LEAVE, WINDOW, PLACE, SPREAD, QUICK }

    @Override
    public void write(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.m_130068_(kind);
        buf.m_130068_(action);
        buf.m_130130_(index);
        // button and side travel as single bytes, and readByte returns them signed, so 200 arrives
        // as -56; only values from -128 to 127 survive intact.
        buf.writeByte(button);
        buf.writeBoolean(shift);
        buf.writeByte(side);
    }

    public static StationActionPayload read(FriendlyByteBuf buf) {
        return new StationActionPayload(
            buf.m_130135_(), buf.m_130066_(StationKind.class), buf.m_130066_(Action.class),
            buf.m_130242_(), buf.readByte(), buf.readBoolean(), buf.readByte());
    }

    /**
     * Fills index, button and side with 0 and shift with false, for actions that need only
     * position, kind and action.
     */
    public static StationActionPayload of(BlockPos pos, StationKind kind, Action action) {
        return new StationActionPayload(pos, kind, action, 0, 0, false, 0);
    }
}
