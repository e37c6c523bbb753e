// Stand-in for Sheets: only what the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.resources.model.Material;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BannerPattern;

public class Sheets {
    public static final ResourceLocation f_110737_ = new ResourceLocation("textures/atlas/banner_patterns.png"); // BANNER_SHEET

    /** The banner material of a pattern: entity/banner/<pattern path> on the banner sheet. */
    public static Material m_234347_(ResourceKey<BannerPattern> pattern) {
        ResourceLocation id = pattern.m_135782_();
        return new Material(f_110737_, new ResourceLocation(id.m_135827_(), "entity/banner/" + id.m_135815_()));
    }
}
