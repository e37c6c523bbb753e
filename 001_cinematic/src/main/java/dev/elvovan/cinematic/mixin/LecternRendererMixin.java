package dev.elvovan.cinematic.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.elvovan.cinematic.client.LecternStation;
import dev.elvovan.cinematic.client.StationDisplayLayouts;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.LecternRenderer;
import net.minecraft.world.level.block.entity.LecternBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Moves the lectern's book to the lectern layout, or leaves it to the scene that draws it. */
@Mixin(LecternRenderer.class)
public abstract class LecternRendererMixin {

    /**
     * This HEAD hook runs before the pushPose hook below. Cancelling returns before pushPose, so
     * the move never runs for a book the scene draws.
     */
    @Inject(method = "render(Lnet/minecraft/world/level/block/entity/LecternBlockEntity;FLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;II)V",
            at = @At("HEAD"), cancellable = true)
    private void cinematic$sceneBook(LecternBlockEntity lectern, float partialTick, PoseStack pose,
                                     MultiBufferSource buffers, int light, int overlay, CallbackInfo ci) {
        // While the scene draws the book (open, or being taken), vanilla's would be a second copy.
        if (LecternStation.drawsBookAt(lectern.m_58899_())) ci.cancel();
    }

    /** Runs inside vanilla's own push, so the move is undone by its pop. */
    @Inject(method = "render(Lnet/minecraft/world/level/block/entity/LecternBlockEntity;FLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;II)V",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;pushPose()V", shift = At.Shift.AFTER))
    private void cinematic$moveBook(LecternBlockEntity lectern, float partialTick, PoseStack pose,
                                    MultiBufferSource buffers, int light, int overlay, CallbackInfo ci) {
        // Without the custom layout, vanilla's own placement stands untouched.
        if (StationDisplayLayouts.customLectern()) StationDisplayLayouts.lectern(lectern, pose);
    }
}
