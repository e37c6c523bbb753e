// Stand-in for MultiBufferSource: only what the mod calls.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    public static class BufferSource implements net.minecraft.client.renderer.MultiBufferSource {
    }
}
