/*
 * Walks one item through a chiseled bookshelf session facing north. A CLICK on slot 0 picks it up
 * onto the cursor, a PLACE puts it in slot 4, and a CRAFT on slot 4 sends a READ effect whose
 * variant is that slot number.
 */
package dev.elvovan.cinematic.station;

import static dev.elvovan.cinematic.net.StationActionPayload.Action.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.elvovan.cinematic.Game;
import dev.elvovan.cinematic.net.MenuFxPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.ChiseledBookShelfBlockEntity;

import org.junit.jupiter.api.Test;

import standin.Host;

class ShelfSceneTest {
    @Test
    void aBookIsTakenPutBackAndRead() {
        Host.World world = Game.world();
        BlockPos pos = new BlockPos(0, 0, 3);
        Game.place(world, pos, Blocks.CHISELED_BOOKSHELF.m_49966_().m_61124_(HorizontalDirectionalBlock.FACING, Direction.NORTH));
        ChiseledBookShelfBlockEntity shelf = (ChiseledBookShelfBlockEntity) world.level.m_7702_(pos);
        // The item goes straight into the block entity's slot 0 before the session opens, so the
        // shelf starts with a single occupied slot.
        shelf.m_6836_(0, new ItemStack(Items.f_42517_));
        Game.use(world, pos, Direction.NORTH);
        assertTrue(Game.untilActive(world));

        WorldStationSteps.send(pos, StationKind.CHISELED_BOOKSHELF, CLICK, 0, 0, false, 0);
        assertTrue(shelf.m_8020_(0).m_41619_());
        assertTrue(world.player.f_36095_.m_142621_().m_150930_(Items.f_42517_));
        // PLACE is sent with button -1 and index 4, the shelf slot the carried item lands in.
        WorldStationSteps.send(pos, StationKind.CHISELED_BOOKSHELF, PLACE, 4, -1, false, 0);
        assertTrue(shelf.m_8020_(4).m_150930_(Items.f_42517_));
        assertTrue(world.player.f_36095_.m_142621_().m_41619_());
        WorldStationSteps.send(pos, StationKind.CHISELED_BOOKSHELF, CRAFT, 4, 1, false, 0);
        MenuFxPayload cue = WorldStationSteps.lastToClient(MenuFxPayload.class);
        assertEquals(MenuFxPayload.Cue.READ, cue.cue());
        assertEquals(4, cue.variant());
    }
}
