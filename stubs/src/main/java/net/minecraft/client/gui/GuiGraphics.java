// Stand-in for Minecraft's GuiGraphics: only what the mod calls.
package net.minecraft.client.gui;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * The GUI drawing context: the GUI size from the window, a pose stack and a buffer source. Every
 * draw call draws nothing; drawString answers the x after the text.
 */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    /** guiWidth, guiHeight */
    public int m_280182_() { return minecraft.m_91268_().m_85445_(); }
    public int m_280206_() { return minecraft.m_91268_().m_85446_(); }

    /** pose, bufferSource, flush */
    public PoseStack m_280168_() { return pose; }
    public MultiBufferSource.BufferSource m_280091_() { return bufferSource; }
    public void m_280262_() { bufferSource.m_109911_(); }

    /** setColor, enableScissor, disableScissor */
    public void m_280246_(float r, float g, float b, float a) { }
    /**
     * Scissor calls do nothing here, unlike Minecraft, which keeps a scissor stack and clips later
     * drawing.
     */
    public void m_280588_(int x1, int y1, int x2, int y2) { }
    public void m_280618_() { }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { }

    /** drawString (String, Component, FormattedCharSequence), with a shadow flag: returns the x after the text. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { return x + font.m_92895_(text); }
    /**
     * Shadow is ignored in all three, unlike Minecraft, where drawString returns one more pixel
     * with a shadow.
     */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { return x + font.m_92852_(text); }
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { return x + font.m_92724_(text); }

    /** drawCenteredString (String, Component, FormattedCharSequence) */
    public void m_280137_(Font font, String text, int x, int y, int color) { }
    public void m_280653_(Font font, Component text, int x, int y, int color) { }
    public void m_280364_(Font font, FormattedCharSequence text, int x, int y, int color) { }

    /** drawWordWrap */
    public void m_280554_(Font font, FormattedText text, int x, int y, int lineWidth, int color) { }

    /** renderItem, renderItemDecorations */
    public void m_280480_(ItemStack stack, int x, int y) { }
    public void m_280370_(Font font, ItemStack stack, int x, int y) { }

    /** blit (a texture region; an atlas sprite) */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int uWidth, int vHeight, int textureWidth, int textureHeight) { }
    public void m_280565_(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite,
            float r, float g, float b, float a) { }

    /** renderTooltip (an item; lines), renderComponentTooltip */
    public void m_280153_(Font font, ItemStack stack, int x, int y) { }
    public void m_280245_(Font font, List<? extends FormattedCharSequence> lines, int x, int y) { }
    public void m_280666_(Font font, List<Component> lines, int x, int y) { }
}
