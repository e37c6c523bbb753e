// Stand-in for Minecraft's FluidTags: only what the mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    private FluidTags() {}

    /** LAVA */
    public static final TagKey<Fluid> f_13132_ = TagKey.create(Registries.FLUID, new ResourceLocation("lava"));
}
