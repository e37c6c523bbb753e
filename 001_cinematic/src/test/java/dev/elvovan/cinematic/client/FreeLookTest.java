/*
 * Tests free look: holding or toggling left Alt moves the camera off the scene's scripted pose
 * into a third-person orbit, and ending the look brings it back. Poses are sampled with
 * SceneToolsSteps.camera(1f) and compared by distance. largestStep watches every frame of a 1.2 s
 * transition to check that the camera glides rather than jumps. The second test turns on
 * Settings.LOOK_TOGGLES inside its try block to check press-to-toggle, and that Escape ends only
 * the look, not the scene.
 */
package dev.elvovan.cinematic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elvovan.cinematic.Game;

import net.minecraft.client.CameraType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Host;

class FreeLookTest {
    static final int ALT = GLFW.GLFW_KEY_LEFT_ALT;

    @Test
    void holdingLeftAltOrbitsTheCameraAroundThePlayer() {
        Host.World world = Game.world();
        SceneToolsSteps.tableScene(world);
        SceneToolsSteps.run(world, 0.3);
        // The pose before Alt, kept to measure both the orbit's distance and the return against.
        CameraRig.Pose scripted = SceneToolsSteps.camera(1f);

        SceneToolsSteps.key(ALT);
        // largestStep also lets 1.2 s pass, so the orbit has settled before its pose is read.
        assertTrue(largestStep(world) < 0.5, "no jump when the view turns to third person");
        CameraRig.Pose orbit = SceneToolsSteps.camera(1f);
        assertTrue(orbit.pos().m_82554_(scripted.pos()) > 1.0, "the camera left the scripted view: " + orbit);
        assertEquals(CameraType.THIRD_PERSON_BACK, SceneToolsSteps.mc().f_91066_.m_92176_(), "the body is drawn");

        // This is the same field MenuSceneSteps.pointAt writes the cursor's x into; adding 200
        // moves the mouse sideways.
        SceneToolsSteps.mc().f_91067_.f_91507_ += 200;
        SceneToolsSteps.run(world, 0.2);
        // A yaw change of more than 10 degrees, after Mth.m_14177_, counts as the mouse having
        // turned the orbit.
        assertTrue(Math.abs(Mth.m_14177_(SceneToolsSteps.camera(1f).yaw() - orbit.yaw())) > 10, "the mouse turns the orbit");

        // The release goes to the open screen, the same way the press went through
        // SceneToolsSteps.key.
        SceneToolsSteps.mc().f_91080_.m_7920_(ALT, 0, 0);
        assertTrue(largestStep(world) < 0.5, "no jump when the view turns back");
        assertFalse(FreeLook.looking());
        assertEquals(CameraType.FIRST_PERSON, SceneToolsSteps.mc().f_91066_.m_92176_());
        assertTrue(SceneToolsSteps.camera(1f).pos().m_82554_(scripted.pos()) < 0.1, "back on the scripted view");
    }

    /** The largest move of the camera from one frame to the next over 1.2 seconds. */
    private static double largestStep(Host.World world) {
        // One-element arrays let the lambda update the running maximum and the previous position.
        double[] largest = {0};
        Vec3[] before = {SceneToolsSteps.camera(1f).pos()};
        Game.until(world, 1.2, () -> {
            Vec3 now = SceneToolsSteps.camera(1f).pos();
            largest[0] = Math.max(largest[0], now.m_82554_(before[0]));
            before[0] = now;
            // Returning false keeps Game.until running for the full 1.2 s.
            return false;
        });
        return largest[0];
    }

    @Test
    void toggleModeKeepsLookingUntilPressedAgainAndEscapeOnlyEndsTheLook() throws Exception {
        Host.World world = Game.world();
        SceneToolsSteps.tableScene(world);
        try (AutoCloseable toggles = SceneToolsSteps.setting(Settings.LOOK_TOGGLES, true)) {
            SceneToolsSteps.key(ALT);
            SceneToolsSteps.mc().f_91080_.m_7920_(ALT, 0, 0);
            assertTrue(FreeLook.looking(), "a release keeps a toggled look");
            SceneToolsSteps.key(ALT);
            // The look is checked only after a second of frames and ticks, not right after the
            // press.
            SceneToolsSteps.run(world, 1.0);
            assertFalse(FreeLook.looking(), "a second press ends it");

            SceneToolsSteps.key(ALT);
            // Escape comes while a toggled look is on; the scene must stay in Scene.Phase.ACTIVE
            // afterwards.
            SceneToolsSteps.key(GLFW.GLFW_KEY_ESCAPE);
            SceneToolsSteps.run(world, 1.0);
            assertFalse(FreeLook.looking(), "Escape ends the look");
            assertEquals(Scene.Phase.ACTIVE, Scene.phase, "and leaves the scene alone");
        }
    }
}
