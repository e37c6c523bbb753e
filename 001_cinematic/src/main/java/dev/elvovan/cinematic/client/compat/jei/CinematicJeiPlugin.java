package dev.elvovan.cinematic.client.compat.jei;

import dev.elvovan.cinematic.Cinematic;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.ResourceLocation;

/**
 * JEI plugin that hands JEI's runtime to the guide's recipe viewer while it is
 * available, and withdraws it when JEI shuts its runtime down.
 */
@JeiPlugin
public final class CinematicJeiPlugin implements IModPlugin {
    @Override
    public ResourceLocation getPluginUid() {
        return Cinematic.id("field_guide");
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jei) {
        // Each new runtime replaces the previous viewer rather than updating it.
        JeiRecipeViewer.available(jei);
    }

    @Override
    public void onRuntimeUnavailable() {
        // Clearing here drops the viewer and its cached station outputs, so a later runtime starts
        // with a fresh cache.
        JeiRecipeViewer.available(null);
    }
}
