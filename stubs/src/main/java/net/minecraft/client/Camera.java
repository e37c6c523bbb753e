// Stand-in for Minecraft's Camera: only what the mod calls.
package net.minecraft.client;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

/** The view point: a position and a yaw/pitch, with the rotation and its axes computed from them. */
public class Camera {
    private BlockGetter level;
    private Entity entity;
    private Vec3 position = Vec3.f_82478_;
    private boolean detached;
    private float xRot;
    private float yRot;
    /** forwards, up, left and the rotation, kept under the names the CameraMixin shadows. */
    private final Vector3f f_90554_ = new Vector3f(0.0F, 0.0F, 1.0F);
    private final Vector3f f_90555_ = new Vector3f(0.0F, 1.0F, 0.0F);
    private final Vector3f f_90556_ = new Vector3f(1.0F, 0.0F, 0.0F);
    private final Quaternionf f_90559_ = new Quaternionf();

    /**
     * Places the camera at the entity's eyes with its rotation (CameraMixin injects at its tail);
     * a detached camera stands 4 blocks behind (or, mirrored, in front of) the eyes.
     */
    public void setup(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.level = level;
        this.entity = entity;
        this.detached = detached;
        m_90572_(entity.m_146908_(), entity.m_146909_());
        m_90581_(entity.m_20299_(partialTick));
        if (detached) {
            if (mirrored) m_90572_(yRot + 180.0F, -xRot);
            // Always exactly 4 blocks; Minecraft pulls the camera closer when blocks stand between
            // it and the eyes.
            m_90581_(position.m_82520_(-f_90554_.x() * 4.0, -f_90554_.y() * 4.0, -f_90554_.z() * 4.0));
        }
    }

    /** setRotation: yaw 0 faces south (+Z), a positive pitch looks down; the axes follow the rotation. */
    protected void m_90572_(float yaw, float pitch) {
        this.xRot = pitch;
        this.yRot = yaw;
        float deg = (float) (Math.PI / 180.0);
        f_90559_.rotationYXZ(-yaw * deg, pitch * deg, 0.0F);
        f_90554_.set(0.0F, 0.0F, 1.0F).rotate(f_90559_);
        f_90555_.set(0.0F, 1.0F, 0.0F).rotate(f_90559_);
        f_90556_.set(1.0F, 0.0F, 0.0F).rotate(f_90559_);
    }

    /** setPosition */
    protected void m_90581_(Vec3 position) { this.position = position; }

    /** getPosition */
    public Vec3 m_90583_() { return position; }
    public Vec3 getPosition() { return m_90583_(); }
    /** getXRot (pitch) */
    public float m_90589_() { return xRot; }
    /** getYRot (yaw) */
    public float m_90590_() { return yRot; }
    /** rotation */
    public Quaternionf m_253121_() { return f_90559_; }
    /** getLookVector */
    public Vector3f m_253058_() { return f_90554_; }
    public Vector3f getLookVector() { return m_253058_(); }
    /** getUpVector */
    public Vector3f m_253028_() { return f_90555_; }
    public Vector3f getUpVector() { return m_253028_(); }
    /** getLeftVector */
    public Vector3f m_252775_() { return f_90556_; }
    public Vector3f getLeftVector() { return m_252775_(); }
}
