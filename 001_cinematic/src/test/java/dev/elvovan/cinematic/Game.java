package dev.elvovan.cinematic;

import dev.elvovan.cinematic.client.Scene;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import standin.Host;

/** The mod started once in the stand-in host, and a player's hands on it. */
public final class Game {
    private Game() {
    }

    static {
        // The host starts once, when this class first loads. A failure here surfaces in every test
        // that touches Game.
        try {
            Host.start(Path.of("target/test-game"), Cinematic.class);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static Minecraft mc() {
        return Host.minecraft;
    }

    /**
     * A fresh single-player world: a stone floor under y = 0 from -8 to 8, and the player standing at
     * the origin looking south. {@code serverHasMod} false stands for a vanilla server.
     */
    public static Host.World world(boolean serverHasMod) {
        Host.World world = Host.join(serverHasMod);
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                // The floor is 17 by 17 blocks at y = -1, with both ends included.
                world.level.m_46597_(new BlockPos(x, -1, z), Blocks.f_50069_.m_49966_());
            }
        }
        // The 0.5 offsets put the player in the middle of the origin block.
        world.player.m_8999_(world.level, 0.5, 0, 0.5, 0, 0);
        world.tick(1);
        return world;
    }

    public static Host.World world() {
        return world(true);
    }

    /** Sets a block on the server; the client sees it through the single-player link. */
    public static void place(Host.World world, BlockPos pos, BlockState state) {
        world.level.m_46597_(pos, state);
    }

    /** The player right-clicks a face of a block with the main hand, as the use key does. */
    public static void use(Host.World world, BlockPos pos, Direction face) {
        // The point is pushed half a unit out along the face's normal, so it matches the face the
        // hit reports.
        Vec3 at = Vec3.m_82512_(pos).m_82549_(new Vec3(face.m_122429_(), face.m_122430_(), face.m_122431_()).m_82490_(0.5));
        BlockHitResult hit = new BlockHitResult(at, face, pos, false);
        // The hit is stored on the client before the use, so anything reading that field during
        // the use sees this block.
        mc().f_91077_ = hit;
        mc().f_91072_.m_233732_(world.localPlayer, InteractionHand.MAIN_HAND, hit);
    }

    /** Frames and ticks in real time (20 ticks a second) until the condition holds; false after the timeout. */
    public static boolean until(Host.World world, double seconds, BooleanSupplier done) {
        // For example, 15 seconds becomes 15e9 ns.
        long end = System.nanoTime() + (long) (seconds * 1e9);
        // Starting at 0 makes the first pass tick at once.
        long nextTick = 0;
        while (System.nanoTime() < end) {
            if (done.getAsBoolean()) return true;
            if (System.nanoTime() >= nextTick) {
                world.tick(1);
                // 50 ms between ticks gives 20 ticks a second. Frames still run on every pass,
                // roughly every 5 ms.
                nextTick = System.nanoTime() + 50_000_000L;
            }
            mc().frame(0.5f);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the wait gives up as failed.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // This final check counts a condition first met on the last pass.
        return done.getAsBoolean();
    }

    /** Until the scene is active, at most 15 seconds. */
    public static boolean untilActive(Host.World world) {
        return until(world, 15, () -> Scene.phase == Scene.Phase.ACTIVE);
    }
}
