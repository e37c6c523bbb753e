/*
 * Exercises MenuActions through a grindstone session with items in inventory slots 0 and 1. A
 * BEGIN action opens the session and its GrindstoneMenu, and QUICK moves go only into that menu,
 * leaving any item it refuses in place. An anvil menu is then opened over the session. The test
 * checks that quick moves and CRAFT leave it untouched, and that the next QUICK ends the session
 * without closing it while sending one SessionClosePayload.
 */
package dev.elvovan.cinematic.station;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elvovan.cinematic.Game;
import dev.elvovan.cinematic.net.MenuFxPayload;
import dev.elvovan.cinematic.net.Network;
import dev.elvovan.cinematic.net.SessionClosePayload;
import dev.elvovan.cinematic.net.StationActionPayload;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Host;

/** The rules of {@code MenuActions} the menu stations rest on. */
class MenuActionsTest {
    private static final BlockPos GRINDSTONE = new BlockPos(0, 0, 2);
    private static final BlockPos ANVIL = new BlockPos(1, 0, 2);

    /**
     * Every action goes to the grindstone with button 1, shift true and the north face as its side
     * value; only the action and the index vary.
     */
    private static void send(StationActionPayload.Action action, int index) {
        Network.CHANNEL.sendToServer(new StationActionPayload(GRINDSTONE, StationKind.GRINDSTONE, action, index, 1, true,
                Direction.NORTH.m_122416_()));
    }

    /**
     * Collects, in arrival order, the messages of one type that the player's connection peer has
     * received.
     */
    private static <T> List<T> received(Host.World world, Class<T> type) {
        return world.player.f_8906_.f_9742_.peer().received.stream().filter(type::isInstance).map(type::cast).toList();
    }

    @Test
    void quickMovesGoOnlyIntoTheStationsOwnMenuAndAForeignMenuIsLeftOpen() {
        Host.World world = Game.world();
        Game.place(world, GRINDSTONE, Blocks.f_50623_.m_49966_());
        Game.place(world, ANVIL, Blocks.f_50322_.m_49966_());
        Inventory inventory = world.player.m_150109_();
        inventory.m_6836_(0, new ItemStack(Items.f_42383_));
        inventory.m_6836_(1, new ItemStack(Items.f_41905_, 4));
        send(StationActionPayload.Action.BEGIN, 0);
        Sessions.Session session = Sessions.get(world.player);
        assertNotNull(session);
        GrindstoneMenu grindstone = assertInstanceOf(GrindstoneMenu.class, world.player.f_36096_);

        // Stone does not go on a grindstone: the shift-click leaves it where it was, not shuffled into the inventory.
        send(StationActionPayload.Action.QUICK, 1);
        // Inventory slots 9 to 35 stay empty, so the refused stack was not moved into the main
        // inventory either.
        assertEquals(4, inventory.m_8020_(1).m_41613_());
        for (int i = 9; i < 36; i++) assertTrue(inventory.m_8020_(i).m_41619_(), "slot " + i);
        send(StationActionPayload.Action.QUICK, 0);
        // Menu slot 0 of the grindstone now holds the item from inventory slot 0.
        assertEquals(Items.f_42383_, grindstone.m_38853_(0).m_7993_().m_41720_());

        // Another menu opened over the session: nothing is moved into it, no move is shown from it,
        // and ending the session does not close it.
        world.player.m_5893_(MenuActions.provider(world.player, ANVIL, StationKind.ANVIL));
        AbstractContainerMenu foreign = assertInstanceOf(AnvilMenu.class, world.player.f_36096_);
        MenuActions.quickMove(world.player, session, 0);
        assertTrue(foreign.m_38853_(0).m_7993_().m_41619_());
        MenuActions.handle(world.player, session, new StationActionPayload(GRINDSTONE, StationKind.GRINDSTONE,
                StationActionPayload.Action.CRAFT, 1, 0, false, 0));
        List<MenuFxPayload> fx = received(world, MenuFxPayload.class);
        // The last effect sent after CRAFT must be the BEAT cue, since no move from the foreign
        // menu is to be shown.
        assertEquals(MenuFxPayload.Cue.BEAT, fx.get(fx.size() - 1).cue());
        send(StationActionPayload.Action.QUICK, 0);
        // A QUICK while a foreign menu is open ends the session, leaves the anvil menu as the
        // player's menu and sends exactly one close.
        assertNull(Sessions.get(world.player));
        assertSame(foreign, world.player.f_36096_);
        assertEquals(1, received(world, SessionClosePayload.class).size());
    }
}
