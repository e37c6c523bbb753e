package dev.elvovan.cinematic.mixin;

import dev.elvovan.cinematic.client.KneeLayer;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_572;
import net.minecraft.class_742;
import net.minecraft.class_970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While a player sits (see {@link KneeLayer#sitting}), the leg and feet armor pieces hide one
 * model part after vanilla has set the part visibility for the slot.
 */
@Mixin(class_970.class)
public abstract class HumanoidArmorLayerMixin {
	/**
	 * Runs just after method_4170 has set which parts show for this slot; injecting earlier would
	 * let vanilla turn the part back on.
	 */
	@Inject(method = "method_4169", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_970;method_4170(Lnet/minecraft/class_572;Lnet/minecraft/class_1304;)V", shift = At.Shift.AFTER))
	private void cinematic$hideStraightArmor(class_4587 pose, class_4597 buffer, class_1309 entity, class_1304 slot, int light, class_572<?> model, CallbackInfo ci) {
		// Only the leg and feet slots, only for class_742 players, and only while KneeLayer
		// reports them sitting.
		if ((slot == class_1304.field_6172 || slot == class_1304.field_6166) && entity instanceof class_742 player && KneeLayer.sitting(player)) {
			// Hides the part for this slot's draw only; method_4170 sets visibility again on the
			// next call.
			model.field_3392.field_3665 = false;
		}
	}
}
