/*
 * Covers client-only mode, where a server without the mod still gets a scene. With the setting on,
 * using a crafting table turns the server's crafting window into a scene that sends no mod
 * payloads and closes with Escape. The second test pins when ClientOnly starts such a scene. The
 * mode must be on, the opening screen must match the last use's prediction, the kind must have a
 * client-only scene, and the server must lack the mod.
 */
package dev.elvovan.cinematic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elvovan.cinematic.Game;
import dev.elvovan.cinematic.net.Payload;
import dev.elvovan.cinematic.station.StationKind;

import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Host;

class ClientOnlyTest {
    /**
     * One block south of the origin, on the floor Game.world lays down.
     */
    static final BlockPos TABLE = new BlockPos(0, 0, 1);

    static Host.World vanillaServerWithTable() {
        // false joins as a server without the mod, the only case client-only mode handles.
        Host.World world = Game.world(false);
        Game.place(world, TABLE, Blocks.f_50091_.m_49966_());
        return world;
    }

    /**
     * Counts only the mod's Payload objects among what the server side received, so 0 means the
     * scene sent nothing of its own.
     */
    static long payloadsToServer(Host.World world) {
        return world.player.f_8906_.f_9742_.received.stream().filter(Payload.class::isInstance).count();
    }

    @Test
    void onAServerWithoutTheModTheVanillaWindowPlaysAsAClientOnlyScene() throws Exception {
        try (AutoCloseable on = SceneToolsSteps.setting(Settings.CLIENT_ONLY_MODE, true)) {
            Host.World world = vanillaServerWithTable();
            Vec3 standing = world.localPlayer.m_20182_();
            Game.use(world, TABLE, Direction.UP);

            // On failure the message shows the phase reached and the refusal reason.
            assertTrue(Game.untilActive(world), "phase " + Scene.phase + " refused " + Scene.refused);
            assertTrue(Scene.clientOnly());
            // The server's own crafting menu is kept as the scene's menu, and the scene screen
            // takes the vanilla screen's place.
            assertInstanceOf(CraftingMenu.class, world.localPlayer.f_36096_, "the server's crafting window is the scene's menu");
            assertInstanceOf(SceneScreen.class, SceneToolsSteps.mc().f_91080_);
            // The player must stay within 0.01 blocks of where the use happened.
            assertEquals(0, world.localPlayer.m_20182_().m_82554_(standing), 0.01, "no walking");

            // Escape ends the scene. The player's two menu fields must then be equal again,
            // meaning the server's window closed as well.
            SceneToolsSteps.key(GLFW.GLFW_KEY_ESCAPE);
            assertTrue(Game.until(world, 5, () -> Scene.phase == Scene.Phase.NONE));
            assertEquals(world.player.f_36095_, world.player.f_36096_, "the window closed with the scene");
            assertEquals(0, payloadsToServer(world), "no payload sent");
        }
    }

    @Test
    void onlyTheWindowPredictedByAUseStartsAClientOnlyScene() throws Exception {
        Host.World world = vanillaServerWithTable();
        Game.use(world, TABLE, Direction.UP);
        // With the setting off, the plain crafting screen opens and no scene starts.
        assertInstanceOf(CraftingScreen.class, SceneToolsSteps.mc().f_91080_, "mode off: the plain vanilla window");
        assertFalse(Scene.active());

        try (AutoCloseable on = SceneToolsSteps.setting(Settings.CLIENT_ONLY_MODE, true)) {
            world = vanillaServerWithTable();
            CraftingScreen window = new CraftingScreen(new CraftingMenu(1, world.localPlayer.m_150109_()),
                    world.localPlayer.m_150109_(), Component.m_237115_("container.crafting"));
            // onVanillaUse records a prediction for this position and kind. The next
            // onScreenOpening call decides whether the opening screen is that prediction.
            assertTrue(ClientOnly.onVanillaUse(TABLE, StationKind.TABLE));
            assertFalse(ClientOnly.onScreenOpening(new InventoryScreen(world.localPlayer)), "another screen");
            // The first screen that opens uses up the prediction, even one that does not match, so
            // the crafting window after it is refused.
            assertFalse(ClientOnly.onScreenOpening(window), "the prediction went with the other screen");
            ClientOnly.onVanillaUse(TABLE, StationKind.BREWING);
            // A prediction for the brewing kind does not turn a crafting window into a scene.
            assertFalse(ClientOnly.onScreenOpening(window), "a kind without a client-only scene");

            // Joining a server with the mod makes onVanillaUse return false even though the
            // setting is still on.
            Game.world(true);
            assertFalse(ClientOnly.onVanillaUse(TABLE, StationKind.TABLE), "a server with the mod plays real scenes");
        }
    }
}
