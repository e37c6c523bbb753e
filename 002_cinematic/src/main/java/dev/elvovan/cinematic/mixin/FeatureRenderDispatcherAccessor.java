package dev.elvovan.cinematic.mixin;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor for {@link FeatureRenderDispatcher} private fields.
 * <ul>
 *   <li>{@code submitNodeStorage} — made mutable so it can be replaced.</li>
 *   <li>{@code bufferSource} — the dispatcher's
 *       {@link net.minecraft.client.renderer.MultiBufferSource.BufferSource}.</li>
 * </ul>
 */
@Mixin(FeatureRenderDispatcher.class)
public interface FeatureRenderDispatcherAccessor {
    @Mutable
    @Accessor("submitNodeStorage")
    void cinematic$setSubmitNodeStorage(SubmitNodeStorage storage);

    /**
     * Read-only accessor; returns the dispatcher's own buffer source instance.
     */
    @Accessor("bufferSource")
    MultiBufferSource.BufferSource cinematic$getBufferSource();
}
