package dev.elvovan.cinematic.client;

import net.minecraft.world.phys.Vec3;

/** The motion toolkit for cinematics: easing curves, spring dampers and vector math. */
public final class Anim {
    private Anim() {}

    public static double clamp01(double t) {
        return t < 0 ? 0 : t > 1 ? 1 : t;
    }

    /** Remaps [a,b] onto [0,1], clamped. */
    public static double window(double t, double a, double b) {
        // Division by zero when a equals b yields infinity or NaN; clamp01 maps infinity to 0 or
        // 1, but NaN passes through unchanged.
        return clamp01((t - a) / (b - a));
    }

    /** Perlin's smootherstep — zero velocity at both ends. */
    public static double smoother(double t) {
        t = clamp01(t);
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    public static double inOutCubic(double t) {
        t = clamp01(t);
        return t < 0.5 ? 4 * t * t * t : 1 - Math.pow(-2 * t + 2, 3) / 2;
    }

    public static double inOutSine(double t) {
        return -(Math.cos(Math.PI * clamp01(t)) - 1) / 2;
    }

    public static double outCubic(double t) {
        t = clamp01(t);
        return 1 - Math.pow(1 - t, 3);
    }

    public static double inCubic(double t) {
        t = clamp01(t);
        return t * t * t;
    }

    /** Overshoots past 1 then settles, as if snapping into place. */
    public static double outBack(double t, double overshoot) {
        t = clamp01(t);
        // With overshoot 1.70158 the curve peaks near 1.1 before settling at 1; overshoot 0
        // reduces it to outCubic.
        double c3 = overshoot + 1;
        return 1 + c3 * Math.pow(t - 1, 3) + overshoot * Math.pow(t - 1, 2);
    }

    /** 0 → 1 → 0 over the unit interval; for accents that peak mid-move. */
    public static double hump(double t) {
        return Math.sin(Math.PI * clamp01(t));
    }

    public static Vec3 lerp(Vec3 a, Vec3 b, double t) {
        return new Vec3(
                a.f_82479_ + (b.f_82479_ - a.f_82479_) * t,
                a.f_82480_ + (b.f_82480_ - a.f_82480_) * t,
                a.f_82481_ + (b.f_82481_ - a.f_82481_) * t);
    }

    /** Framerate-independent exponential approach toward {@code target}. */
    public static double approach(double current, double target, double rate, double dt) {
        // Exact decay rather than a per-frame step, so two half-frames land where one whole frame
        // does; rate 0 leaves current unchanged.
        return target + (current - target) * Math.exp(-rate * dt);
    }

    /**
     * Critically damped 3-D spring. Tracks a moving target with zero overshoot;
     * {@code omega} sets the speed — higher snaps faster. Call {@link #snap} once to
     * start from rest, then {@link #update} per frame.
     */
    public static final class Spring3 {
        public double x, y, z;
        private double vx, vy, vz;

        public void snap(Vec3 p) {
            x = p.f_82479_;
            y = p.f_82480_;
            z = p.f_82481_;
            vx = vy = vz = 0;
        }

        public Vec3 pos() {
            return new Vec3(x, y, z);
        }

        public double speed() {
            return Math.sqrt(vx * vx + vy * vy + vz * vz);
        }

        public void update(Vec3 target, double omega, double dt) {
            // Closed-form critically damped step, stable for any dt; a large omega*dt settles onto
            // the target rather than diverging.
            double e = Math.exp(-omega * dt);

            double dx = x - target.f_82479_;
            // tx must be computed from the old velocity and offset before either is overwritten;
            // the three axes are independent and use the same form.
            double tx = (vx + omega * dx) * dt;
            vx = (vx - omega * tx) * e;
            x = target.f_82479_ + (dx + tx) * e;

            double dy = y - target.f_82480_;
            double ty = (vy + omega * dy) * dt;
            vy = (vy - omega * ty) * e;
            y = target.f_82480_ + (dy + ty) * e;

            double dz = z - target.f_82481_;
            double tz = (vz + omega * dz) * dt;
            vz = (vz - omega * tz) * e;
            z = target.f_82481_ + (dz + tz) * e;
        }
    }
}
