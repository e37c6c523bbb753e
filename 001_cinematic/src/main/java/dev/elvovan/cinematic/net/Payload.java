/*
 * The serialization method shared by every message registered in Network.
 */
package dev.elvovan.cinematic.net;

import net.minecraft.network.FriendlyByteBuf;

public interface Payload {

    void write(FriendlyByteBuf buf);
}
