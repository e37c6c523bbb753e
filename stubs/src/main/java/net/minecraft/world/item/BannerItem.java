// Stand-in for Minecraft's BannerItem: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public class BannerItem extends BlockItem {
    private final DyeColor color;

    public BannerItem(ResourceLocation blockId, DyeColor color, Properties properties) {
        super(blockId, properties);
        this.color = color;
    }

    /** getColor: the banner's base colour. */
    public DyeColor m_40545_() {
        return color;
    }
}
