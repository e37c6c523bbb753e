package dev.elvovan.cinematic.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Where the player stands to work a station: a spot within reach, in front of the worked side,
 * with the work in view of the camera, and a safe walk to get there. When no such spot is found
 * the plan carries the reason, and the blocking block where there is one.
 */
public final class Reach {
    static final double SURFACE_HIGH = 1.42; // work on top of the block: highest it may sit over the feet
    static final double FACE_HIGH = 1.85;  // working a side you stand beside
    static final double LOW = -0.6;          // lowest the work may sit under the feet
    static final double FAR = 1.5;           // horizontal reach from the feet to the work
    static final double FURTHER_OUT = 0.9;   // how far the staging spots go out from the usual place
    static final int ROUTE_RADIUS = 10;      // how many blocks the route search may stray from the player

    private Reach() {}

    // Angles (degrees, to either side) and distances of the spots tried beside the worked side.
    static final double[] BESIDE_ANGLES = {55, 40, 70};
    static final double[] BESIDE_REACH = {0.95, 1.1, 1.25, 1.4};

    // Distance kept between the body and harmful blocks.
    static final double HARM_MARGIN = 0.12;

    // How far the tethered camera may sit ahead of, below and above the eye.
    static final double CAMERA_AHEAD = 1.05;
    static final double CAMERA_DOWN = 0.95;
    static final double CAMERA_UP = 0.16;
    // A camera held too low leans over toward what it looks at, up to a gap, and rises a little.
    static final double LEAN_OVER = 1.2;
    static final double LEAN_OVER_GAP = 0.45;
    static final double LEAN_OVER_RISE = 0.35;

    public enum Reason {
        TOO_HIGH, TOO_LOW, TOO_FAR, NO_WAY, ON_TOP, WRONG_SIDE, COVERED, BLOCKED, NO_SEAT
    }

    public record Plan(boolean scene, List<Vec3> path, Vec3 feet, String why, @Nullable Reason reason,
                       @Nullable Component blocker) {}

    /**
     * Tries the station's own approach first, then nearby staging spots that need a searched
     * route; a failing direct approach is kept as the answer only when nothing better is found.
     */
    public static Plan plan(ClientStation s, LocalPlayer p) {
        Level level = p.m_9236_();
        List<Vec3> direct = s.approach(p);
        Plan best = null;
        // An empty approach means staying put, which needs no walk check; a non-empty one must be
        // clear stretch by stretch from the player's position.
        if (direct.isEmpty() || walkable(level, p, direct)) {
            best = judge(s, p, direct, false);
            if (best.scene()) return best;
        }
        // Campfire stations never try staging spots, so for them only the direct approach or the
        // notice remains.
        if (!(s instanceof CampfireStation)) {
            // Spots around the usual place, nearest first.
            Vec3 from = direct.isEmpty() ? p.m_20182_() : direct.get(direct.size() - 1);
            Routes routes = null;
            for (Vec3 feet : candidates(s, from)) {
                // The cheap ground and judge checks run before any route search, so spots that
                // could never work cost no search.
                if (!firm(level, p, feet) || !judge(s, p, List.of(feet), false).scene()) continue;
                // The route search is built lazily and shared by all candidates, since it keeps
                // its explored blocks between goals.
                if (routes == null) routes = new Routes(level, p);
                List<Vec3> path = routes.to(feet);
                if (path != null) return new Plan(true, path, feet, "", null, null);
            }
        }
        // Nothing better: judge the current spot so the notice still names the problem.
        return best != null ? best : judge(s, p, List.of(), true);
    }

    /**
     * The scene from where the player stands now, with no walk. Besides the usual checks, the
     * work has to be in view of the player's real eye position.
     */
    public static Plan planHere(ClientStation s, LocalPlayer p) {
        Plan base = judge(s, p, List.of(), false);
        if (!base.scene()) return base;
        Vec3 eye = p.m_146892_();
        AABB own = new AABB(s.pos);
        for (Vec3 point : s.workSamples()) {
            BlockHitResult hit = p.m_9236_().m_45547_(new ClipContext(
                    eye, point, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
            // A miss, or a hit on the station's own block when the sample lies inside that block,
            // counts as seen; any other hit hides the work.
            if (hit.m_6662_() == HitResult.Type.MISS
                    || (own.m_82390_(point) && hit.m_82425_().equals(s.pos))) continue;
            return new Plan(false, List.of(), p.m_20182_(),
                    "work hidden from the real eye position", Reason.COVERED,
                    p.m_9236_().m_8055_(hit.m_82425_()).m_60734_().m_49954_());
        }
        return base;
    }

    /**
     * A spot beside the worked side, turned away from it by one of {@link #BESIDE_ANGLES} at one
     * of {@link #BESIDE_REACH}, that the player can walk to. The station's swing is left at the
     * chosen angle, or reset to zero when none fits.
     */
    public static Plan planBeside(ClientStation s, LocalPlayer p) {
        Level level = p.m_9236_();
        Vec3 work = s.workPoint();
        // The ring is placed around the work point, at the player's feet height.
        Vec3 feet = new Vec3(work.f_82479_, p.m_20186_(), work.f_82481_);
        Routes routes = null;
        // Order sets preference: each angle is tried at every reach, and each reach on both sides,
        // before moving to the next angle.
        for (double tilt : BESIDE_ANGLES) for (double reach : BESIDE_REACH) for (double side : new double[]{1, -1}) {
            Vec3 foot = feet.m_82549_(ClientStation.turned(s.side(), side * tilt).m_82490_(reach));
            // The swing is set before judging because the judge reads the station's view, which
            // depends on it; it stays set when a spot is returned.
            s.swing = side * tilt; // the station has to see where it would be judged from
            if (firm(level, p, foot) && judge(s, p, List.of(foot), false).scene()) {
                if (routes == null) routes = new Routes(level, p);
                List<Vec3> path = routes.to(foot);
                if (path == null) continue;
                return new Plan(true, path, foot, "", null, null);
            }
        }
        // Reset so a failed search leaves no stray swing behind.
        s.swing = 0;
        return judge(s, p, List.of(), true);
    }

    private static Plan judge(ClientStation s, LocalPlayer p, List<Vec3> path, boolean kept) {
        Vec3 at = path.isEmpty() ? p.m_20182_() : path.get(path.size() - 1);
        Vec3 work = s.workPoint();
        // Positive when the work is above the feet; compared against the same limits as inReach.
        double drop = work.f_82480_ - at.f_82480_;
        String why;
        Reason reason = null;
        Component named = null;
        if (!s.workable(at)) {
            why = String.format("the work is out of reach: %.2f over the feet, %.2f away", drop,
                    Math.hypot(work.f_82479_ - at.f_82479_, work.f_82481_ - at.f_82481_));
            // Height is checked before distance, so a spot both too high and too far reports
            // TOO_HIGH.
            if (s instanceof CampfireStation) reason = kept ? Reason.NO_WAY : Reason.NO_SEAT;
            else if (drop > (s.workOnTop() ? SURFACE_HIGH : FACE_HIGH)) reason = Reason.TOO_HIGH;
            else if (drop < LOW) reason = Reason.TOO_LOW;
            else reason = kept ? Reason.NO_WAY : Reason.TOO_FAR;
        } else if (standingOn(s.pos, at)) {
            why = "standing on the block itself";
            reason = Reason.ON_TOP;
        } else if (!s.inFront(at)) {
            why = "standing beside or behind the side it is worked from (" + s.sideDirection().m_122433_() + ")";
            reason = Reason.WRONG_SIDE;
        } else {
            BlockHitResult hit = hidden(s, p, at);
            if (hit == null) {
                why = "";
            } else {
                BlockPos block = hit.m_82425_();
                why = String.format("the work zone is not in view: %s at %s is in the way",
                        p.m_9236_().m_8055_(block).m_60734_().m_49954_().getString(), block.m_123344_());
                // The station's own block in the way means it is seen from the wrong side.
                reason = block.equals(s.pos) ? Reason.WRONG_SIDE : Reason.COVERED;
                named = p.m_9236_().m_8055_(block).m_60734_().m_49954_();
            }
        }
        if (kept && !why.isEmpty()) {
            why = "no safe way to the usual place, staying put; " + why;
            // WRONG_SIDE is rewritten because staying put is not a chosen side; the route failure
            // is the real cause.
            if (reason == Reason.WRONG_SIDE) reason = Reason.NO_WAY;
        }
        return new Plan(why.isEmpty(), path, at, why, reason, named);
    }

    /** Spots out from the usual place toward the worked side and a little to either hand, nearest first. */
    private static List<Vec3> candidates(ClientStation s, Vec3 from) {
        Vec3 toward = s.side();
        Vec3 right = s.right();
        List<Vec3> all = new ArrayList<>();
        // Steps of 0.15 up to FURTHER_OUT; the 1e-6 lets the last step land despite rounding,
        // giving 7 steps times 3 slides, 21 spots.
        for (double step = 0; step <= FURTHER_OUT + 1e-6; step += 0.15)
            for (double slide : new double[]{0, -0.25, 0.25})
                all.add(from.m_82549_(toward.m_82490_(step)).m_82549_(right.m_82490_(slide)));
        // Sorted by squared distance, so the spot at step 0 and slide 0, the usual place itself,
        // is tried first.
        all.sort(Comparator.comparingDouble(o -> o.m_82557_(from)));
        return all;
    }

    /** Standable, with ground right under the middle of the feet. */
    static boolean firm(Level level, Entity player, Vec3 feet) {
        // A narrow box, 0.2 wide, just under the centre, so ground only under the edge of the body
        // does not count.
        AABB under = new AABB(feet.f_82479_ - 0.1, feet.f_82480_ - 0.55, feet.f_82481_ - 0.1, feet.f_82479_ + 0.1,
                feet.f_82480_ + 0.01, feet.f_82481_ + 0.1);
        return standable(level, player, feet) && !level.m_45756_(player, under);
    }

    /**
     * Walking routes from where the player stands, searched block by block on the player's level
     * and shortened to straight safe stretches. The search is kept between goals.
     */
    private static final class Routes {
        private final Level level;
        private final Entity player;
        private final Vec3 start;
        private final BlockPos origin;
        private final Map<Long, Long> from = new HashMap<>(); // block -> block it was reached from
        private final ArrayDeque<BlockPos> open = new ArrayDeque<>();

        Routes(Level level, Entity player) {
            this.level = level;
            this.player = player;
            start = player.m_20182_();
            // Lifted by 0.1 so feet resting exactly on a block top fall in the block above it.
            origin = BlockPos.m_274561_(start.f_82479_, start.f_82480_ + 0.1, start.f_82481_);
            from.put(origin.m_121878_(), origin.m_121878_());
            open.add(origin);
        }

        @Nullable
        List<Vec3> to(Vec3 goal) {
            // A straight clear walk skips the search entirely and gives a one-point path.
            if (Reach.clear(level, player, start, goal)) return List.of(goal);
            // Uses the origin's height, since the search only explores that one level.
            BlockPos goalBlock = BlockPos.m_274561_(goal.f_82479_, origin.m_123342_() + 0.1, goal.f_82481_);
            // Breadth-first search, resumed from the kept queue; it stops once the goal block is
            // reached or the radius is exhausted.
            while (!from.containsKey(goalBlock.m_121878_()) && !open.isEmpty()) {
                BlockPos at = open.poll();
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if ((dx != 0 || dz != 0) && step(at, dx, dz)) {
                            BlockPos next = at.m_7918_(dx, 0, dz);
                            from.put(next.m_121878_(), at.m_121878_());
                            open.add(next);
                        }
                    }
                }
            }
            if (!from.containsKey(goalBlock.m_121878_())) return null;
            List<Vec3> points = new ArrayList<>();
            points.add(goal);
            // Walks parents back to the origin; the goal's own block centre is left out, the exact
            // goal point stands in for it.
            for (long at = from.get(goalBlock.m_121878_()); at != origin.m_121878_(); at = from.get(at)) {
                points.add(middle(BlockPos.m_122022_(at)));
            }
            points.add(start);
            Collections.reverse(points);
            // From each point, jump to the furthest one still reachable in a straight line.
            List<Vec3> path = new ArrayList<>();
            int i = 0;
            while (i < points.size() - 1) {
                int j = points.size() - 1;
                while (j > i + 1 && !Reach.clear(level, player, points.get(i), points.get(j))) j--;
                // Even neighbouring block centres can fail the finer straight-line check, in which
                // case there is no path.
                if (!Reach.clear(level, player, points.get(i), points.get(j))) return null;
                path.add(points.get(j));
                i = j;
            }
            return path;
        }

        private boolean step(BlockPos at, int dx, int dz) {
            BlockPos next = at.m_7918_(dx, 0, dz);
            if (!from.containsKey(next.m_121878_())
                    && Math.abs(next.m_123341_() - origin.m_123341_()) <= ROUTE_RADIUS
                    && Math.abs(next.m_123343_() - origin.m_123343_()) <= ROUTE_RADIUS
                    && Reach.standable(level, player, middle(next))) {
                // A diagonal step needs both blocks beside it free, so it does not cut a corner.
                return dx == 0 || dz == 0 || Reach.standable(level, player, middle(at.m_7918_(dx, 0, 0)))
                        && Reach.standable(level, player, middle(at.m_7918_(0, 0, dz)));
            }
            return false;
        }

        private Vec3 middle(BlockPos block) {
            // Block centres keep the start height, so every route point lies on the player's
            // level.
            return new Vec3(block.m_123341_() + 0.5, start.f_82480_, block.m_123343_() + 0.5);
        }
    }

    static boolean standingOn(BlockPos pos, Vec3 feet) {
        // Within 0.75 of the block centre horizontally and above 0.4 of its base counts as
        // standing on it.
        return Math.abs(feet.f_82479_ - (pos.m_123341_() + 0.5)) < 0.75
                && Math.abs(feet.f_82481_ - (pos.m_123343_() + 0.5)) < 0.75 && feet.f_82480_ > pos.m_123342_() + 0.4;
    }

    /** The block hit first on a ray from the camera to the work, or null when the work is in view. */
    @Nullable
    static BlockHitResult hidden(ClientStation s, LocalPlayer p, Vec3 feet) {
        CameraRig.Pose lean = s.view();
        // Eye height drops from 1.62 to 1.27 when the station crouches for how far below the
        // camera sits.
        double height = s.crouchesFor(lean.pos().f_82480_ - feet.f_82480_) ? 1.27 : 1.62;
        Vec3 from = cameraPose(s, lean, feet.m_82520_(0.0, height, 0.0)).pos();
        AABB own = new AABB(s.pos);
        for (Vec3 to : s.workSamples()) {
            BlockHitResult hit = p.m_9236_().m_45547_(new ClipContext(
                    from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
            if (hit.m_6662_() != HitResult.Type.MISS && (!own.m_82390_(to) || !hit.m_82425_().equals(s.pos))) {
                return hit;
            }
        }
        return null;
    }

    static boolean inReach(Vec3 work, boolean surface, Vec3 feet) {
        double drop = work.f_82480_ - feet.f_82480_;
        return drop >= LOW && drop <= (surface ? SURFACE_HIGH : FACE_HIGH)
                && Math.hypot(work.f_82479_ - feet.f_82479_, work.f_82481_ - feet.f_82481_) <= FAR;
    }

    static boolean walkable(Level level, Entity player, List<Vec3> path) {
        Vec3 from = player.m_20182_();
        for (Vec3 to : path) {
            if (!clear(level, player, from, to)) return false;
            from = to;
        }
        return true;
    }

    /** Every point along the straight line, in steps of at most 0.2, is standable. */
    static boolean clear(Level level, Entity player, Vec3 from, Vec3 to) {
        double length = Math.hypot(to.f_82479_ - from.f_82479_, to.f_82481_ - from.f_82481_);
        // At least one sample, so a zero-length stretch still checks the end point.
        int steps = Math.max(1, (int) Math.ceil(length / 0.2));
        for (int i = 1; i <= steps; i++) {
            if (!standable(level, player, Anim.lerp(from, to, (double) i / steps))) return false;
        }
        return true;
    }

    /** Room for the body, ground under the feet, and nothing harmful close by. */
    static boolean standable(Level level, Entity player, Vec3 feet) {
        // Slightly narrower than the entity's width, so touching walls does not count as blocked.
        double w = player.m_20205_() / 2f - 0.02;
        // The body box starts 0.6 above the feet, so steps and low blocks do not count against
        // room.
        AABB body = new AABB(feet.f_82479_ - w, feet.f_82480_ + 0.6, feet.f_82481_ - w, feet.f_82479_ + w,
                feet.f_82480_ + player.m_20206_(), feet.f_82481_ + w);
        AABB under = new AABB(feet.f_82479_ - w, feet.f_82480_ - 0.55, feet.f_82481_ - w, feet.f_82479_ + w,
                feet.f_82480_ + 0.01, feet.f_82481_ + w);
        // Needs free room for the body and a collision under the feet.
        if (!level.m_45756_(player, body) || level.m_45756_(player, under)) return false;
        double m = w + HARM_MARGIN;
        // Scans every block within the margin around the body, from half a block under the feet to
        // 1.1 above.
        for (BlockPos at : BlockPos.m_121940_(
                BlockPos.m_274561_(feet.f_82479_ - m, feet.f_82480_ - 0.5, feet.f_82481_ - m),
                BlockPos.m_274561_(feet.f_82479_ + m, feet.f_82480_ + 1.1, feet.f_82481_ + m))) {
            if (!harmless(level.m_8055_(at))) return false;
        }
        return true;
    }

    private static boolean harmless(BlockState state) {
        return !state.m_204336_(BlockTags.f_13076_) && !state.m_204336_(BlockTags.f_13087_)
                && !state.m_60713_(Blocks.f_50450_) && !state.m_60713_(Blocks.f_50128_)
                && !state.m_60713_(Blocks.f_50685_) && !state.m_60713_(Blocks.f_152499_)
                && !state.m_60713_(Blocks.f_50070_) && !state.m_60819_().m_205070_(FluidTags.f_13132_);
    }

    /** Keeps the camera close to the eye, re-aiming it at {@code aimedAt} when it had to move. */
    static CameraRig.Pose tethered(CameraRig.Pose pose, Vec3 eye, Vec3 aimedAt) {
        Vec3 off = pose.pos().m_82546_(eye);
        double ox = off.f_82479_;
        double oz = off.f_82481_;
        // Height is clamped into -CAMERA_DOWN..CAMERA_UP; tooLow is how far under the lower limit
        // it was.
        double dy = Mth.m_14008_(off.f_82480_, -CAMERA_DOWN, CAMERA_UP);
        double tooLow = -CAMERA_DOWN - off.f_82480_;
        if (tooLow > 0) {
            double tx = aimedAt.f_82479_ - pose.pos().f_82479_;
            double tz = aimedAt.f_82481_ - pose.pos().f_82481_;
            double toward = Math.hypot(tx, tz);
            // Leans toward the target by 1.2 times the excess, but never nearer than
            // LEAN_OVER_GAP; for example 0.5 too low gives a lean of up to 0.6.
            double move = Math.min(tooLow * LEAN_OVER, toward - LEAN_OVER_GAP);
            if (move > 0) {
                ox += tx / toward * move;
                oz += tz / toward * move;
            }
            // The rise is capped at LEAN_OVER_RISE even when the excess is larger.
            dy += Math.min(tooLow, LEAN_OVER_RISE);
        }
        double ahead = Math.hypot(ox, oz);
        // Horizontal offset is scaled down onto a circle of radius CAMERA_AHEAD.
        double scale = ahead > CAMERA_AHEAD ? CAMERA_AHEAD / ahead : 1.0;
        // An untouched pose is returned as is, keeping its own aim.
        if (scale == 1.0 && dy == off.f_82480_) return pose;
        Vec3 at = eye.m_82520_(ox * scale, dy, oz * scale);
        Vec3 look = aimedAt.m_82546_(at);
        float yaw = (float) Math.toDegrees(Math.atan2(-look.f_82479_, look.f_82481_));
        float pitch = (float) -Math.toDegrees(Math.atan2(look.f_82480_, Math.hypot(look.f_82479_, look.f_82481_)));
        return new CameraRig.Pose(at, yaw, pitch, pose.roll());
    }

    /** The camera pose used from the given eye, blended toward the eye by the lean strength setting. */
    static CameraRig.Pose cameraPose(ClientStation s, CameraRig.Pose pose, Vec3 eye) {
        Vec3 aim = lookPoint(pose, s.center());
        CameraRig.Pose held = s.freeCamera() ? pose : tethered(pose, eye, aim);
        double strength = Settings.leanStrength();
        // Full strength uses the held pose unchanged; otherwise the position is blended from the
        // eye and the aim recomputed.
        if (strength >= 0.999) return held;
        Vec3 at = Anim.lerp(eye, held.pos(), strength);
        Vec3 look = aim.m_82546_(at);
        float yaw = (float) Math.toDegrees(Math.atan2(-look.f_82479_, look.f_82481_));
        float pitch = (float) -Math.toDegrees(Math.atan2(look.f_82480_, Math.hypot(look.f_82479_, look.f_82481_)));
        // Roll fades with strength, so zero strength gives no roll.
        return new CameraRig.Pose(at, yaw, pitch, held.roll() * (float) strength);
    }

    /** The point the pose looks at, as far out as the station (at least 0.3). */
    static Vec3 lookPoint(CameraRig.Pose pose, Vec3 station) {
        // The 0.3 floor keeps the aim point away from the camera itself when the station is very
        // close.
        double distance = Math.max(0.3, pose.pos().m_82554_(station));
        return pose.pos().m_82549_(Vec3.m_82498_(pose.pitch(), pose.yaw()).m_82490_(distance));
    }
}
