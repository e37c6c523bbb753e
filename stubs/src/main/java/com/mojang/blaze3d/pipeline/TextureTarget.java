// Stand-in for TextureTarget: only what the mod calls.
package com.mojang.blaze3d.pipeline;

public class TextureTarget extends com.mojang.blaze3d.pipeline.RenderTarget {
}
