/*
 * Drives one enchanting scene end to end. A world is built with the station and two hotbar stacks,
 * and an onlooker joins. The stacks are placed on the table's top and corner points, then the
 * first offer's sigil is clicked. Three things are checked: the server menu's slots, the
 * EnchantDisplayPayload and client cache the onlooker gets, and the EnchantFxPayload plus the
 * changed stack after the click.
 */
package dev.elvovan.cinematic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elvovan.cinematic.Game;
import dev.elvovan.cinematic.net.EnchantDisplayPayload;
import dev.elvovan.cinematic.net.EnchantFxPayload;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Host;

/** The enchanting scene. */
class EnchantSceneTest {
    @Test
    void itemAndLapisGoOnTheTableAndAnEnchantFlaresForOnlookers() {
        // The station stands at MenuSceneSteps.AT, with one stack in hotbar slot 0 and five of
        // another item in slot 1.
        Host.World world = MenuSceneSteps.world(Blocks.f_50201_.m_49966_(),
                new ItemStack(Items.f_42383_), new ItemStack(Items.f_42534_, 5));
        ServerPlayer onlooker = world.onlooker("Onlooker");
        MenuSceneSteps.begin(world);
        EnchantStation table = Scene.station(EnchantStation.class);
        MenuSceneSteps.put(world, 0, table.top);
        MenuSceneSteps.put(world, 1, table.corner());

        EnchantmentMenu menu = (EnchantmentMenu) world.player.f_36096_;
        assertEquals(Items.f_42383_, menu.m_38853_(0).m_7993_().m_41720_());
        assertEquals(5, menu.m_38853_(1).m_7993_().m_41613_());
        // Waits 0.2 s for the display payload to reach the onlooker; MenuSceneSteps.last fails if
        // none arrived.
        MenuSceneSteps.run(world, 0.2);
        EnchantDisplayPayload shown = MenuSceneSteps.last(onlooker, EnchantDisplayPayload.class);
        assertEquals(Items.f_42383_, shown.item().m_41720_());
        assertEquals(5, shown.lapis());
        assertEquals(5, ClientEnchants.get(MenuSceneSteps.AT).lapis);

        // The offers come from bookshelves in vanilla, which the stand-in leaves to the test.
        menu.f_39446_[0] = 1;
        menu.f_39447_[0] = Enchantments.f_44977_.number();
        menu.f_39448_[0] = 1;
        world.player.f_36078_ = 3;
        // One tick passes so the menu sees the hand-set offer and player values before the click.
        world.tick(1);
        MenuSceneSteps.pointAt(world, table.sigilPos(0));
        MenuSceneSteps.click(0);
        // Game.until polls for up to 3 seconds and passes as soon as the onlooker's received list
        // holds any EnchantFxPayload.
        assertTrue(Game.until(world, 3, () -> !MenuSceneSteps.received(onlooker, EnchantFxPayload.class).isEmpty()),
                "no flash reached the onlooker");
        assertTrue(menu.m_38853_(0).m_7993_().m_41793_());
        // Five went in and four remain, so the click took exactly one from slot 1.
        assertEquals(4, menu.m_38853_(1).m_7993_().m_41613_());
    }
}
