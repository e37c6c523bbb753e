// Stand-in for PoseStack: only what the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of pose/normal matrix pairs; every transform really multiplies the top entry. */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }
    public void translate(double x, double y, double z) { m_85837_(x, y, z); }

    public void m_252880_(float x, float y, float z) {
        stack.getLast().pose.translate(x, y, z);
    }

    public void m_85841_(float x, float y, float z) {
        Pose p = stack.getLast();
        p.pose.scale(x, y, z);
        if (x == y && y == z) {
            // Uniform scale: only the sign can change a normal's direction.
            if (x < 0) p.normal.scale(-1);
            return;
        }
        // In this stub a zero factor leaves the normal matrix unchanged, while PoseStack itself
        // has no such check and divides by the factor.
        if (x == 0 || y == 0 || z == 0) return; // a flattened pose keeps its normals
        float ix = 1 / x, iy = 1 / y, iz = 1 / z;
        float k = (float) Math.cbrt(ix * iy * iz);
        p.normal.scale(k * ix, k * iy, k * iz);
    }
    public void scale(float x, float y, float z) { m_85841_(x, y, z); }

    public void m_252781_(Quaternionf q) {
        Pose p = stack.getLast();
        p.pose.rotate(q);
        p.normal.rotate(q);
    }
    public void mulPose(Quaternionf q) { m_252781_(q); }



    public void m_85836_() {
        Pose p = stack.getLast();
        stack.addLast(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal)));
    }
    public void pushPose() { m_85836_(); }

    public void m_85849_() { stack.removeLast(); }
    public void popPose() { m_85849_(); }

    public Pose m_85850_() { return stack.getLast(); }
    public Pose last() { return m_85850_(); }

    /** True when only the base entry is left. */
    public boolean m_85851_() { return stack.size() == 1; }

    public void m_166856_() {
        Pose p = stack.getLast();
        p.pose.identity();
        p.normal.identity();
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f m_252922_() { return pose; }
        public Matrix4f pose() { return pose; }
        public Matrix3f m_252943_() { return normal; }
        public Matrix3f normal() { return normal; }
    }
}
