/*
 * Shift-clicks a map and a second item from the hotbar onto the cartography table and checks that
 * they land in slots 0 and 1. It also checks that the onlooker is shown them. It then clicks the
 * result's rest point and waits for a map on the carried stack, with a BEAT cue for the onlooker.
 */
package dev.elvovan.cinematic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elvovan.cinematic.Game;
import dev.elvovan.cinematic.net.MenuDisplayPayload;
import dev.elvovan.cinematic.net.MenuFxPayload;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.CartographyTableMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Host;

/** The cartography scene. */
class CartographySceneTest {
    @Test
    void aMapAndAPaneShiftClickedOntoTheTableAreLocked() {
        Host.World world = MenuSceneSteps.world(Blocks.f_50621_.m_49966_());
        world.player.m_150109_().m_6836_(0, MapItem.m_42886_(world.level, 0, 0, (byte) 0, false, false));
        world.player.m_150109_().m_6836_(1, new ItemStack(Items.f_42027_));
        ServerPlayer onlooker = world.onlooker("Onlooker");
        MenuSceneSteps.begin(world);
        CartographyStation table = Scene.station(CartographyStation.class);
        // Shift-clicks move each hotbar stack straight into the table, so unlike put no carried
        // stack is involved.
        MenuSceneSteps.shiftClickHotbar(world, 0);
        MenuSceneSteps.shiftClickHotbar(world, 1);
        CartographyTableMenu menu = (CartographyTableMenu) world.player.f_36096_;
        assertEquals(Items.f_42573_, menu.m_38853_(0).m_7993_().m_41720_());
        assertEquals(Items.f_42027_, menu.m_38853_(1).m_7993_().m_41720_());
        MenuSceneSteps.run(world, 0.2);
        assertEquals(Items.f_42027_, MenuSceneSteps.last(onlooker, MenuDisplayPayload.class).items().get(1).m_41720_());

        MenuSceneSteps.pointAt(world, table.restPoint(0));
        MenuSceneSteps.click(0);
        // Making the map takes time, so the carried stack is polled for up to six seconds.
        assertTrue(Game.until(world, 6, () -> !menu.m_142621_().m_41619_()), "no map made");
        // Reads the flag that the message calls locked from the map's saved data, not only whether
        // an item appeared.
        assertTrue(MapItem.m_42853_(menu.m_142621_(), world.level).f_77892_, "the map made is not locked");
        assertEquals(MenuFxPayload.Cue.BEAT, MenuSceneSteps.last(onlooker, MenuFxPayload.class).cue());
    }
}
