/*
 * Defines an empty custom payload whose arrival alone is the message. It is keyed by the
 * protocol_14 id in the mod's namespace.
 */
package dev.elvovan.cinematic.net;

import dev.elvovan.cinematic.Cinematic;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Protocol hello. Carries no data; it is registered in both directions.
 */
public record ProtocolPayload() implements CustomPacketPayload {
    public static final Type<ProtocolPayload> TYPE = new Type<>(Cinematic.id("protocol_14"));
    /**
     * StreamCodec.unit writes no bytes and always decodes to the single instance given here.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ProtocolPayload> CODEC = StreamCodec.unit(new ProtocolPayload());

    @Override public Type<ProtocolPayload> type() { return TYPE; }
}
