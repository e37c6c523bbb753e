/*
 * Gives the brewing stand block entity an int fingerprint through BrewingWatch.Fingerprinted and
 * calls BrewingWatch.afterTick at the end of every server tick of the stand.
 */
package dev.elvovan.cinematic.mixin;

import dev.elvovan.cinematic.brewing.BrewingWatch;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs the brewing stand watch after every server tick.
 */
@Mixin(BrewingStandBlockEntity.class)
public abstract class BrewingStandBlockEntityMixin extends BaseContainerBlockEntity
        implements BrewingWatch.Fingerprinted {

    /**
     * Per-stand storage behind the Fingerprinted accessors below. It starts at 0 until
     * BrewingWatch stores a value.
     */
    @Unique
    private int cinematic$fingerprint;

    /**
     * Needed only so the class compiles against BaseContainerBlockEntity, which has no no-argument
     * constructor. Mixin merges this class into the stand instead of creating instances of it.
     */
    protected BrewingStandBlockEntityMixin(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public int cinematic$fingerprint() {
        return cinematic$fingerprint;
    }

    @Override
    public void cinematic$setFingerprint(int value) {
        cinematic$fingerprint = value;
    }

    /**
     * Injecting at RETURN hands BrewingWatch the stand as it is once the tick's brewing work is
     * done.
     */
    @Inject(method = "serverTick", at = @At("RETURN"))
    private static void cinematic$watch(Level level, BlockPos pos, BlockState state,
                                        BrewingStandBlockEntity stand, CallbackInfo ci) {
        BrewingWatch.afterTick(level, pos, state, stand);
    }
}
