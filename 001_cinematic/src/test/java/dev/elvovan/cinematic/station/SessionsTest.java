/*
 * Checks what happens to a furnace session when its block is replaced. Within five server ticks
 * the session ends, one SessionClosePayload reaches the client, and the two carried items return
 * to the inventory. Later actions at that position get another close reply, except LEAVE, which
 * gets none.
 */
package dev.elvovan.cinematic.station;

import static dev.elvovan.cinematic.net.StationActionPayload.Action.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.elvovan.cinematic.Game;
import dev.elvovan.cinematic.net.SessionClosePayload;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Host;

class SessionsTest {
    /**
     * Counts every close message the local client has received so far; the asserts compare against
     * the count taken before the block was replaced.
     */
    private static long closes() {
        return Game.mc().m_91403_().m_104910_().received.stream().filter(SessionClosePayload.class::isInstance).count();
    }

    @Test
    void aSessionWhoseStationIsGoneEndsAndLaterActionsAreTurnedAway() {
        Host.World world = Game.world();
        BlockPos pos = new BlockPos(0, 0, 3);
        assertTrue(WorldStationSteps.activeAt(world, pos,
                Blocks.f_50094_.m_49966_().m_61124_(AbstractFurnaceBlock.FACING, Direction.NORTH), Direction.NORTH));
        world.player.f_36095_.m_142503_(new ItemStack(Items.f_42579_, 2));
        long before = closes();

        Game.place(world, pos, Blocks.f_50069_.m_49966_());
        // Several ticks give the server's check for vanished stations room to run, so the test
        // does not depend on which tick it happens in.
        for (int i = 0; i < 5; i++) world.server.tick();
        assertNull(Sessions.get(world.player));
        assertEquals(before + 1, closes());
        assertTrue(world.player.f_36095_.m_142621_().m_41619_());
        assertEquals(2, world.player.m_150109_().m_18947_(Items.f_42579_));

        WorldStationSteps.send(pos, StationKind.FURNACE, CLICK, 0, 0, false, 0);
        assertEquals(before + 2, closes(), "an action at a station the server has not admitted");
        WorldStationSteps.send(pos, StationKind.FURNACE, LEAVE, 0, 0, false, 0);
        assertEquals(before + 2, closes(), "a LEAVE needs no reply");
    }
}
