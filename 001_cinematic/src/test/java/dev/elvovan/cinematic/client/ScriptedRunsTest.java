/*
 * Starts the game four times, once per system property. Each start runs in a fresh URLClassLoader
 * whose parent is the platform loader, so the mod's static state is loaded anew as in a separate
 * process. launch clears a per-property directory, sets the property and reflectively calls
 * Launch.run inside the new loader. run shows the title screen so any script the property triggers
 * can open a world or join a server, then lays out a fixed world, ticks it and returns a summary
 * string for the test to compare.
 */
package dev.elvovan.cinematic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.elvovan.cinematic.Cinematic;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Host;

class ScriptedRunsTest {
    /**
     * One start of the game, in a class loader of its own as a fresh process would be: the title screen,
     * then a world laid out as each script expects, a few client ticks, and what came of it.
     */
    public static final class Launch {
        public static String run(String dir) throws Exception {
            Host.start(Path.of(dir), Cinematic.class);
            Minecraft mc = Host.minecraft;
            ConnectScreen.connector = (address, server) -> Host.join(false);   // the host joins the server asked for
            mc.m_91152_(new TitleScreen());
            // The first part of the summary is taken right after the title screen, so it records
            // only what the script did: the worlds WorldOpenFlows was asked to open and what kind
            // of server, if any, was joined.
            String title = "worlds " + WorldOpenFlows.requested + ", joined " + (Host.world == null ? "none"
                    : ClientOnly.serverHasMod() ? "a server with the mod" : "a vanilla server");
            // When no script joined anything, a world is joined here so the same layout can still
            // be built and ticked.
            Host.World world = Host.world != null ? Host.world : Host.join(true);
            boolean modded = ClientOnly.serverHasMod();
            // The height depends on whether the joined server has the mod: the floor sits at -61
            // with it and 63 without, and the player is placed one block above that floor.
            floor(world, modded ? -61 : 63);
            world.level.m_46597_(new BlockPos(0, -60, 0), Blocks.f_50091_.m_49966_());   // ServerSmoke's stations
            world.level.m_46597_(new BlockPos(2, -60, 0), Blocks.f_50094_.m_49966_());
            world.level.m_46597_(new BlockPos(-2, -60, 0), Blocks.f_50255_.m_49966_());
            world.player.m_150109_().m_6836_(12, new ItemStack(Items.f_42589_));
            world.level.m_46597_(new BlockPos(0, 64, 1), Blocks.f_50091_.m_49966_());    // ClientOnlySmoke's table
            world.player.m_150109_().m_6836_(0, new ItemStack(Items.f_41837_));
            world.player.m_8999_(world.level, 0.9, modded ? -60 : 64, modded ? 2.5 : 0.4, 0, 0);
            world.tick(3);
            // The position (0, -60, 2) is never set by this method, so true there means the script
            // itself built something at that spot.
            return title + ", setup " + world.level.m_8055_(new BlockPos(0, -60, 2)).m_60713_(Blocks.f_50091_)
                    + ", scene " + Scene.phase + (Scene.clientOnly() ? " client-only" : "");
        }

        private static void floor(Host.World world, int y) {
            for (int x = -3; x <= 3; x++) for (int z = -2; z <= 4; z++) world.level.m_46597_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_());
        }
    }

    /** Starts the game with a system property set (or none), as {@code -D<property>=true} would. */
    static String launch(String property) throws Exception {
        Path dir = Path.of("target/scripted-" + property);
        // Paths are deleted in reverse sorted order, deepest first, so each directory is already
        // empty when its turn comes.
        if (Files.exists(dir)) try (Stream<Path> old = Files.walk(dir)) {
            old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        // Every classpath entry is turned into a URL, so the new loader sees the same jars and
        // classes as the test but loads its own copies.
        URL[] path = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator)).map(entry -> {
            try {
                return Path.of(entry).toUri().toURL();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).toArray(URL[]::new);
        // The property is set on the shared JVM before the loader starts and cleared in finally,
        // so the next launch never inherits it.
        if (property != null) System.setProperty(property, "true");
        try (URLClassLoader game = new URLClassLoader(path, ClassLoader.getPlatformClassLoader())) {
            // Launch is looked up by name inside the new loader and run through reflection. Its
            // result comes back as a plain String, which both loaders share through the platform
            // loader.
            return (String) game.loadClass(Launch.class.getName()).getMethod("run", String.class).invoke(null, dir.toString());
        } finally {
            if (property != null) System.clearProperty(property);
        }
    }

    @Test
    void eachPropertyReachesItsScriptFromTheTitleScreenAndTicks() throws Exception {
        // The null launch sets no property and gives the baseline: nothing opened, nothing joined,
        // no scene.
        assertEquals("worlds [cinematic-showcase], joined none, setup true, scene NONE", launch("cinematic.showcase"));
        assertEquals("worlds [], joined none, setup false, scene INTRO", launch("cinematic.serverSmoke"));
        assertEquals("worlds [], joined a vanilla server, setup false, scene INTRO client-only", launch("cinematic.clientOnlySmoke"));
        assertEquals("worlds [], joined none, setup false, scene NONE", launch(null));
    }
}
