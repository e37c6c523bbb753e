package dev.elvovan.cinematic.mixin;

import dev.elvovan.cinematic.ClientBridge;
import dev.elvovan.cinematic.client.BookPages;
import dev.elvovan.cinematic.client.CinematicClient;
import dev.elvovan.cinematic.client.Scene;

import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Client hooks: book pages can take over the main render target, scenes
 *  advance every frame, and screen changes pass through the cinematic client
 *  first. While a scene plays, using, attacking and breaking are blocked. */
@Mixin(class_310.class)
public abstract class MinecraftMixin {

    /**
     * While a book page is being painted, the main render target is swapped for the page's target,
     * so anything drawing to the main target draws onto the page instead.
     */
    @Inject(method = "method_1522", at = @At("HEAD"), cancellable = true)
    private void cinematic$pageTarget(CallbackInfoReturnable<class_276> cir) {
        class_276 page = BookPages.paintingTarget;
        if (page != null) cir.setReturnValue(page);
    }

    /**
     * Runs just before the game renderer call in each frame, so scene state is advanced before
     * that frame is drawn.
     */
    @Inject(method = "method_1523", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_757;method_3192(Lnet/minecraft/class_9779;Z)V"))
    private void cinematic$frame(CallbackInfo ci) {
        Scene.frame();
    }

    /**
     * The cinematic client sees every screen change first; when it returns true the change is
     * dropped and the current screen stays.
     */
    @Inject(method = "method_1507", at = @At("HEAD"), cancellable = true)
    private void cinematic$screen(class_437 next, CallbackInfo ci) {
        if (CinematicClient.screenOpening(next)) ci.cancel();
    }

    /** No item use while a scene plays. */
    @Inject(method = "method_1583", at = @At("HEAD"), cancellable = true)
    private void cinematic$use(CallbackInfo ci) {
        if (Scene.active()) ci.cancel();
    }

    /** Clear the swing latch once item use has been handled. */
    @Inject(method = "method_1583", at = @At("RETURN"))
    private void cinematic$used(CallbackInfo ci) {
        // Runs on every return from item use, including the cancelled path, so the latch is
        // cleared even while a scene blocks use.
        ClientBridge.swallowSwing = false;
    }

    /** The swing latch never outlives a tick. */
    @Inject(method = "method_1574", at = @At("HEAD"))
    private void cinematic$tick(CallbackInfo ci) {
        ClientBridge.swallowSwing = false;
    }

    /** No attacking while a scene plays. */
    @Inject(method = "method_1536", at = @At("HEAD"), cancellable = true)
    private void cinematic$attack(CallbackInfoReturnable<Boolean> cir) {
        // Returning false reports that no attack happened.
        if (Scene.active()) cir.setReturnValue(false);
    }

    /** No block breaking while a scene plays. */
    @Inject(method = "method_1590", at = @At("HEAD"), cancellable = true)
    private void cinematic$break(CallbackInfo ci) {
        if (Scene.active()) ci.cancel();
    }
}
