/*
 * Changes two class_757 methods while Scene.active() is true. The float returned by method_3196 is
 * replaced with CameraRig.fov of it when roomFov is set, and method_3172 is cancelled before it
 * runs. With no scene active, both methods behave unchanged.
 */
package dev.elvovan.cinematic.mixin;

import dev.elvovan.cinematic.client.CameraRig;
import dev.elvovan.cinematic.client.Scene;

import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_757.class)
public abstract class GameRendererMixin {

    /**
     * cancellable is required because the handler calls setReturnValue.
     */
    @Inject(method = "method_3196", at = @At("RETURN"), cancellable = true)
    private void cinematic$fov(class_4184 camera, float partialTick, boolean roomFov, CallbackInfoReturnable<Float> cir) {
        // When roomFov is false, the original value passes through even during a scene.
        if (Scene.active() && roomFov) {
            // CameraRig.fov receives the original float widened to double, and its result is
            // narrowed back to float.
            cir.setReturnValue((float) CameraRig.fov(cir.getReturnValue()));
        }
    }

    /** No hand is rendered while a scene is active. */
    @Inject(method = "method_3172", at = @At("HEAD"), cancellable = true)
    private void cinematic$hands(CallbackInfo ci) {
        if (Scene.active()) {
            ci.cancel();
        }
    }
}
