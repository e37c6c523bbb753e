/*
 * Carries an entity id, an optional block position and a station kind from server to client, where
 * Network routes it to ClientPayloads.atStation.
 */
package dev.elvovan.cinematic.net;

import dev.elvovan.cinematic.station.StationKind;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

public record AtStationPayload(int entityId, Optional<BlockPos> pos, StationKind kind) implements Payload {

    @Override
    public void write(FriendlyByteBuf buf) {
        buf.m_130130_(entityId);
        buf.m_236835_(pos, (out, value) -> out.m_130064_(value));
        buf.m_130068_(kind);
    }

    public static AtStationPayload read(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the reads consume the buffer in
        // the order write produced it: id, optional position, kind.
        return new AtStationPayload(buf.m_130242_(), buf.m_236860_(in -> in.m_130135_()), buf.m_130066_(StationKind.class));
    }
}
