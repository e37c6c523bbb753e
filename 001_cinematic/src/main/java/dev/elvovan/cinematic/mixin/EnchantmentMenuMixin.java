/*
 * Runs EnchantActions.onEnchant for a class_3222 player once class_1718.method_7604 has returned,
 * but only when that call reports success.
 */
package dev.elvovan.cinematic.mixin;

import dev.elvovan.cinematic.enchant.EnchantActions;

import net.minecraft.class_1657;
import net.minecraft.class_1718;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1718.class)
public abstract class EnchantmentMenuMixin {

    /**
     * RETURN lets the handler read the value the target is about to return; the value is only read
     * here, never replaced.
     */
    @Inject(method = "method_7604", at = @At("RETURN"))
    private void cinematic$enchanted(class_1657 player, int button, CallbackInfoReturnable<Boolean> cir) {
        // A false result is skipped, and so is any class_1657 that is not a class_3222.
        if (cir.getReturnValue() && player instanceof class_3222 serverPlayer) {
            EnchantActions.onEnchant(serverPlayer);
        }
    }
}
