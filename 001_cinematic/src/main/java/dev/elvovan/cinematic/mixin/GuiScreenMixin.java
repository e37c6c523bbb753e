/*
 * Hooks into Minecraft's screen switching so that CinematicClient can veto a screen change before
 * vanilla applies it.
 */
package dev.elvovan.cinematic.mixin;

import dev.elvovan.cinematic.client.CinematicClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets the cinematic client stop a screen from opening.
 */
@Mixin(Minecraft.class)
abstract class GuiScreenMixin {

    /**
     * Injecting at HEAD means the check runs before any vanilla screen handling, and cancelling
     * skips the whole method, so the current screen stays.
     */
    @Inject(method = "setScreen", at = @At("HEAD"), cancellable = true)
    private void cinematic$screen(Screen screen, CallbackInfo callback) {
        if (CinematicClient.screenOpening(screen)) {
            callback.cancel();
        }
    }
}
