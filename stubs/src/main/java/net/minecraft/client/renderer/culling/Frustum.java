// Stand-in for Frustum: only what the mod calls.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

/** No view volume is computed: everything counts as visible. */
public class Frustum {
    public Frustum(Matrix4f pose, Matrix4f projection) {}

    public boolean m_113029_(AABB box) { return true; }
    public boolean isVisible(AABB box) { return m_113029_(box); }
}
