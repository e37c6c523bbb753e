/*
 * Two injections into the player renderer. A constructor hook registers a PropLayer on the
 * renderer itself. A return hook changes the vector returned by method_23206 only when
 * ClientPayloads places the render state's field_53528 at a campfire station.
 */
package dev.elvovan.cinematic.mixin;

import dev.elvovan.cinematic.client.ClientPayloads;
import dev.elvovan.cinematic.client.PropLayer;
import dev.elvovan.cinematic.station.StationKind;

import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_243;
import net.minecraft.class_3883;
import net.minecraft.class_5617;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Adds the prop layer to every player renderer and lowers players sitting at
 *  a campfire. */
@Mixin(class_1007.class)
public abstract class PlayerRendererMixin {

    /**
     * TAIL means the layer is added after the constructor has finished. The cast through Object
     * lets the mixin call method_4046 on itself as the target class.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void cinematic$layer(class_5617.class_5618 context, boolean slim, CallbackInfo ci) {
        ((class_1007) (Object) this).method_4046(new PropLayer((class_3883) (class_1007) (Object) this));
    }

    /** A player at a campfire is rendered lower so they read as seated. */
    @Inject(method = "method_23206(Lnet/minecraft/class_10055;)Lnet/minecraft/class_243;", at = @At("RETURN"), cancellable = true)
    private void cinematic$sit(class_10055 player, CallbackInfoReturnable<class_243> cir) {
        if (ClientPayloads.atStation(player.field_53528) == StationKind.CAMPFIRE) {
            // method_1031 adds the offsets to the returned vector, so (0, 0, 0) becomes (0, -0.62,
            // 0). Any other station kind leaves the vector unchanged.
            cir.setReturnValue(cir.getReturnValue().method_1031(0.0, -0.62, 0.0));
        }
    }
}
