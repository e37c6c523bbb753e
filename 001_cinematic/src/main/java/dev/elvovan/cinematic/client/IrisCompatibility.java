/*
 * Connects the scene pipelines to Iris shaders by reflection, so the mod still loads when Iris is
 * absent. initialize resolves the Iris API, caches its instance and shadow-pass query, and gives
 * HIGHLIGHT a basic program. It then tries to copy vanilla bindings onto GLOW and FADING_ITEM, and
 * falls back to named public programs if that fails. inShadowPass reads the cached state, so it
 * reports false until initialize has cached the query.
 */
package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import dev.elvovan.cinematic.Cinematic;

import java.lang.reflect.Method;

import net.minecraft.class_10799;

/** Registers the scene pipelines with Iris through reflection when Iris is installed. */
final class IrisCompatibility {
    private static Object iris;
    /**
     * Stays null when initialize never ran or failed before this lookup, which makes inShadowPass
     * return false.
     */
    private static Method shadowPass;
    
    private IrisCompatibility() {
    }
    
    static void initialize() {
        try {
            Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            Class<?> program = Class.forName("net.irisshaders.iris.api.v0.IrisProgram");
            iris = api.getMethod("getInstance").invoke(null);
            shadowPass = api.getMethod("isRenderingShadowPass");
            Method assign = api.getMethod("assignPipeline", RenderPipeline.class, program);
            // HIGHLIGHT is assigned before the copy attempt, so it gets BASIC on both paths.
            assign.invoke(iris, CinematicPipelines.HIGHLIGHT, program(program, "BASIC"));
            try {
                // Only a ReflectiveOperationException from the copy leads to the fallback. Other
                // runtime errors reach the outer catch.
                copyEntityBindings();
            } catch (ReflectiveOperationException e) {
                // Without pipeline copies, assign the closest public Iris programs instead.
                assign.invoke(iris, CinematicPipelines.FADING_ITEM,
                        program(program, "ENTITIES_TRANSLUCENT"));
                assign.invoke(iris, CinematicPipelines.GLOW,
                        program(program, "EMISSIVE_ENTITIES"));
                Cinematic.LOGGER.warn("This Iris version lacks vanilla pipeline binding copies; " +
                        "using its public program selection", e);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // The iris and shadowPass fields may already be set by this point, so shadow-pass
            // queries can still work after a later failure.
            Cinematic.LOGGER.warn("Iris is installed, but its pipeline API could not be used; " +
                    "scene effects keep vanilla shaders", e);
        }
    }
    
    private static void copyEntityBindings() throws ReflectiveOperationException {
        Class<?> pipelines = Class.forName("net.irisshaders.iris.pipeline.IrisPipelines");
        Method copy = pipelines.getMethod("copyPipeline", RenderPipeline.class, RenderPipeline.class);
        // Give the scene pipelines the Iris bindings of the vanilla pipelines they mirror.
        copy.invoke(null, class_10799.field_56912, CinematicPipelines.GLOW);
        copy.invoke(null, class_10799.field_56906, CinematicPipelines.FADING_ITEM);
    }
    
    static boolean inShadowPass() {
        if (shadowPass == null) return false;
        try {
            // The cast unboxes the Boolean that invoke returns.
            return (boolean) shadowPass.invoke(iris);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not identify the Iris world rendering pass", e);
        }
    }
    
    private static Object program(Class<?> type, String name) {
        // An unknown constant name throws IllegalArgumentException, which the outer catch in
        // initialize handles as a RuntimeException.
        return Enum.valueOf(type.asSubclass(Enum.class), name);
    }
}
