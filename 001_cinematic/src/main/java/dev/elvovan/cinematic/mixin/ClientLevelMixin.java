/*
 * Hooks the start of method_8525 on class_638 so that CinematicClient.clear() runs on every call,
 * before that method's own body.
 */
package dev.elvovan.cinematic.mixin;

import dev.elvovan.cinematic.client.CinematicClient;

import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Clears the client's cinematic state when the level goes away. */
@Mixin(class_638.class)
public abstract class ClientLevelMixin {

    /**
     * HEAD runs the handler before any of the target's code, and nothing is cancelled, so the
     * target always goes on to run normally afterwards.
     */
    @Inject(method = "method_8525", at = @At("HEAD"))
    private void cinematic$unload(CallbackInfo ci) {
        CinematicClient.clear();
    }
}
