// Stand-in for Forge's DistExecutor: only what the mod calls.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public class DistExecutor {
    /**
     * Forge reads FMLEnvironment.dist instead.
     */
    public static Dist dist = Dist.CLIENT; // host: the physical side this game runs as

    /** Runs the supplied code only on the given side; the outer supplier keeps side-only classes unloaded elsewhere. */
    public static void unsafeRunWhenOn(Dist side, Supplier<Runnable> toRun) {
        if (side == dist) toRun.get().run();
    }
}
