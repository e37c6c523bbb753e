/*
 * Plays the anvil scene end to end. An item from hotbar slot 0 is set on the anvil, and a name
 * typed at the scene's name point renames the result. Clicking the rest point then forges the
 * result onto the menu's carried stack. An onlooker checks what other players are sent through the
 * display and effect payloads.
 */
package dev.elvovan.cinematic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elvovan.cinematic.Game;
import dev.elvovan.cinematic.net.MenuDisplayPayload;
import dev.elvovan.cinematic.net.MenuFxPayload;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Host;

/** The anvil scene. */
class AnvilSceneTest {
    @Test
    void anItemSetOnTheAnvilIsRenamedAndForged() {
        Host.World world = MenuSceneSteps.world(Blocks.f_50322_.m_49966_(), new ItemStack(Items.f_42383_));
        ServerPlayer onlooker = world.onlooker("Onlooker");
        // Starts at 5; after forging the test expects 4, exactly one less.
        world.player.f_36078_ = 5;
        MenuSceneSteps.begin(world);
        AnvilStation anvil = Scene.station(AnvilStation.class);
        MenuSceneSteps.put(world, 0, anvil.top);
        AnvilMenu menu = (AnvilMenu) world.player.f_36096_;
        assertEquals(Items.f_42383_, menu.m_38853_(0).m_7993_().m_41720_());
        MenuSceneSteps.run(world, 0.2);
        // With no name entered, slot 2 stays empty, so the result seen later comes from the
        // rename.
        assertTrue(menu.m_38853_(2).m_7993_().m_41619_(), "a result before any rename");
        assertEquals(Items.f_42383_, MenuSceneSteps.last(onlooker, MenuDisplayPayload.class).items().get(0).m_41720_());

        MenuSceneSteps.pointAt(world, anvil.namePoint());
        MenuSceneSteps.click(0);
        // Characters reach the current screen one at a time, and Enter commits the name that slot
        // 2's result then carries.
        for (char c : "Blade".toCharArray()) Game.mc().f_91080_.m_5534_(c, 0);
        Game.mc().f_91080_.m_7933_(GLFW.GLFW_KEY_ENTER, 0, 0);
        assertEquals("Blade", menu.m_38853_(2).m_7993_().m_41786_().getString());

        MenuSceneSteps.pointAt(world, anvil.restPoint(0));
        MenuSceneSteps.click(0);
        // Forging takes time, so the carried stack is polled for up to three seconds rather than
        // checked at once.
        assertTrue(Game.until(world, 3, () -> !world.player.f_36096_.m_142621_().m_41619_()), "nothing forged");
        assertEquals("Blade", world.player.f_36096_.m_142621_().m_41786_().getString());
        assertEquals(4, world.player.f_36078_);
        // The onlooker's latest effect payload must be a MOVE cue that carries the renamed result.
        MenuFxPayload move = MenuSceneSteps.last(onlooker, MenuFxPayload.class);
        assertEquals(MenuFxPayload.Cue.MOVE, move.cue());
        assertEquals("Blade", move.result().m_41786_().getString());
    }
}
