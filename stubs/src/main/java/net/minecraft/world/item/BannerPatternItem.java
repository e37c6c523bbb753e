// Stand-in for Minecraft's BannerPatternItem: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

/** A pattern template for the loom; {@code patternTag} names the banner patterns it unlocks. */
public class BannerPatternItem extends Item {
    private final ResourceLocation patternTag;

    public BannerPatternItem(ResourceLocation patternTag, Properties properties) {
        super(properties);
        this.patternTag = patternTag;
    }

    public ResourceLocation patternTag() {
        return patternTag;
    }
}
