package dev.elvovan.cinematic.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import dev.elvovan.cinematic.Game;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;

import standin.Host;

/** A player's hands on a menu station's scene: the station set up, the cursor moved, the mouse clicked. */
final class MenuSceneSteps {
    private MenuSceneSteps() {
    }

    /** Where the station stands: three blocks south of the player. */
    static final BlockPos AT = new BlockPos(0, 0, 3);

    /** A fresh world with the station at {@link #AT} and the stacks in the hotbar from slot 0. */
    static Host.World world(BlockState station, ItemStack... hotbar) {
        Host.World world = Game.world();
        Game.place(world, AT, station);
        // Slots past the given stacks are left as they were.
        for (int i = 0; i < hotbar.length; i++) world.player.m_150109_().m_6836_(i, hotbar[i]);
        // One tick lets the server see the placed station and the new inventory.
        world.tick(1);
        return world;
    }

    /** Uses the station and waits for its scene to be active, then moves the mouse so the cursor counts. */
    static void begin(Host.World world) {
        Game.use(world, AT, Direction.UP);
        assertTrue(Game.untilActive(world), "phase " + Scene.phase + ", refused: " + Scene.refused);
        run(world, 0.5); // the inventory strip slides in
        // Two moves, so the cursor has moved and the scene counts it as in use.
        pointAt(world, 10, 120);
        pointAt(world, 30, 140);
    }

    /** Moves the cursor to a GUI point and lets a moment pass, so the scene picks what is under it. */
    static void pointAt(Host.World world, double x, double y) {
        Minecraft mc = Game.mc();
        // The cursor is in window pixels. For example, GUI point (10, 120) at scale 2 is (20,
        // 240).
        double scale = mc.m_91268_().m_85449_();
        mc.f_91067_.f_91507_ = x * scale;
        mc.f_91067_.f_91508_ = y * scale;
        run(world, 0.1);
    }

    /**
     * Moves the cursor onto a point in the world; false when it is off screen. The cursor goes by the
     * bottom of the screen first so the inventory strip folds up and leaves the station uncovered.
     */
    static boolean pointAt(Host.World world, Vec3 point) {
        // Bottom middle of the screen, 4 GUI pixels above the edge.
        pointAt(world, Game.mc().f_91080_.f_96543_ / 2.0, Game.mc().f_91080_.f_96544_ - 4);
        run(world, 0.2);
        double[] gui = Picking.toGui(point);
        // Picking.toGui gives null when the point cannot be shown on screen.
        if (gui == null) return false;
        pointAt(world, gui[0], gui[1]);
        return true;
    }

    /** A mouse click at the cursor on the open screen. */
    static void click(int button) {
        Minecraft mc = Game.mc();
        double scale = mc.m_91268_().m_85449_();
        // Dividing by the same scale turns window pixels back into the GUI point set by pointAt.
        mc.f_91080_.m_6375_(mc.f_91067_.f_91507_ / scale, mc.f_91067_.f_91508_ / scale, button);
    }

    /** Points at a hotbar slot of the scene's inventory strip (top middle of the screen) and clicks it. */
    static void clickHotbar(Host.World world, int slot, int button) {
        Minecraft mc = Game.mc();
        int width = mc.f_91080_.f_96543_;
        // The same layout as InventoryEffectsTest.hotbarSlot; both must change with the strip.
        float scale = Math.max(0.6f, Math.min(1.25f, mc.f_91080_.f_96544_ * 0.068f / 18));
        int panelX = (width - Math.round(172 * scale)) / 2;
        // For example, slot 2 at scale 1 is panelX + 5 + 36 + 9 = panelX + 50.
        pointAt(world, panelX + (5 + 18 * slot + 9) * scale, 6 + (5 + 9) * scale);
        click(button);
    }

    /** Takes up the stack of a hotbar slot and sets it down on a point of the station. */
    static void put(Host.World world, int hotbarSlot, Vec3 where) {
        clickHotbar(world, hotbarSlot, 0);
        assertTrue(pointAt(world, where), "off screen: " + where);
        click(0);
    }

    /** Shift-clicks a hotbar slot of the inventory strip: the scene's quick move into the station. */
    static void shiftClickHotbar(Host.World world, int slot) {
        // The global pressed set makes the screen read shift as held. The finally always removes
        // it, so later clicks are not shifted.
        InputConstants.pressed.add(GLFW.GLFW_KEY_LEFT_SHIFT);
        try {
            clickHotbar(world, slot, 0);
        } finally {
            InputConstants.pressed.remove(GLFW.GLFW_KEY_LEFT_SHIFT);
        }
    }

    /** A private int of a station: where it laid out something drawn on screen. */
    static int field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class, not its superclasses.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.getInt(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What the client of a player has received of one message type, in order. */
    static <T> List<T> received(ServerPlayer player, Class<T> type) {
        // The peer of the server player's connection is the client's end.
        return received(player.f_8906_.f_9742_.peer(), type);
    }

    /** What one end of a connection has received of one message type, in order. */
    static <T> List<T> received(Connection end, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Object message : end.received) if (type.isInstance(message)) out.add(type.cast(message));
        return out;
    }

    /** The last message of a type the client of a player received; fails when there is none. */
    static <T> T last(ServerPlayer player, Class<T> type) {
        List<T> all = received(player, type);
        assertFalse(all.isEmpty(), "no " + type.getSimpleName() + " reached " + player.getGameProfile().getName());
        // received keeps arrival order, so the last entry is the newest.
        return all.get(all.size() - 1);
    }

    /** Runs frames and ticks in real time for the given seconds. */
    static void run(Host.World world, double seconds) {
        // The condition is never true, so the full time always runs.
        Game.until(world, seconds, () -> false);
    }
}
