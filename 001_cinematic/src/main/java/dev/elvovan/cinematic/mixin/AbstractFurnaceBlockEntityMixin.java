/*
 * Gives every furnace-type block entity an int fingerprint through FurnaceWatch.Fingerprinted and
 * calls FurnaceWatch.afterTick when serverTick returns, so the watch sees each tick's final slot
 * contents.
 */
package dev.elvovan.cinematic.mixin;

import dev.elvovan.cinematic.furnace.FurnaceWatch;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tells the client when a cooker's contents change.
 */
@Mixin(AbstractFurnaceBlockEntity.class)
public abstract class AbstractFurnaceBlockEntityMixin implements FurnaceWatch.Fingerprinted {

    /**
     * Holds the last contents fingerprint that was sent. It starts at 0, so the first tick whose
     * fingerprint differs from 0 sends a snapshot.
     */
    @Unique
    private int cinematic$fingerprint;

    @Override
    public int cinematic$fingerprint() {
        return cinematic$fingerprint;
    }

    @Override
    public void cinematic$setFingerprint(int value) {
        cinematic$fingerprint = value;
    }

    /**
     * Injecting at RETURN means the check runs only after the tick has finished moving items
     * between slots.
     */
    @Inject(method = "serverTick", at = @At("RETURN"))
    private static void cinematic$watch(Level level, BlockPos pos, BlockState state,
                                        AbstractFurnaceBlockEntity furnace, CallbackInfo ci) {
        FurnaceWatch.afterTick(level, pos, state, furnace);
    }
}
