package dev.elvovan.cinematic.mixin;

import dev.elvovan.cinematic.client.SceneRenderer;

import net.minecraft.class_11684;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lets the scene renderer draw once the dispatcher has rendered its features. */
@Mixin(class_11684.class)
public abstract class FeatureRenderDispatcherMixin {

    /**
     * Runs at the tail, so scene drawing sits on top of every feature the dispatcher has already
     * submitted.
     */
    @Inject(method = "method_73002", at = @At("TAIL"))
    private void cinematic$scene(CallbackInfo ci) {
        SceneRenderer.afterFeatures();
    }
}
