// Stand-in for ModelBakery: only what the mod calls.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.Sheets;
import net.minecraft.resources.ResourceLocation;

public class ModelBakery {
    public static final Material f_119224_ = new Material(Sheets.f_110737_, new ResourceLocation("entity/banner_base")); // BANNER_BASE
}
