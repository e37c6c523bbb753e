/*
 * Plays the grindstone scene. An enchanted stack from the hotbar is put on the station's top point
 * and shown to an onlooker through MenuDisplayPayload. It is then taken off by a click on rest
 * point 0. The test checks that the menu's input is empty, that the menu's m_142621_() stack is
 * the same item without enchantments, and that the onlooker's last MenuFxPayload is a MOVE cue
 * still carrying the enchanted stack.
 */
package dev.elvovan.cinematic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elvovan.cinematic.Game;
import dev.elvovan.cinematic.net.MenuDisplayPayload;
import dev.elvovan.cinematic.net.MenuFxPayload;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Host;

/** The grindstone scene. */
class GrindstoneSceneTest {
    @Test
    void anEnchantedSwordIsGroundClean() {
        ItemStack sword = new ItemStack(Items.f_42383_);
        // Level 2 of Enchantments.f_44977_ makes the stack enchanted, so the ground result can be
        // told apart from it.
        sword.m_41663_(Enchantments.f_44977_, 2);
        Host.World world = MenuSceneSteps.world(Blocks.f_50623_.m_49966_(), sword);
        ServerPlayer onlooker = world.onlooker("Onlooker");
        MenuSceneSteps.begin(world);
        GrindstoneStation grindstone = Scene.station(GrindstoneStation.class);
        MenuSceneSteps.put(world, 0, grindstone.top);
        assertTrue(world.player.f_36096_.m_38853_(0).m_7993_().m_41793_());
        MenuSceneSteps.run(world, 0.2);
        assertEquals(Items.f_42383_, MenuSceneSteps.last(onlooker, MenuDisplayPayload.class).items().get(0).m_41720_());

        MenuSceneSteps.pointAt(world, grindstone.restPoint(0));
        MenuSceneSteps.click(0);
        // Waits up to 3 s until the menu's m_142621_() stack is no longer empty, which marks the
        // grind as done.
        assertTrue(Game.until(world, 3, () -> !world.player.f_36096_.m_142621_().m_41619_()), "nothing ground");
        assertEquals(Items.f_42383_, world.player.f_36096_.m_142621_().m_41720_());
        assertFalse(world.player.f_36096_.m_142621_().m_41793_());
        assertTrue(world.player.f_36096_.m_38853_(0).m_7993_().m_41619_());
        MenuFxPayload move = MenuSceneSteps.last(onlooker, MenuFxPayload.class);
        assertEquals(MenuFxPayload.Cue.MOVE, move.cue());
        // The MOVE cue carries the stack as it was before grinding, still enchanted.
        assertTrue(move.items().get(0).m_41793_());
    }
}
