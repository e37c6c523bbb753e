/*
 * Checks the jukebox station's two click targets: index 1 moves the record held in inventory slot
 * 0 into the jukebox, and index 0 takes it back into that slot.
 */
package dev.elvovan.cinematic.station;

import static dev.elvovan.cinematic.net.StationActionPayload.Action.CLICK;
import static org.junit.jupiter.api.Assertions.*;

import dev.elvovan.cinematic.Game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;

import org.junit.jupiter.api.Test;

import standin.Host;

class JukeboxSceneTest {
    @Test
    void aCarriedRecordGoesInAndComesBackOut() {
        Host.World world = Game.world();
        BlockPos pos = new BlockPos(0, 0, 3);
        world.player.m_150109_().m_6836_(0, new ItemStack(Items.f_42701_));
        assertTrue(WorldStationSteps.activeAt(world, pos, Blocks.f_50131_.m_49966_(), Direction.NORTH));
        JukeboxBlockEntity jukebox = (JukeboxBlockEntity) world.level.m_7702_(pos);

        WorldStationSteps.send(pos, StationKind.JUKEBOX, CLICK, 1, 0, false, 0);
        assertTrue(jukebox.m_272036_().m_150930_(Items.f_42701_));
        // Besides filling the block entity, the inserting click must also set
        // JukeboxBlock.f_54254_ on the block state at pos.
        assertTrue(world.level.m_8055_(pos).m_61143_(JukeboxBlock.f_54254_));
        assertTrue(world.player.m_150109_().m_8020_(0).m_41619_());

        // Nothing is carried after the insert, yet index 0 still returns the record to slot 0,
        // where it came from.
        WorldStationSteps.send(pos, StationKind.JUKEBOX, CLICK, 0, 0, false, 0);
        assertTrue(jukebox.m_272036_().m_41619_());
        assertTrue(world.player.m_150109_().m_8020_(0).m_150930_(Items.f_42701_));
    }
}
