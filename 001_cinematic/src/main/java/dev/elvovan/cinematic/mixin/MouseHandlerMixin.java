package dev.elvovan.cinematic.mixin;

import dev.elvovan.cinematic.client.Scene;

import net.minecraft.client.MouseHandler;
import net.minecraft.util.SmoothDouble;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Discards mouse-look input while a scene is active.
 *
 * Before the player is turned, the accumulated mouse deltas are zeroed and the
 * smoothing accumulators reset, so the view belongs to the scene.
 */
@Mixin(MouseHandler.class)
public abstract class MouseHandlerMixin {

    @Shadow private double f_91516_;
    @Shadow private double f_91517_;
    @Shadow @Final private SmoothDouble f_91514_;
    @Shadow @Final private SmoothDouble f_91515_;

    @Inject(method = "turnPlayer", at = @At("HEAD"))
    private void cinematic$sceneHoldsTheView(CallbackInfo ci) {
        // Zeroing the deltas and resetting the smoothers at HEAD means mouse movement made during
        // a scene is discarded. It doesn't build up and jolt the view when the scene ends.
        if (Scene.active()) {
            f_91516_ = 0;
            f_91517_ = 0;
            f_91514_.m_14236_();
            f_91515_.m_14236_();
        }
    }
}
