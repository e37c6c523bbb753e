/*
 * Checks that aiming at and clicking the station beside an active anvil scene moves the whole
 * session there. Afterwards the client's Scene, the server's Sessions record and the player's open
 * menu all point at the smithing table. The last two station payloads the server received must be
 * a LEAVE for the anvil followed by a BEGIN for the table. MenuSceneSteps builds the world, starts
 * the first scene and stands in for mouse input, so the test itself only lays out the neighbour
 * and reads the results back.
 */
package dev.elvovan.cinematic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elvovan.cinematic.Game;
import dev.elvovan.cinematic.net.StationActionPayload;
import dev.elvovan.cinematic.station.Sessions;
import dev.elvovan.cinematic.station.StationKind;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Moving over to a neighbouring station. */
class MoveOverSceneTest {
    @Test
    void aRightClickOnTheStationNextDoorLeavesOneAndBeginsTheOther() {
        // Worked from the north, with a smithing table on its east.
        Host.World world = MenuSceneSteps.world(Blocks.f_50322_.m_49966_().m_61124_(AnvilBlock.f_48764_, Direction.EAST));
        BlockPos next = MenuSceneSteps.AT.m_122029_();
        Game.place(world, next, Blocks.f_50625_.m_49966_());
        MenuSceneSteps.begin(world);

        MenuSceneSteps.pointAt(world, new Vec3(1.3, 1.0, 3.8)); // on the smithing table's top
        // The aim must already resolve to the neighbouring station before any click is sent, or
        // the click would not be about moving over.
        assertEquals(next, Scene.neighbor);
        MenuSceneSteps.click(1);
        assertTrue(Game.untilActive(world), "phase " + Scene.phase);
        assertEquals(next, Scene.station.pos);
        assertEquals(next, Sessions.get(world.player).pos());
        assertInstanceOf(SmithingMenu.class, world.player.f_36096_);

        List<StationActionPayload> sent = MenuSceneSteps.received(world.player.f_8906_.f_9742_, StationActionPayload.class);
        // Only the final two payloads are read, so whatever was sent earlier while the anvil scene
        // started is ignored. The LEAVE must come first and the BEGIN second.
        StationActionPayload leave = sent.get(sent.size() - 2), begin = sent.get(sent.size() - 1);
        assertEquals(List.of(StationActionPayload.Action.LEAVE, StationKind.ANVIL, MenuSceneSteps.AT),
                List.of(leave.action(), leave.kind(), leave.pos()));
        assertEquals(List.of(StationActionPayload.Action.BEGIN, StationKind.SMITHING, next),
                List.of(begin.action(), begin.kind(), begin.pos()));
    }
}
