// Stand-in for Minecraft's AABB: only what the mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

import java.util.Optional;

/** An axis-aligned box. */
public class AABB {
    public final double f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_;

    public AABB(double x0, double y0, double z0, double x1, double y1, double z1) {
        f_82288_ = Math.min(x0, x1); f_82289_ = Math.min(y0, y1); f_82290_ = Math.min(z0, z1);
        f_82291_ = Math.max(x0, x1); f_82292_ = Math.max(y0, y1); f_82293_ = Math.max(z0, z1);
    }
    /** The unit box of a block. */
    public AABB(BlockPos p) { this(p.m_123341_(), p.m_123342_(), p.m_123343_(), p.m_123341_() + 1, p.m_123342_() + 1, p.m_123343_() + 1); }

    /** inflate */
    public AABB m_82400_(double d) {
        return new AABB(f_82288_ - d, f_82289_ - d, f_82290_ - d, f_82291_ + d, f_82292_ + d, f_82293_ + d);
    }
    public AABB inflate(double d) { return m_82400_(d); }

    /** expandTowards: stretch the box on the side the vector points to. */
    public AABB m_82363_(double dx, double dy, double dz) {
        double x0 = f_82288_, y0 = f_82289_, z0 = f_82290_, x1 = f_82291_, y1 = f_82292_, z1 = f_82293_;
        if (dx < 0) x0 += dx; else x1 += dx;
        if (dy < 0) y0 += dy; else y1 += dy;
        if (dz < 0) z0 += dz; else z1 += dz;
        return new AABB(x0, y0, z0, x1, y1, z1);
    }
    public AABB expandTowards(double dx, double dy, double dz) { return m_82363_(dx, dy, dz); }

    /** move */
    public AABB m_82386_(double dx, double dy, double dz) {
        return new AABB(f_82288_ + dx, f_82289_ + dy, f_82290_ + dz, f_82291_ + dx, f_82292_ + dy, f_82293_ + dz);
    }
    public AABB m_82338_(BlockPos p) { return m_82386_(p.m_123341_(), p.m_123342_(), p.m_123343_()); }

    /** contains: the point lies inside (min inclusive, max exclusive). */
    public boolean m_82390_(Vec3 v) {
        return v.x >= f_82288_ && v.x < f_82291_ && v.y >= f_82289_ && v.y < f_82292_ && v.z >= f_82290_ && v.z < f_82293_;
    }

    /** clip: where the segment from a to b first enters the box, if it does. */
    public Optional<Vec3> m_82371_(Vec3 a, Vec3 b) {
        double[] lo = {f_82288_, f_82289_, f_82290_}, hi = {f_82291_, f_82292_, f_82293_};
        double[] p = {a.x, a.y, a.z}, d = {b.x - a.x, b.y - a.y, b.z - a.z};
        double t0 = 0, t1 = 1;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-12) {
                if (p[i] < lo[i] || p[i] > hi[i]) return Optional.empty();
                continue;
            }
            double ta = (lo[i] - p[i]) / d[i], tb = (hi[i] - p[i]) / d[i];
            t0 = Math.max(t0, Math.min(ta, tb));
            t1 = Math.min(t1, Math.max(ta, tb));
            if (t0 > t1) return Optional.empty();
        }
        return Optional.of(new Vec3(a.x + d[0] * t0, a.y + d[1] * t0, a.z + d[2] * t0));
    }

    /**
     * Uses == on each bound, so 0.0 and -0.0 count as equal and a NaN bound never equals itself;
     * Minecraft's AABB compares with Double.compare, which treats both cases the other way.
     */
    @Override public boolean equals(Object o) {
        return o instanceof AABB b && b.f_82288_ == f_82288_ && b.f_82289_ == f_82289_ && b.f_82290_ == f_82290_
                && b.f_82291_ == f_82291_ && b.f_82292_ == f_82292_ && b.f_82293_ == f_82293_;
    }
    @Override public int hashCode() {
        return java.util.Objects.hash(f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_);
    }
    @Override public String toString() {
        return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> [" + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]";
    }
}
