/*
 * An empty close signal: write adds no bytes and read consumes none, so the message type alone
 * triggers ClientPayloads.close.
 */
package dev.elvovan.cinematic.net;

import net.minecraft.network.FriendlyByteBuf;

public record SessionClosePayload() implements Payload {

    @Override
    public void write(FriendlyByteBuf buf) {
    }

    public static SessionClosePayload read(FriendlyByteBuf buf) {
        return new SessionClosePayload();
    }
}
