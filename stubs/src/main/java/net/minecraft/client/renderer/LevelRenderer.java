// Stand-in for LevelRenderer: only what the mod calls.
package net.minecraft.client.renderer;

import java.util.HashSet;
import java.util.Set;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.phys.AABB;

public class LevelRenderer {
    /** Sections (in section coordinates) marked for a rebuild, kept so they can be read back (nothing is rebuilt). */
    public final Set<BlockPos> dirtySections = new HashSet<>(); // host

    /**
     * The stand-in has no light engine: every position lies under open sky with no block light,
     * so this is sky light 15, block light 0.
     */
    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) {
        return LightTexture.m_109885_(0, 15);
    }
    public static int getLightColor(BlockAndTintGetter level, BlockPos pos) { return m_109541_(level, pos); }

    /** Outlines a box: nothing is drawn. */
    public static void m_109646_(PoseStack pose, VertexConsumer buffer, AABB box, float r, float g, float b, float a) {}

    public void m_109770_(int sectionX, int sectionY, int sectionZ) {
        dirtySections.add(new BlockPos(sectionX, sectionY, sectionZ));
    }
}
