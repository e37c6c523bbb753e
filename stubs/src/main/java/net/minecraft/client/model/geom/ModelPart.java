// Stand-in for ModelPart: only what the mod calls.
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.core.Direction;

import org.joml.Quaternionf;

/** A model bone: offset (pixels), rotation (radians), scale and named children. Nothing is drawn. */
public final class ModelPart {
    public float f_104200_, f_104201_, f_104202_;          // x, y, z
    public float f_104203_, f_104204_, f_104205_;          // xRot, yRot, zRot
    public float f_233553_ = 1, f_233554_ = 1, f_233555_ = 1; // xScale, yScale, zScale
    public boolean f_104207_ = true;                        // visible
    private final Map<String, ModelPart> children;

    public ModelPart(Map<String, ModelPart> children) {
        this.children = children;
    }

    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public void m_104315_(ModelPart other) {
        f_233553_ = other.f_233553_; f_233554_ = other.f_233554_; f_233555_ = other.f_233555_;
        f_104203_ = other.f_104203_; f_104204_ = other.f_104204_; f_104205_ = other.f_104205_;
        f_104200_ = other.f_104200_; f_104201_ = other.f_104201_; f_104202_ = other.f_104202_;
    }

    /** Moves the pose into this part's space: offset in pixels (1/16 block), then rotation Z·Y·X, then scale. */
    public void m_104299_(PoseStack pose) {
        pose.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0 || f_104204_ != 0 || f_104205_ != 0)
            pose.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        if (f_233553_ != 1 || f_233554_ != 1 || f_233555_ != 1)
            pose.m_85841_(f_233553_, f_233554_, f_233555_);
    }

    /** One box, in pixels, already grown. */
    public static class Cube {
        public final float f_104335_, f_104336_, f_104337_; // minX, minY, minZ
        public final float f_104338_, f_104339_, f_104340_; // maxX, maxY, maxZ

        public Cube(int texU, int texV, float x, float y, float z, float width, float height, float depth,
                    float growX, float growY, float growZ, boolean mirror, float texWidth, float texHeight,
                    Set<Direction> faces) {
            // The bounds include the growth here; Minecraft keeps them ungrown and grows only the
            // drawn vertices.
            f_104335_ = x - growX; f_104336_ = y - growY; f_104337_ = z - growZ;
            f_104338_ = x + width + growX; f_104339_ = y + height + growY; f_104340_ = z + depth + growZ;
        }

        /**
         * Draws nothing, unlike Minecraft, which writes the cube's faces to the buffer.
         */
        public void m_171332_(PoseStack.Pose pose, VertexConsumer buffer, int light, int overlay,
                              float r, float g, float b, float a) {}
    }
}
