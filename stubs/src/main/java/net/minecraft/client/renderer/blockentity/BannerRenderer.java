// Stand-in for BannerRenderer: only what the mod calls.
package net.minecraft.client.renderer.blockentity;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.datafixers.util.Pair;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.Material;
import net.minecraft.core.Holder;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.BannerPattern;

public class BannerRenderer {
    /** Draws a banner's flag with its pattern layers: nothing is drawn. */
    public static void m_112065_(PoseStack pose, MultiBufferSource buffers, int light, int overlay, ModelPart flag,
                                 Material base, boolean banner, List<Pair<Holder<BannerPattern>, DyeColor>> patterns) {}
}
