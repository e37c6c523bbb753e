/*
 * Checks that a click on the scene's inventory strip reaches the inventory_particles mod's
 * renderer as a GuiAction. hotbarSlot computes where a hotbar slot is drawn. The test puts five of
 * one item in slot 0 and clicks that slot's centre. It then waits for a recorded action with that
 * item near the clicked x.
 */
package dev.elvovan.cinematic.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elvovan.cinematic.Game;

import java.util.List;

import net.lopymine.ip.renderer.InventoryParticlesRenderer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.Host;

class InventoryEffectsTest {
    /** The centre of a hotbar slot in the scene's inventory strip, in GUI pixels. */
    static double[] hotbarSlot(int column) {
        int width = SceneToolsSteps.mc().m_91268_().m_85445_(), height = SceneToolsSteps.mc().m_91268_().m_85446_();
        // The strip's scale is the GUI height times 0.068 over 18, kept between 0.6 and 1.25; at
        // 300 high that is 300*0.068/18, about 1.13.
        float scale = Math.max(0.6f, Math.min(1.25f, height * 0.068f / 18));
        // The 172-wide panel is centred: at width 400 and scale 1, panelX is (400-172)/2 = 114.
        int panelX = (width - Math.round(172 * scale)) / 2;
        // Slots are 18 apart after a 5-pixel border, and +9 reaches a slot's centre; column 0 at
        // scale 1 with panelX 114 gives x 128, y 20.
        return new double[] {panelX + (5 + column * 18 + 9) * scale, 6 + (5 + 9) * scale};
    }

    @Test
    void aSlotClickInTheSceneReachesTheParticlesRenderer() throws Exception {
        try (AutoCloseable particles = SceneToolsSteps.mod("inventory_particles", "3.2.0")) {
            Host.World world = Game.world();
            world.player.m_150109_().m_6836_(0, new ItemStack(Items.f_41905_, 5));
            SceneToolsSteps.tableScene(world);
            SceneToolsSteps.run(world, 0.6);
            List<InventoryParticlesRenderer.GuiAction> actions = InventoryParticlesRenderer.getInstance().actions;
            // Actions recorded during setup are cleared, so only the click below can match.
            actions.clear();

            double[] slot = hotbarSlot(0);
            SceneToolsSteps.click(slot);
            assertTrue(world.localPlayer.f_36096_.m_142621_().m_150930_(Items.f_41905_), "the stone is picked up");
            // A match needs the same item and a slot whose x plus 8 lies within 9 pixels of the
            // clicked x.
            assertTrue(Game.until(world, 2, () -> actions.stream().anyMatch(a -> a.stack().m_150930_(Items.f_41905_)
                    && Math.abs(a.slot().f_40220_ + 8 - slot[0]) < 9)), "the take reached the particles: " + actions);
        }
    }
}
