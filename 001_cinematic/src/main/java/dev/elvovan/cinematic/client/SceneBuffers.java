/*
 * Records vertex calls into one list per render type and later replays them to a
 * SubmitNodeCollector as custom geometry. Callers get a consumer with getBuffer, write vertices
 * through the chained setters of Recording, then call endBatch to submit either every pending type
 * or a single one. Each Vertex keeps a bitmask of the attributes that were set on it, so replay
 * calls only those setters, after addVertex. The pending map is the only shared state, and
 * endBatch clears or drains it.
 */
package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;

/** Buffer source for scene renderers: records vertices per render type and submits them to a collector on {@code endBatch}. */

public interface SceneBuffers {

    VertexConsumer getBuffer(RenderType type);

    /** Buffer source backed by the collector. */

    final class BufferSource implements SceneBuffers {

        private final SubmitNodeCollector collector;
        /**
         * LinkedHashMap submits types in the order of their first getBuffer call. Asking again for
         * the same type returns the same Recording, so its vertices build up until endBatch.
         */
        private final Map<RenderType, Recording> pending = new LinkedHashMap<>();

        public BufferSource(SubmitNodeCollector collector) {
            this.collector = collector;
        }

        @Override public VertexConsumer getBuffer(RenderType type) {
            return pending.computeIfAbsent(type, ignored -> new Recording());
        }

        public void endBatch() {
            pending.forEach((type, recording) -> {
                // The callback captures its own immutable copy, not the Recording's mutable list,
                // which pending.clear() then drops.
                List<Vertex> vertices = List.copyOf(recording.vertices);
                // The new PoseStack supplies a fresh pose, and the callback ignores its pose
                // argument, so recorded coordinates replay unchanged.
                collector.submitCustomGeometry(new PoseStack(), type,
                    (pose, target) -> vertices.forEach(vertex -> vertex.write(target)));
            });
            pending.clear();
        }

        /**
         * Drains only this type and leaves the others pending. A type with no recording returns
         * without submitting anything.
         */
        public void endBatch(RenderType type) {
            Recording recording = this.pending.remove(type);
            if (recording == null) {
                return;
            }
            List<Vertex> vertices = List.copyOf(recording.vertices);
            this.collector.submitCustomGeometry(new PoseStack(), type,
            (pose, target) -> vertices.forEach(vertex -> vertex.write(target)));
        }
    }

    /** One recorded vertex; replays only the attributes that were set on it. */

    final class Vertex {
        float x, y, z, u, v, uv3x, uv3y, nx, ny, nz, line = 1F;
        /**
         * attributes is a bitmask of the setters that were called: 1 color, 2 uv, 4 overlay, 8
         * light, 16 normal, 32 line width, 64 uv3.
         */
        int color = -1, overlay, light, attributes;

        void write(VertexConsumer target) {
            target.addVertex(x, y, z);
            if ((attributes & 1) != 0) target.setColor(color);
            if ((attributes & 2) != 0) target.setUv(u, v);
            if ((attributes & 4) != 0) target.setOverlay(overlay);
            if ((attributes & 8) != 0) target.setLight(light);
            if ((attributes & 16) != 0) target.setNormal(nx, ny, nz);
            if ((attributes & 32) != 0) target.setLineWidth(line);
            if ((attributes & 64) != 0) target.setUv3(uv3x, uv3y);
        }
    }

    /** Recording consumer; vertices replay in the order they were added. */

    final class Recording implements VertexConsumer {
        private final List<Vertex> vertices = new ArrayList<>();
        /**
         * Points to the last added vertex. Calling any setter before the first addVertex throws
         * NullPointerException.
         */
        private Vertex current;

        @Override public VertexConsumer addVertex(float x, float y, float z) {
            this.current = new Vertex();
            this.current.x = x; this.current.y = y; this.current.z = z;
            this.vertices.add(this.current);
            return this;
        }

        @Override public VertexConsumer setColor(int r, int g, int b, int a) {
            // Packs ARGB, for example a=255, r=255, g=128, b=0 gives 0xFFFF8000.
            return this.setColor(a << 24 | r << 16 | g << 8 | b);
        }

        @Override public VertexConsumer setColor(int color) {
            this.current.color = color;
            this.current.attributes |= 1;
            return this;
        }

        @Override public VertexConsumer setUv(float u, float v) {
            this.current.u = u; this.current.v = v;
            this.current.attributes |= 2;
            return this;
        }

        @Override public VertexConsumer setUv1(int u, int v) {
            // The low 16 bits hold u and v is shifted into the high bits, so u=10, v=3 gives
            // 0x0003000A.
            this.current.overlay = (u & 0xffff) | (v << 16);
            this.current.attributes |= 4;
            return this;
        }

        @Override public VertexConsumer setUv2(int u, int v) {
            // Uses the same packing as setUv1, stored as the light value.
            this.current.light = (u & 0xffff) | (v << 16);
            this.current.attributes |= 8;
            return this;
        }

        @Override public VertexConsumer setUv3(float u, float v) {
            this.current.uv3x = u; this.current.uv3y = v;
            this.current.attributes |= 64;
            return this;
        }

        @Override public VertexConsumer setNormal(float x, float y, float z) {
            this.current.nx = x; this.current.ny = y; this.current.nz = z;
            this.current.attributes |= 16;
            return this;
        }

        @Override public VertexConsumer setLineWidth(float width) {
            this.current.line = width;
            this.current.attributes |= 32;
            return this;
        }
    }
}
