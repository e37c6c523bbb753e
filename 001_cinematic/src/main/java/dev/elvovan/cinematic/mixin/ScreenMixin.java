/*
 * Injects at the TAIL of the screen's two-int init method, so Showcase gets each screen after that
 * method has run.
 */
package dev.elvovan.cinematic.mixin;

import dev.elvovan.cinematic.client.Showcase;

import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hands every screen to the showcase once it has been initialised. */
@Mixin(class_437.class)
public abstract class ScreenMixin {
    /**
     * The full descriptor pins the (int, int) overload.
     */
    @Inject(method = "method_25423(II)V", at = @At("TAIL"))
    private void cinematic$initialized(int width, int height, CallbackInfo ci) {
        Showcase.onScreen((class_437) (Object) this);
    }
}
