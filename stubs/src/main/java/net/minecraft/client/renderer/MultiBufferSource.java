// Stand-in for MultiBufferSource: only what the mod calls.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    default VertexConsumer getBuffer(RenderType type) { return m_6299_(type); }

    /** Hands out a consumer that draws nothing; remembers which render types were asked for until the batch ends. */
    class BufferSource implements MultiBufferSource {
        private static final VertexConsumer NOTHING = new VertexConsumer() {};
        public final List<RenderType> pending = new ArrayList<>(); // host: types requested since the last endBatch

        public BufferSource() {}

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            if (!pending.contains(type)) pending.add(type);
            return NOTHING;
        }

        /**
         * Draws nothing, unlike the game's endBatch, which draws the pending buffers.
         */
        public void m_109911_() { pending.clear(); }
    }
}
