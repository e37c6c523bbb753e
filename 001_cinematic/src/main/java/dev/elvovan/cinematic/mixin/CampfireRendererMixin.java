package dev.elvovan.cinematic.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.elvovan.cinematic.client.StationDisplayLayouts;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.CampfireRenderer;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Draws the campfire's food by the campfire layout instead of vanilla's four fixed spots. */
@Mixin(CampfireRenderer.class)
public abstract class CampfireRendererMixin {

    /**
     * This runs at HEAD, so none of vanilla's render has run and no vanilla push surrounds the
     * layout drawing. Cancelling skips vanilla's whole body, and with it the four fixed spots.
     */
    @Inject(method = "render(Lnet/minecraft/world/level/block/entity/CampfireBlockEntity;FLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;II)V",
            at = @At("HEAD"), cancellable = true)
    private void cinematic$layoutFood(CampfireBlockEntity fire, float partialTick, PoseStack pose,
                                      MultiBufferSource buffers, int light, int overlay, CallbackInfo ci) {
        // Vanilla draws the food only when the layout path has not.
        if (StationDisplayLayouts.campfire(fire, pose, buffers, light)) ci.cancel();
    }
}
