/*
 * Runs at HEAD of the server level's neighbour method, before the method's own work. Only the
 * level and the position are forwarded; the source block argument is dropped.
 */
package dev.elvovan.cinematic.mixin;

import dev.elvovan.cinematic.station.StationEvents;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Passes neighbour updates on to the station events. */
@Mixin(class_3218.class)
public abstract class ServerLevelMixin {
    @Inject(method = "method_8408(Lnet/minecraft/class_2338;Lnet/minecraft/class_2248;)V", at = @At("HEAD"))
    private void cinematic$neighbours(class_2338 pos, class_2248 source, CallbackInfo ci) {
        StationEvents.neighbourNotify((class_3218) (Object) this, pos);
    }
}
