/*
 * Appends a call to Scene.movementInput at the end of class_743.method_3129, passing in the same
 * instance that was just updated.
 */
package dev.elvovan.cinematic.mixin;

import dev.elvovan.cinematic.client.Scene;

import net.minecraft.class_743;
import net.minecraft.class_744;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lets the scene adjust movement input after the keyboard has been read. */
@Mixin(class_743.class)
public abstract class KeyboardInputMixin {

    /**
     * At TAIL, Scene sees the values method_3129 has just set and can overwrite them before
     * anything else reads them.
     */
    @Inject(method = "method_3129", at = @At("TAIL"))
    private void cinematic$input(CallbackInfo ci) {
        // The cast through Object lets this mixin's own instance be handed on as the class_744 it
        // really is at runtime.
        Scene.movementInput((class_744) (Object) this);
    }
}
