/*
 * Stops first-person hand and held-item rendering on the local client whenever Scene reports an
 * active scene.
 */
package dev.elvovan.cinematic.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.elvovan.cinematic.client.Scene;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hides the local player's first-person hands while a scene is active. */
@Mixin(ItemInHandRenderer.class)
public abstract class FirstPersonHandsMixin {

    @Inject(method = "renderHandsWithItems", at = @At("HEAD"), cancellable = true)
    private void cinematic$hideHands(float partialTick, PoseStack pose, MultiBufferSource.BufferSource buffers,
                                     LocalPlayer player, int light, CallbackInfo ci) {
        // Cancelling at HEAD skips the whole method, so neither arm nor held item is drawn for
        // that frame. Rendering resumes on the next frame once the scene ends.
        if (Scene.active()) ci.cancel();
    }
}
