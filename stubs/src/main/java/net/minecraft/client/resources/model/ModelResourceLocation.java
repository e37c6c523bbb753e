// Stand-in for ModelResourceLocation: only what the mod calls.
package net.minecraft.client.resources.model;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/** A model id: a resource location plus a variant ("facing=north", "inventory"). */
public class ModelResourceLocation extends ResourceLocation {
    private final String variant;

    public ModelResourceLocation(ResourceLocation location, String variant) {
        super(location.m_135827_(), location.m_135815_());
        // Kept as given; Minecraft's lowercases the variant.
        this.variant = variant;
    }


    @Override
    public boolean equals(Object o) {
        return o instanceof ModelResourceLocation m && super.equals(o) && m.variant.equals(variant);
    }

    @Override
    public int hashCode() { return Objects.hash(super.hashCode(), variant); }

    @Override
    public String toString() { return super.toString() + "#" + variant; }
}
