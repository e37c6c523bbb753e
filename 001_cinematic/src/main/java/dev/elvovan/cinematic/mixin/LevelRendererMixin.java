/*
 * Brackets class_761.method_22710 with SceneRenderer calls. beginLevel receives the camera and the
 * view and projection matrices at the start, and endLevel runs when the method returns, so
 * SceneRenderer's per-level work sits between the two. It also cancels method_62210 before it runs
 * while Scene.active() is true.
 */
package dev.elvovan.cinematic.mixin;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import dev.elvovan.cinematic.client.Scene;
import dev.elvovan.cinematic.client.SceneRenderer;

import net.minecraft.class_4184;
import net.minecraft.class_761;
import net.minecraft.class_9779;
import net.minecraft.class_9922;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_761.class)
public abstract class LevelRendererMixin {

    /**
     * The handler lists the target's parameters in order so HEAD can pass them in; only camera,
     * view and projection are used, and projection2 and the rest are ignored.
     */
    @Inject(method = "method_22710", at = @At("HEAD"))
    private void cinematic$begin(class_9922 allocator, class_9779 deltaTracker, boolean renderedOutline,
                                 class_4184 camera, Matrix4f view, Matrix4f projection, Matrix4f projection2,
                                 GpuBufferSlice fogBuffer, Vector4f fogColor, boolean renderSky, CallbackInfo ci) {
        SceneRenderer.beginLevel(camera, view, projection);
    }

    /**
     * RETURN fires at each normal return of method_22710, so endLevel is not reached if the method
     * exits by throwing.
     */
    @Inject(method = "method_22710", at = @At("RETURN"))
    private void cinematic$end(CallbackInfo ci) {
        SceneRenderer.endLevel();
    }

    /** No outline is rendered while a scene is active. */
    @Inject(method = "method_62210", at = @At("HEAD"), cancellable = true)
    private void cinematic$noOutline(CallbackInfo ci) {
        // With no scene active, method_62210 runs unchanged.
        if (Scene.active()) ci.cancel();
    }
}
