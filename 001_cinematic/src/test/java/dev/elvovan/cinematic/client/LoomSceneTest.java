/*
 * Plays the loom scene. Both tests put two hotbar stacks on the loom's top point and click a cell
 * of the pattern board drawn beside the loom. Cell positions come from the station's private
 * boardX and boardY, read through MenuSceneSteps.field. The first test follows a pick to the woven
 * result in the menu's m_142621_() stack and the onlooker's payloads. The second scrolls the board
 * three rows, adds a third stack that leaves one pattern, and checks the first cell still picks
 * it.
 */
package dev.elvovan.cinematic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elvovan.cinematic.Game;
import dev.elvovan.cinematic.net.MenuDisplayPayload;
import dev.elvovan.cinematic.net.MenuFxPayload;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Host;

/** The loom scene. */
class LoomSceneTest {
    @Test
    void aPatternPickedOnTheBoardIsWovenIntoTheBanner() {
        Host.World world = MenuSceneSteps.world(Blocks.f_50617_.m_49966_(),
                new ItemStack(Items.f_42660_), new ItemStack(Items.f_42497_));
        ServerPlayer onlooker = world.onlooker("Onlooker");
        MenuSceneSteps.begin(world);
        LoomStation loom = Scene.station(LoomStation.class);
        // Both stacks go to the same top point, and the two asserts below expect them in slots 0
        // and 1.
        MenuSceneSteps.put(world, 0, loom.top);
        MenuSceneSteps.put(world, 1, loom.top);
        LoomMenu menu = (LoomMenu) world.player.f_36096_;
        assertEquals(Items.f_42660_, menu.m_38853_(0).m_7993_().m_41720_());
        assertEquals(Items.f_42497_, menu.m_38853_(1).m_7993_().m_41720_());
        // Half a second lets the display payload reach the onlooker.
        MenuSceneSteps.run(world, 0.5);
        assertEquals(Items.f_42497_, MenuSceneSteps.last(onlooker, MenuDisplayPayload.class).items().get(1).m_41720_());

        // The board of patterns stands on screen beside the loom; its second cell is picked.
        int x = MenuSceneSteps.field(loom, "boardX") + 6 + 22 + 11;
        int y = MenuSceneSteps.field(loom, "boardY") + 6 + 13 + 19;
        MenuSceneSteps.pointAt(world, x, y);
        MenuSceneSteps.click(0);
        // After a click on the second cell, the menu's m_39891_() must be 1.
        assertEquals(1, menu.m_39891_());
        // The picked pattern's id is read before weaving, to compare with the result's first
        // layer.
        String picked = menu.m_219995_().get(1).m_203334_().m_58579_();
        assertTrue(Game.until(world, 6, () -> !menu.m_142621_().m_41619_()), "nothing woven");
        // The result's BlockEntityTag holds a Patterns list of compound tags (NBT type 10); its
        // first layer must name the picked pattern.
        CompoundTag layer = menu.m_142621_().m_41737_("BlockEntityTag").m_128437_("Patterns", 10).m_128728_(0);
        assertEquals(picked, layer.m_128461_("Pattern"));
        // Both inputs are used up by the weave.
        assertTrue(menu.m_38853_(0).m_7993_().m_41619_() && menu.m_38853_(1).m_7993_().m_41619_());
        assertEquals(MenuFxPayload.Cue.BEAT, MenuSceneSteps.last(onlooker, MenuFxPayload.class).cue());
    }

    @Test
    void aBoardScrolledDownStillOffersTheOnePatternOfATemplate() {
        Host.World world = MenuSceneSteps.world(Blocks.f_50617_.m_49966_(),
                new ItemStack(Items.f_42660_), new ItemStack(Items.f_42497_), new ItemStack(Items.f_42720_));
        MenuSceneSteps.begin(world);
        LoomStation loom = Scene.station(LoomStation.class);
        MenuSceneSteps.put(world, 0, loom.top);
        MenuSceneSteps.put(world, 1, loom.top);
        MenuSceneSteps.run(world, 0.5);
        int x = MenuSceneSteps.field(loom, "boardX") + 6 + 11;
        int y = MenuSceneSteps.field(loom, "boardY") + 6 + 13 + 19;
        MenuSceneSteps.pointAt(world, x, y);
        // Each -1 wheel step at the board moves scrollRow one row down, reaching 3 after three
        // steps.
        for (int i = 0; i < 3; i++) SceneToolsSteps.mc().f_91080_.m_6050_(x, y, -1);
        assertEquals(3, MenuSceneSteps.field(loom, "scrollRow"));

        // The flower template leaves one pattern, in the board's first cell.
        MenuSceneSteps.put(world, 2, loom.top);
        LoomMenu menu = (LoomMenu) world.player.f_36096_;
        assertEquals(Items.f_42720_, menu.m_38853_(2).m_7993_().m_41720_());
        // Putting the stack moved the cursor onto the loom, so it is pointed back at the first
        // cell.
        MenuSceneSteps.pointAt(world, x, y);
        MenuSceneSteps.click(0);
        assertTrue(Game.until(world, 6, () -> !menu.m_142621_().m_41619_()), "nothing woven");
    }
}
