// Stand-in for RenderTarget: only what the mod calls.
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
}
