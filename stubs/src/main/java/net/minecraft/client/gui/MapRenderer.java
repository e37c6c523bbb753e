// Stand-in for Minecraft's MapRenderer: only what the mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

/** Draws map items; nothing is drawn. */
public class MapRenderer {
    /** render */
    public void m_168771_(PoseStack pose, MultiBufferSource buffers, int mapId, MapItemSavedData data, boolean active, int light) { }
}
