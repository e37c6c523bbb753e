// Stand-in for Minecraft's FluidState: only what the mod calls.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.TagKey;

/** The fluid in a block: none, or a fluid with the tags it belongs to. */
public class FluidState {
    public static final FluidState EMPTY = new FluidState(null, Set.of());

    private final Fluid fluid;
    private final Set<TagKey<Fluid>> tags;

    public FluidState(Fluid fluid, Set<TagKey<Fluid>> tags) {
        this.fluid = fluid;
        this.tags = tags;
    }

    /** is(TagKey) */
    public boolean m_205070_(TagKey<Fluid> tag) { return tags.contains(tag); }
}
