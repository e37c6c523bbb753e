package dev.elvovan.cinematic.mixin;

import dev.elvovan.cinematic.ClientBridge;
import dev.elvovan.cinematic.client.Scene;

import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_746.class)
public abstract class LocalPlayerMixin {

    /** Lets the scene steer the player at the end of each tick. */
    @Inject(method = "method_5773", at = @At("TAIL"))
    private void cinematic$steer(CallbackInfo ci) {
        Scene.steer((class_746) (Object) this);
    }

    /** Cancels a single swing whenever ClientBridge has flagged one to be swallowed. */
    @Inject(method = "method_6104", at = @At("HEAD"), cancellable = true)
    private void cinematic$noSwingIntoScene(CallbackInfo ci) {
        // The flag is cleared before cancelling, so only one swing is dropped for each time it is
        // set.
        if (ClientBridge.swallowSwing) {
            ClientBridge.swallowSwing = false;
            ci.cancel();
        }
    }
}
