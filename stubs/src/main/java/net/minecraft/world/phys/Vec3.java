// Stand-in for Minecraft's Vec3: only what the mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.Vec3i;

/** An immutable double vector. The readable and SRG coordinate fields always hold the same values. */
public class Vec3 {
    public static final Vec3 f_82478_ = new Vec3(0, 0, 0);

    public final double f_82479_, f_82480_, f_82481_;
    public final double x, y, z;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x; this.f_82480_ = y; this.f_82481_ = z;
        this.x = x; this.y = y; this.z = z;
    }

    /** atLowerCornerOf */
    public static Vec3 m_82528_(Vec3i v) { return new Vec3(v.m_123341_(), v.m_123342_(), v.m_123343_()); }
    public static Vec3 atLowerCornerOf(Vec3i v) { return m_82528_(v); }
    /** atCenterOf */
    public static Vec3 m_82512_(Vec3i v) { return new Vec3(v.m_123341_() + 0.5, v.m_123342_() + 0.5, v.m_123343_() + 0.5); }
    public static Vec3 atCenterOf(Vec3i v) { return m_82512_(v); }
    /** atBottomCenterOf */
    public static Vec3 m_82539_(Vec3i v) { return new Vec3(v.m_123341_() + 0.5, v.m_123342_(), v.m_123343_() + 0.5); }

    /** directionFromRotation(pitch, yaw), degrees: the unit look vector (yaw 0 looks south, +z). */
    public static Vec3 m_82498_(float pitch, float yaw) {
        // Minecraft's Vec3 works out this direction in floats through Mth's sine lookup table, so
        // its results can differ from these exact Math.sin/Math.cos values in the last digits.
        double p = Math.toRadians(pitch), w = Math.toRadians(yaw);
        double h = Math.cos(p);
        return new Vec3(-Math.sin(w) * h, -Math.sin(p), Math.cos(w) * h);
    }

    public Vec3 m_82549_(Vec3 o) { return m_82520_(o.x, o.y, o.z); }
    public Vec3 add(Vec3 o) { return m_82549_(o); }
    public Vec3 m_82520_(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }
    public Vec3 add(double dx, double dy, double dz) { return m_82520_(dx, dy, dz); }
    public Vec3 m_82546_(Vec3 o) { return m_82520_(-o.x, -o.y, -o.z); }
    public Vec3 subtract(Vec3 o) { return m_82546_(o); }
    public Vec3 m_82492_(double dx, double dy, double dz) { return m_82520_(-dx, -dy, -dz); }
    public Vec3 m_82490_(double k) { return new Vec3(x * k, y * k, z * k); }
    public Vec3 scale(double k) { return m_82490_(k); }

    public double m_82526_(Vec3 o) { return x * o.x + y * o.y + z * o.z; }
    public Vec3 m_82537_(Vec3 o) { return new Vec3(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x); }

    public double m_82556_() { return x * x + y * y + z * z; }
    public double m_82553_() { return Math.sqrt(m_82556_()); }
    /** normalize: the unit vector, or zero for a (near) zero vector. */
    public Vec3 m_82541_() {
        double len = m_82553_();
        return len < 1.0E-4 ? f_82478_ : new Vec3(x / len, y / len, z / len);
    }
    public Vec3 normalize() { return m_82541_(); }

    public double m_82557_(Vec3 o) {
        double dx = o.x - x, dy = o.y - y, dz = o.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_82554_(Vec3 o) { return Math.sqrt(m_82557_(o)); }

    /** yRot: turn about the y axis by the angle in radians. */
    public Vec3 m_82524_(float angle) {
        // Minecraft's yRot takes the cosine and sine from Mth's lookup table in float, not from
        // Math.cos and Math.sin, so its rotated coordinates can differ slightly from these.
        double c = Math.cos(angle), s = Math.sin(angle);
        return new Vec3(x * c + z * s, y, z * c - x * s);
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Vec3 v)) return false;
        return Double.compare(v.x, x) == 0 && Double.compare(v.y, y) == 0 && Double.compare(v.z, z) == 0;
    }
    @Override public int hashCode() {
        // The three coordinate bit patterns are mixed in one long and folded to an int only at the
        // end, while Minecraft's Vec3 folds each coordinate to an int first. The hash values
        // therefore differ, but vectors that are equal still hash alike.
        long h = Double.doubleToLongBits(x);
        h = 31 * h + Double.doubleToLongBits(y);
        h = 31 * h + Double.doubleToLongBits(z);
        return (int) (h ^ (h >>> 32));
    }
    @Override public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
