package dev.elvovan.cinematic.net;

import dev.elvovan.cinematic.Cinematic;
import dev.elvovan.cinematic.station.StationKind;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;

/**
 * § S→C. The recipe results to choose from at one station, and which of them
 * is selected.
 */
public record RecipeChoicePayload(
    BlockPos pos, StationKind kind, List<ItemStack> results, int selected
) implements CustomPacketPayload {
    public static final Type<RecipeChoicePayload> TYPE =
        new Type<>(Cinematic.id("recipe_choices"));

    /**
     * Encoder and decoder must keep the same field order: position, enum, list, varint. Reordering
     * either side shifts every later field.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RecipeChoicePayload> CODEC =
        StreamCodec.of((buffer, payload) -> {
            buffer.writeBlockPos(payload.pos);
            // writeEnum sends the ordinal, so both sides need the same StationKind constant order.
            buffer.writeEnum(payload.kind);
            // The optional-list codec also accepts empty stacks inside the list.
            ItemStack.OPTIONAL_LIST_STREAM_CODEC.encode(buffer, payload.results);
            // As a varint, an index from 0 to 127 takes a single byte.
            buffer.writeVarInt(payload.selected);
        }, buffer -> new RecipeChoicePayload(buffer.readBlockPos(),
            buffer.readEnum(StationKind.class),
            ItemStack.OPTIONAL_LIST_STREAM_CODEC.decode(buffer),
            buffer.readVarInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
