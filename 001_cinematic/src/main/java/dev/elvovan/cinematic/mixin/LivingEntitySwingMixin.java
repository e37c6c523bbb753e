package dev.elvovan.cinematic.mixin;

import dev.elvovan.cinematic.ClientBridge;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The check sits in LivingEntity because swing is declared there; only the local player is
 * affected.
 */
@Mixin(LivingEntity.class)
abstract class LivingEntitySwingMixin {
    /**
     * Swallow one arm swing of the local player when ClientBridge.swallowSwing
     * is set, clearing the flag again.
     */
    @Inject(method = "swing", at = @At("HEAD"), cancellable = true)
    private void cinematic$noSwing(CallbackInfo ci) {
        // The flag is one-shot: it is cleared here, so only the next swing is swallowed and later
        // ones play normally.
        if ((Object) this instanceof LocalPlayer && ClientBridge.swallowSwing) {
            ClientBridge.swallowSwing = false;
            ci.cancel();
        }
    }
}
