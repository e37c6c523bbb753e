package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.Game;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModList;

import java.util.ArrayList;
import java.util.List;

import standin.Host;

/** Steps shared by the tests of the scene's tools (recipe book, free look, camera, editors, guide, effects). */
public final class SceneToolsSteps {
    private SceneToolsSteps() {
    }

    static {
        Game.mc();   // the mod is started before any step touches it
    }

    public static final BlockPos TABLE = new BlockPos(0, 0, 3);

    public static Minecraft mc() {
        return Game.mc();
    }

    /** A crafting table south of the player, used as the use key does, until its scene is active. */
    public static TableStation tableScene(Host.World world) {
        Game.place(world, TABLE, Blocks.f_50091_.m_49966_());
        Game.use(world, TABLE, Direction.UP);
        // The phase and the refusal go into the message to show why the table never became active.
        if (!Game.untilActive(world)) throw new AssertionError("no active table scene: " + Scene.phase + " " + Scene.refused);
        return (TableStation) Scene.station;
    }

    public static SceneScreen screen() {
        return (SceneScreen) mc().f_91080_;
    }

    /** Frames and ticks in real time for a while. */
    public static void run(Host.World world, double seconds) {
        Game.until(world, seconds, () -> false);
    }

    /** Puts the cursor on a GUI point (the window is at GUI scale 2). */
    public static void point(double[] gui) {
        // At GUI scale 2, window pixels are twice the GUI coordinates. For example, GUI (10, 20)
        // becomes (20, 40).
        mc().f_91067_.f_91507_ = gui[0] * 2;
        mc().f_91067_.f_91508_ = gui[1] * 2;
    }

    /** A left click at a GUI point of the open screen: the cursor moves there, presses and lets go. */
    public static void click(double[] gui) {
        point(gui);
        // Press, then release at the same point with button 0, as a real click does. A screen that
        // acts on release sees the matching press first.
        mc().f_91080_.m_6375_(gui[0], gui[1], 0);
        mc().f_91080_.m_6348_(gui[0], gui[1], 0);
    }

    public static void key(int key) {
        mc().f_91080_.m_7933_(key, 0, 0);
    }

    public static void type(String text) {
        for (char c : text.toCharArray()) mc().f_91080_.m_5534_(c, 0);
    }

    /** What CameraMixin does at the tail of Camera.setup: the game's camera handed to the rig. */
    public static CameraRig.Pose camera(float partialTick) {
        Camera camera = mc().f_91063_.m_109153_();
        LocalPlayer player = mc().f_91074_;
        CameraType view = mc().f_91066_.m_92176_();
        camera.setup(mc().f_91073_, player, !view.m_90612_(), view.m_90613_(), partialTick);
        float yaw = camera.m_90590_();
        float pitch = camera.m_90589_();
        // While a scene is active and m_20159_ is false, yaw and pitch come from the player at
        // partialTick, not from the camera.
        if (Scene.active() && !player.m_20159_()) {
            yaw = Mth.m_14189_(partialTick, player.f_19859_, player.m_146908_());
            pitch = Mth.m_14179_(partialTick, player.f_19860_, player.m_146909_());
        }
        return CameraRig.override(player.m_20299_(partialTick), yaw, pitch);
    }

    /** Sets a client setting for a test and gives back a way to put it back. */
    public static <T> AutoCloseable setting(ForgeConfigSpec.ConfigValue<T> option, T value) {
        // The value is read before the change, so closing restores the previous value rather than
        // a fixed one.
        T before = option.get();
        Settings.set(option, value);
        return () -> Settings.set(option, before);
    }

    /** Makes an optional mod present for a test (as the host's mod list would have it) and gives back its removal. */
    public static AutoCloseable mod(String id, String version) {
        // Closing removes the id from mods. The test must close it, or later tests still see the
        // mod.
        ModList.get().add(id, version);
        return () -> ModList.get().mods.remove(id);
    }

    /** A GUI context that records the rectangles filled through it. */
    public static final class Fills extends GuiGraphics {
        /**
         * Each entry is {x1, y1, x2, y2, color}.
         */
        public final List<int[]> fills = new ArrayList<>();

        public Fills() {
            super(Game.mc(), Game.mc().m_91269_().m_110104_());
        }

        @Override
        public void m_280509_(int x1, int y1, int x2, int y2, int color) {
            // The rectangle is recorded instead of drawn.
            fills.add(new int[] {x1, y1, x2, y2, color});
        }
    }
}
