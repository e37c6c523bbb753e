// Stand-in for Minecraft's Entity: only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_TO_CHUNK,
        UNLOADED_WITH_PLAYER,
        CHANGED_DIMENSION
    }

    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot;
    /** yRotO, xRotO: the rotation of the previous tick. */
    public float f_19859_, f_19860_;
    /** tickCount. */
    public int f_19797_;
    /** fallDistance. */
    public float f_19789_;
    private Pose pose = Pose.STANDING;
    private boolean shiftKeyDown, sprinting;
    /** No physics here: an entity stands where it is put. */
    protected boolean onGround = true;
    private RemovalReason removalReason;
    private Entity vehicle;

    public Entity(Level level) {
        this.level = level;
    }

    // ---- identity ----
    public int m_19879_() { return id; }
    public int getId() { return m_19879_(); }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public UUID getUUID() { return m_20148_(); }

    // ---- level ----
    public Level m_9236_() { return level; }
    // host: moves the entity into another level (teleports, adding to a level).
    public void setLevel(Level level) { this.level = level; }

    // ---- position ----
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    /** The position between the last tick's and this one's. */
    public Vec3 m_20318_(float partialTick) {
        return new Vec3(lerp(partialTick, xo, x), lerp(partialTick, yo, y), lerp(partialTick, zo, z));
    }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public ChunkPos m_146902_() { return new ChunkPos(m_20183_()); }
    /**
     * Minecraft also moves the bounding box and chunk section; only the coordinates change here.
     */
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    /** Places the entity with a rotation; the previous-tick values follow so nothing is interpolated. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = x; yo = y; zo = z;
        m_146922_(yRot);
        m_146926_(xRot);
        f_19859_ = this.yRot;
        f_19860_ = this.xRot;
    }
    public double m_20238_(Vec3 v) { return distanceToSqr(v.f_82479_, v.f_82480_, v.f_82481_); }
    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- rotation (yaw 0 faces south +Z, 90 west; pitch positive looks down) ----
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    /**
     * Stores NaN or infinite angles; Minecraft ignores them.
     */
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }
    public float m_5675_(float partialTick) { return partialTick == 1f ? yRot : (float) lerp(partialTick, f_19859_, yRot); }
    public void m_5616_(float yHeadRot) { }
    public float getYHeadRot() { return 0f; }

    // ---- size and eyes ----
    /** Width of the bounding box for a pose. */
    protected float width(Pose pose) { return 0.6f; }
    /** Height of the bounding box for a pose. */
    protected float height(Pose pose) { return 1.8f; }
    /** Eye height above the feet for a pose. */
    protected float eyeHeight(Pose pose) { return height(pose) * 0.85f; }
    public float m_20205_() { return width(pose); }
    public float m_20206_() { return height(pose); }
    public float m_20192_() { return eyeHeight(pose); }
    public double m_20188_() { return y + m_20192_(); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    public Vec3 m_20299_(float partialTick) {
        return new Vec3(lerp(partialTick, xo, x), lerp(partialTick, yo, y) + m_20192_(), lerp(partialTick, zo, z));
    }

    public void m_20124_(Pose pose) { this.pose = pose; }
    public boolean hasPose(Pose pose) { return this.pose == pose; }
    public boolean m_6047_() { return hasPose(Pose.CROUCHING); }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void m_20260_(boolean down) { shiftKeyDown = down; }
    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }
    public boolean m_20096_() { return onGround; }
    /** No fluids here. */
    public boolean m_20069_() { return false; }
    public boolean m_5833_() { return false; }
    public boolean isSpectator() { return m_5833_(); }
    public boolean m_6084_() { return !isRemoved(); }

    // ---- riding ----
    public boolean m_20159_() { return vehicle != null; }

    // ---- removal ----
    public boolean isRemoved() { return removalReason != null; }
    /**
     * Only marks it removed; Minecraft also dismounts it and takes it out of its level.
     */
    public void remove(RemovalReason reason) { removalReason = reason; }

    // host: one game tick: keeps the previous position and rotation and counts the tick.
    public void tick() {
        xo = x; yo = y; zo = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19797_++;
    }

    protected static double lerp(double t, double a, double b) { return a + t * (b - a); }
}
