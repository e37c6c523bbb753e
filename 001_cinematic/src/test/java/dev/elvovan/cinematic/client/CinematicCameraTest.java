/*
 * Covers how a scene takes over presentation. Using a crafting table starts the camera at the
 * player's eyes and flies it to the station's view, with letterbox bars and a roll on the way. The
 * camera then settles at the station's position, pitch and field of view. Meanwhile the HUD, hand,
 * block outline, use key and scrolling are suppressed. The second test checks what the scene
 * leaves alone and that everything returns once it is dropped. Both read each effect by posting a
 * Forge event and checking cancellation or the changed value.
 */
package dev.elvovan.cinematic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elvovan.cinematic.Game;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderHighlightEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

import org.junit.jupiter.api.Test;

import standin.Host;

class CinematicCameraTest {
    /**
     * Forge's post returns true when a listener cancels the event, which is how every suppression
     * here is detected.
     */
    static boolean cancelled(Event event) {
        return MinecraftForge.EVENT_BUS.post(event);
    }

    /**
     * An overlay layer counts as hidden when its Pre event is cancelled.
     */
    static boolean hides(VanillaGuiOverlay layer) {
        return cancelled(new RenderGuiOverlayEvent.Pre(new SceneToolsSteps.Fills(), layer.type()));
    }

    @Test
    void theIntroCarriesTheCameraToTheStationAndTheGameStepsAside() {
        Host.World world = Game.world();
        world.player.m_8999_(world.level, 0.5, 0, 0.5, 90, 0);   // facing away: the camera has to turn
        Game.place(world, SceneToolsSteps.TABLE, Blocks.f_50091_.m_49966_());
        Game.use(world, SceneToolsSteps.TABLE, Direction.UP);
        Vec3 eye = SceneToolsSteps.mc().f_91074_.m_146892_();
        // The pose is taken at partial tick 1 and must lie within 0.05 blocks of the eye position.
        assertTrue(SceneToolsSteps.camera(1f).pos().m_82554_(eye) < 0.05, "the intro starts at the eyes");

        // The hotbar must be hidden while the chat panel stays visible.
        assertTrue(hides(VanillaGuiOverlay.HOTBAR) && !hides(VanillaGuiOverlay.CHAT_PANEL), "HUD hidden, chat kept");
        assertTrue(cancelled(new RenderHandEvent(InteractionHand.MAIN_HAND)), "hand hidden");
        assertTrue(cancelled(new RenderHighlightEvent.Block(new BlockHitResult(eye, Direction.UP, SceneToolsSteps.TABLE, false))));
        InputEvent.InteractionKeyMappingTriggered use = new InputEvent.InteractionKeyMappingTriggered(
                1, SceneToolsSteps.mc().f_91066_.f_92095_, InteractionHand.MAIN_HAND);
        // Cancelling alone is not enough: the swing flag must also be off, or the hand would swing
        // although the use was blocked.
        assertTrue(cancelled(use) && !use.shouldSwingHand(), "use blocked without a swing");
        assertTrue(cancelled(new InputEvent.MouseScrollingEvent(1)), "scroll blocked");

        // Both effects only appear during the intro, so they are gathered across frames rather
        // than checked once at the end.
        boolean[] seen = new boolean[2];   // letterbox, roll
        assertTrue(Game.until(world, 15, () -> {
            SceneToolsSteps.camera(1f);
            SceneToolsSteps.Fills gui = new SceneToolsSteps.Fills();
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui));
            // A letterbox bar is recognised as an opaque black fill whose entry 1 is 0 and whose
            // entry 3 is above 0.
            seen[0] |= gui.fills.stream().anyMatch(f -> f[1] == 0 && f[3] > 0 && f[4] == 0xFF000000);
            ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(0, 0, 1);
            MinecraftForge.EVENT_BUS.post(angles);
            // The event starts with roll 1, so any difference over 0.01 means a listener rolled
            // the camera.
            seen[1] |= Math.abs(angles.getRoll() - 1) > 0.01;
            return Scene.phase == Scene.Phase.ACTIVE;
        }));
        assertTrue(seen[0], "letterbox bars drawn");
        assertTrue(seen[1], "the camera rolls into the turn");

        ClientStation station = Scene.station;
        CameraRig.Pose settled = SceneToolsSteps.camera(1f);
        // Once ACTIVE, the camera must be within 0.02 blocks of the station view's position and
        // within one degree of its pitch.
        assertTrue(settled.pos().m_82554_(station.view().pos()) < 0.02, "at the station's view: " + settled);
        assertEquals(station.view().pitch(), settled.pitch(), 1.0, "leaning over the work");
        ViewportEvent.ComputeFov fov = new ViewportEvent.ComputeFov(70, true);
        MinecraftForge.EVENT_BUS.post(fov);
        // A ComputeFov event built with true must come out at the station's lean value. One built
        // with false, in the next test, must keep its 70.
        assertEquals(station.leanFov(), fov.getFOV(), 0.01, "the station's field of view");
    }

    @Test
    void presentationRulesLeaveWhatTheSceneDoesNotOwn() throws Exception {
        Host.World world = Game.world();
        SceneToolsSteps.tableScene(world);
        SceneToolsSteps.camera(1f);
        // Once tableScene has the scene running, scroll events are no longer cancelled.
        assertFalse(cancelled(new InputEvent.MouseScrollingEvent(1)), "scrolling inside the scene screen goes on");
        ViewportEvent.ComputeFov effect = new ViewportEvent.ComputeFov(70, false);
        MinecraftForge.EVENT_BUS.post(effect);
        assertEquals(70, effect.getFOV(), 1e-9, "an effect's field of view is left alone");
        // With the zoom setting at 0 inside this block, the setting-based field of view must stay
        // at the 70 it was given.
        try (AutoCloseable noZoom = SceneToolsSteps.setting(Settings.SCENE_ZOOM, 0)) {
            ViewportEvent.ComputeFov fov = new ViewportEvent.ComputeFov(70, true);
            MinecraftForge.EVENT_BUS.post(fov);
            assertEquals(70, fov.getFOV(), 1e-9, "zoom 0 keeps the player's own field of view");
        }
        // After drop, camera returns null, so callers must treat null as no scene pose.
        Scene.drop();
        assertFalse(hides(VanillaGuiOverlay.HOTBAR), "the HUD is back after the scene");
        assertEquals(null, SceneToolsSteps.camera(1f), "no pose outside a scene");
    }
}
