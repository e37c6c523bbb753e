/*
 * Checks both outcomes for an anvil stacked too high to reach. With Settings.HEIGHT_LOGIC off,
 * using it starts no scene, and after 0.3 s of frames ReachNotice shows the too-high message while
 * no screen is open. With the setting on, the same use opens the ordinary anvil screen and menu,
 * and the server holds no session for the player.
 */
package dev.elvovan.cinematic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.elvovan.cinematic.Game;
import dev.elvovan.cinematic.station.Sessions;

import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Refusal and fallback. */
class RefusalSceneTest {
    @Test
    void anAnvilOutOfReachSaysWhyOrOpensItsWindow() {
        Host.World world = Game.world();
        BlockPos anvil = new BlockPos(0, 2, 3);
        Game.place(world, anvil.m_7494_().m_7495_().m_7495_(), Blocks.f_50069_.m_49966_());
        Game.place(world, anvil.m_7495_(), Blocks.f_50069_.m_49966_());
        Game.place(world, anvil, Blocks.f_50322_.m_49966_());
        // The finally block sets HEIGHT_LOGIC back to true even when an assertion fails, so the
        // shared client is not left with the setting off for later tests.
        try {
            Settings.set(Settings.HEIGHT_LOGIC, false);
            Game.use(world, anvil, Direction.UP);
            assertEquals(Scene.Phase.NONE, Scene.phase);
            MenuSceneSteps.run(world, 0.3);
            assertEquals(Component.m_237115_("cinematic.notice.too_high").getString(), ReachNotice.text());
            assertNull(Game.mc().f_91080_);

            Settings.set(Settings.HEIGHT_LOGIC, true);
            Game.use(world, anvil, Direction.UP);
            assertEquals(Scene.Phase.NONE, Scene.phase);
            // The fallback opens both the client screen and the server-side menu, as a plain
            // right-click would.
            assertInstanceOf(AnvilScreen.class, Game.mc().f_91080_);
            assertInstanceOf(AnvilMenu.class, world.player.f_36096_);
            assertNull(Sessions.get(world.player));
        } finally {
            Settings.set(Settings.HEIGHT_LOGIC, true);
        }
    }
}
