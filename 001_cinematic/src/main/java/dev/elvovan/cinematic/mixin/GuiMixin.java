/*
 * Cancels each listed class_329 method at its start whenever Scene.active() is true, and leaves
 * them untouched otherwise.
 */
package dev.elvovan.cinematic.mixin;

import dev.elvovan.cinematic.client.Scene;

import net.minecraft.class_329;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hides these HUD parts while a scene is active. */
@Mixin(class_329.class)
public abstract class GuiMixin {

    /**
     * All eleven targets share one handler that takes only a CallbackInfo, so it fits them
     * whatever their parameters; renderExperienceLevel is named as it stands, unlike the others.
     */
    @Inject(method = {
                "method_1736", "method_55805", "method_1765", "method_55798", "method_55800",
                "method_55801", "renderExperienceLevel", "method_1749", "method_55803", "method_1766",
                "method_55799"},
            at = @At("HEAD"), cancellable = true)
    private void cinematic$hide(CallbackInfo ci) {
        // Cancelling at HEAD skips the entire method body.
        if (Scene.active()) ci.cancel();
    }
}
