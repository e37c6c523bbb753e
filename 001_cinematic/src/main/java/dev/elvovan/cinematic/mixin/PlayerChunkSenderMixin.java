/*
 * Runs at the TAIL of the static chunk-sending method, so station events see each chunk only after
 * that method's own work.
 */
package dev.elvovan.cinematic.mixin;

import dev.elvovan.cinematic.station.StationEvents;

import net.minecraft.class_2818;
import net.minecraft.class_3218;
import net.minecraft.class_3244;
import net.minecraft.class_8608;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Tells the station events whenever a chunk has been sent to a player. */
@Mixin(class_8608.class)
public abstract class PlayerChunkSenderMixin {
    @Inject(method = "method_52388", at = @At("TAIL"))
    private static void cinematic$sent(class_3244 handler, class_3218 level, class_2818 chunk, CallbackInfo ci) {
        // Only the handler's field_14140 is forwarded, with the level and the chunk.
        StationEvents.chunkSent(handler.field_14140, level, chunk);
    }
}
