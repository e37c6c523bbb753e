/*
 * A payload carrying a reset flag and a list of recipe holders. send returns at once if the client
 * can't receive this type. Otherwise it keeps only holders whose comp_1933 is a class_3955, sends
 * one empty reset payload, then sends that list in slices of up to 32.
 */
package dev.elvovan.cinematic.net;

import dev.elvovan.cinematic.Cinematic;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_3955;
import net.minecraft.class_8710;
import net.minecraft.class_8786;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Sends the server's crafting recipes to a client: a reset first, then the
 *  recipes in batches. */
public record RecipeSyncPayload(boolean reset, List<class_8786<?>> recipes) implements class_8710 {
    public static final class_8710.class_9154<RecipeSyncPayload> TYPE = new class_8710.class_9154(Cinematic.id("crafting_reference"));
    /**
     * The codec writes reset first, then the recipe list, matching the record's component order.
     */
    public static final class_9139<class_9129, RecipeSyncPayload> CODEC = class_9139.method_56435(class_9135.field_48547, RecipeSyncPayload::reset, class_8786.field_48357.method_56433(class_9135.method_56363()), RecipeSyncPayload::recipes, RecipeSyncPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    public static void send(class_3222 player) {
        if (!ServerPlayNetworking.canSend(player, TYPE)) return;
        List<class_8786<?>> shaped = player.method_51469().method_64577().method_8126().stream().filter(h -> h.comp_1933() instanceof class_3955).toList();
        PacketDistributor.sendToPlayer(player, new RecipeSyncPayload(true, List.of()));
        int batch = 32;
        // Example: 70 recipes go as slices [0,32), [32,64) and [64,70). With none, only the reset
        // payload is sent.
        for (int i = 0; i < shaped.size(); i += batch)
            PacketDistributor.sendToPlayer(player, new RecipeSyncPayload(false, shaped.subList(i, Math.min(i + batch, shaped.size()))));
    }
}
