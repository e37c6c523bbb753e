/*
 * Adjusts the armor model that HumanoidArmorLayer picks for leg and foot pieces. The right leg is
 * shown only when KneeLayer does not report the rendered player's id as sitting.
 */
package dev.elvovan.cinematic.mixin;

import dev.elvovan.cinematic.client.KneeLayer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.EquipmentSlot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Hides the right leg of the leggings and boots models while the player is
 *  sitting, and shows it again otherwise. */
@Mixin(HumanoidArmorLayer.class)
public abstract class CampfireArmorMixin {

    /**
     * Runs after the original method has chosen the model, so the flag is set on the very instance
     * that will be drawn.
     */
    @Inject(
        method = "getArmorModel",
        at = @At("RETURN")
    )
    private void cinematic$hideStraightArmor(HumanoidRenderState state, EquipmentSlot slot,
        CallbackInfoReturnable<HumanoidModel<?>> cir) {
        // Head and chest pieces keep their model untouched.
        if (slot != EquipmentSlot.LEGS && slot != EquipmentSlot.FEET) return;
        if (!(state instanceof AvatarRenderState player)) return;
        // Set both ways on every call, so a leg hidden while sitting shows again on the next
        // render once the player stands.
        cir.getReturnValue().rightLeg.visible = !KneeLayer.sitting(player.id);
    }
}
