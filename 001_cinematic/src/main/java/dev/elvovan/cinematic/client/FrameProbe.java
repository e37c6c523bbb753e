package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.Cinematic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.IntStream;

import net.minecraft.client.Camera;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Debug: logs camera and hand motion per scene segment. Used to measure movement smoothness.
 */
final class FrameProbe {
    private FrameProbe() {}

    /**
     * Each row holds scene clock, wall time in seconds (NaN right after a capture), camera x y z,
     * two camera angles, right hand x y z and left hand x y z; evenness reads them by those
     * indices.
     */
    private static final List<double[]> FRAMES = new ArrayList<>();
    private static String segment;
    private static int afterShot;

    /** Marks that a capture just fired, so its spike is kept out of the frame-rate figures. */
    static void shotTaken() {
        // Two, so both the capture frame and the one after it carry NaN timing, which drops the
        // two gaps touching the spike.
        afterShot = 2;
    }

    static void sample(Camera camera) {
        String key = Scene.active() && Scene.station != null
                ? Scene.station.kind() + " " + Scene.phase : null;
        // A change of station kind or phase closes the old segment: it is reported and its frames
        // dropped before the new one starts.
        if (!Objects.equals(key, segment)) {
            report();
            FRAMES.clear();
            segment = key;
        }
        if (key == null) return;

        Vec3 c = camera.m_90583_();
        Vec3 r = Hands.position(true);
        Vec3 l = Hands.position(false);
        FRAMES.add(new double[]{
                Scene.clock(),
                afterShot-- > 0 ? Double.NaN : System.nanoTime() / 1_000_000_000.0,
                c.f_82479_, c.f_82480_, c.f_82481_,
                camera.m_90590_(), camera.m_90589_(),
                r.f_82479_, r.f_82480_, r.f_82481_,
                l.f_82479_, l.f_82480_, l.f_82481_});
    }

    /**
     * Logs frame timing and motion evenness for the segment that just ended.
     */
    private static void report() {
        int n = FRAMES.size();
        // Fewer than 12 frames gives too few gaps for the five-sample window in evenness to mean
        // anything.
        if (segment == null || n < 12) return;
        double[] dt = IntStream.range(1, n)
                .mapToDouble(i -> FRAMES.get(i)[1] - FRAMES.get(i - 1)[1])
                .filter(d -> !Double.isNaN(d)).toArray();
        double mean = Arrays.stream(dt).average().orElse(0);
        double sd = Math.sqrt(Arrays.stream(dt).map(d -> (d - mean) * (d - mean)).average().orElse(0));
        double max = Arrays.stream(dt).max().orElse(0);
        Cinematic.LOGGER.info("[Probe] {} frames={} time={} dt={}±{}ms max={}ms | camera {} | turn {} | right hand {} | left hand {}",
                segment, n, String.format("%.2fs", FRAMES.get(n - 1)[0] - FRAMES.get(0)[0]),
                String.format("%.1f", mean * 1000), String.format("%.1f", sd * 1000),
                String.format("%.0f", max * 1000),
                evenness(2, false), evenness(5, true), evenness(7, false), evenness(10, false));
    }

    /**
     * Deviation from smooth motion, as a fraction of the motion speed (not each frame's own speed,
     * which is dominated by the irregular timing of the frames themselves). A single sample that
     * drops to a small fraction of its neighbours flags exactly the hitches you can see.
     */
    private static String evenness(int at, boolean angles) {
        int n = FRAMES.size();
        // Gaps with no usable timing (too short, or right after a capture) are marked -1 and skipped.
        double[] speed = new double[n - 1];
        for (int i = 1; i < n; i++) {
            double[] a = FRAMES.get(i - 1), b = FRAMES.get(i);
            double step = b[0] - a[0];
            double d = angles
                    ? Math.hypot(Mth.m_14175_(b[at] - a[at]), b[at + 1] - a[at + 1])
                    : Math.sqrt(sq(b[at] - a[at]) + sq(b[at + 1] - a[at + 1]) + sq(b[at + 2] - a[at + 2]));
            // Speed uses the scene clock, not wall time, so an uneven frame rate alone does not
            // read as uneven motion.
            speed[i - 1] = step > 1e-6 && !Double.isNaN(a[1]) && !Double.isNaN(b[1]) ? d / step : -1;
        }
        double usual = Arrays.stream(speed).filter(s -> s >= 0).average().orElse(0);
        // Thresholds differ by unit: 2 degrees per second for angles, 0.02 blocks per second for
        // positions.
        if (usual < (angles ? 2 : 0.02)) return "still";
        double uneven = 0;
        int counted = 0, stalls = 0;
        // Needs two valid speeds each side; with fewer than five speeds the loop is empty and "-"
        // is returned.
        for (int i = 2; i < speed.length - 2; i++) {
            double[] around = {speed[i - 2], speed[i - 1], speed[i + 1], speed[i + 2]};
            if (speed[i] < 0 || Arrays.stream(around).anyMatch(s -> s < 0)) continue;
            // Sorting the four neighbours and averaging the middle two ignores one outlier on each
            // side.
            Arrays.sort(around);
            double local = (around[1] + around[2]) / 2;   // the motion level just before and after
            uneven += Math.abs(speed[i] - local) / usual;
            counted++;
            // A stall is a frame below a quarter of its surroundings while those surroundings move
            // at over half the usual speed.
            if (local > usual * 0.5 && speed[i] < local * 0.25) stalls++;
        }
        return counted == 0 ? "-" : String.format("uneven %.1f%% stalls %d", 100.0 * uneven / counted, stalls);
    }

    private static double sq(double v) {
        return v * v;
    }
}
