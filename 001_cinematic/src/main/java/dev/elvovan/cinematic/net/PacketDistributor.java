/*
 * Static helpers around Fabric networking. Every server-side send goes through sendToPlayer, which
 * checks canSend against the payload's type. sendToServer sends without any such check.
 */
package dev.elvovan.cinematic.net;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1923;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

/** Payload sending helpers; players that can't receive a payload are skipped. */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayer(class_3222 player, class_8710 payload) {
        if (ServerPlayNetworking.canSend(player, payload.method_56479())) ServerPlayNetworking.send(player, payload);
    }

    public static void sendToPlayersTrackingChunk(class_3218 level, class_1923 pos, class_8710 payload) {
        for (class_3222 player : PlayerLookup.tracking(level, pos)) sendToPlayer(player, payload);
    }

    public static void sendToPlayersTrackingEntityAndSelf(class_3222 entity, class_8710 payload) {
        sendToPlayer(entity, payload);
        // The entity gets the payload directly first. Then each player that PlayerLookup reports
        // as tracking it gets it, and each of those sends still passes the canSend check.
        for (class_3222 player : PlayerLookup.tracking(entity)) sendToPlayer(player, payload);
    }

    public static void sendToServer(class_8710 payload) {
        ClientPlayNetworking.send(payload);
    }
}
