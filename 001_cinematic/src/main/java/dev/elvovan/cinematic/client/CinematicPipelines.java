/*
 * Registers the mod's custom render pipelines with the game's pipeline registry and derives fading
 * copies of existing item pipelines. The highlight, glow and enchanting-circle pipelines are built
 * and registered during class initialization, in field order. Fading variants are made lazily and
 * cached, so each source pipeline is registered at most once. When the Iris mod is present, each
 * new variant gets the source's Iris binding copied to it, and `initialize` runs Iris setup.
 */
package dev.elvovan.cinematic.client;

import com.mojang.renderpearl.api.pipeline.BlendFunction;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.CompareOp;
import com.mojang.renderpearl.api.pipeline.DepthStencilState;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.vertex.VertexFormat;

import dev.elvovan.cinematic.Cinematic;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.ShaderDefines;

public final class CinematicPipelines {
    private CinematicPipelines() {}

    /**
     * Filled highlight: no culling, no depth writes, with a depth bias.
     */
    public static final RenderPipeline HIGHLIGHT = RenderPipelines.register(RenderPipeline.builder(RenderPipelines.DEBUG_FILLED_SNIPPET)
            .withLocation(Cinematic.id("pipeline/highlight"))
            .withCull(false)
            .withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, false, 1, 10))
            .build());

    /**
     * Fading variants of item pipelines, keyed by the original pipeline.
     */
    private static final Map<RenderPipeline, RenderPipeline> FADING = new IdentityHashMap<>();

    /**
     * Returns the cached variant for this exact pipeline object, or builds one from a snippet that
     * reproduces every setting of the source, adds an alpha-cutout define and is then overridden
     * with translucent blending.
     */
    static RenderPipeline fading(RenderPipeline original) {
        return FADING.computeIfAbsent(original, source -> {
            // Discard nearly transparent fragments.
            Map<String, String> defines = new HashMap<>(source.getShaderDefines().values());
            defines.put("ALPHA_CUTOUT", "0.001");
            // The source's flags are carried over unchanged; only the value defines gain the
            // cutout entry.
            ShaderDefines cutoutDefines = new ShaderDefines(defines, source.getShaderDefines().flags());
            RenderPipeline.Snippet cutoutSnippet = new RenderPipeline.Snippet(
                    source.getShaders(),
                    Optional.of(cutoutDefines),
                    Optional.of(source.getBindGroupLayouts()),
                    source.getColorTargetStates().toArray(new ColorTargetState[0]),
                    source.getColorTargetStates().size(),
                    Optional.ofNullable(source.getDepthStencilState()),
                    Optional.of(source.getPolygonMode()),
                    Optional.of(false),
                    source.getVertexFormatBindings().toArray(new VertexFormat[0]),
                    Optional.of(source.getPrimitiveTopology()),
                    source.pushConstantSize()
            );

            RenderPipeline.Builder builder = RenderPipeline.builder(cutoutSnippet)
                    .withLocation(Cinematic.id("pipeline/fading_item_" + FADING.size()))
                    .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT));
            DepthStencilState depth = source.getDepthStencilState();
            // If the source has no depth state, the snippet passes an empty Optional and no depth
            // state is added here.
            if (depth != null) {
                // Same depth test and bias, but no depth writes.
                builder.withDepthStencilState(new DepthStencilState(
                        depth.depthTest(),
                        false,
                        depth.depthBiasScaleFactor(),
                        depth.depthBiasConstant()
                ));
            }
            // Runs only inside the cache miss, so a given source is registered once.
            RenderPipeline registered = RenderPipelines.register(builder.build());
            // The Iris binding copy needs both the source and the registered variant, so it can
            // only run after registration.
            if (FabricLoader.getInstance().isModLoaded("iris")) {
                IrisCompatibility.copyBinding(source, registered);
            }
            return registered;
        });
    }

    /**
     * Additive emissive pipeline, depth tested but without depth writes.
     */
    public static final RenderPipeline GLOW = RenderPipelines.register(RenderPipeline.builder(
                    RenderPipelines.ENTITY_NO_LIGHTMAP_SNIPPET,
                    RenderPipelines.EYES_SNIPPET
            )
            .withLocation(Cinematic.id("pipeline/glow"))
            .withVertexShader("core/entity")
            .withFragmentShader("core/entity")
            .withShaderDefine("EMISSIVE")
            .withShaderDefine("NO_OVERLAY")
            .withShaderDefine("NO_CARDINAL_LIGHTING")
            .withColorTargetState(new ColorTargetState(BlendFunction.ADDITIVE))
            .withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, false))
            .build());

    /**
     * GLOW for the enchanting circle: alpha-blended rather than additive.
     */
    public static final RenderPipeline ENCHANT_CIRCLE = RenderPipelines.register(RenderPipeline.builder(
                    RenderPipelines.ENTITY_NO_LIGHTMAP_SNIPPET,
                    RenderPipelines.EYES_SNIPPET
            )
            .withLocation(Cinematic.id("pipeline/enchant_circle"))
            .withVertexShader("core/entity")
            .withFragmentShader("core/entity")
            .withShaderDefine("EMISSIVE")
            .withShaderDefine("NO_OVERLAY")
            .withShaderDefine("NO_CARDINAL_LIGHTING")
            .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
            .withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, false))
            .build());

    /**
     * Sets up Iris compatibility when Iris is loaded.
     */
    public static void initialize() {
        // Calling this also forces this class to initialize, which registers the static pipelines
        // even when Iris is absent.
        if (FabricLoader.getInstance().isModLoaded("iris")) {
            IrisCompatibility.initialize();
        }
    }
}
