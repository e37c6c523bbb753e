/*
 * Checks what an onlooker learns about the main player's jukebox session. When the session opens,
 * it gets an AtStationPayload naming the player's entity id, the position and the kind. After a
 * record is inserted, it gets a MenuDisplayPayload listing the contents. A second onlooker who
 * starts tracking the player later is sent that same AtStationPayload once.
 */
package dev.elvovan.cinematic.station;

import static dev.elvovan.cinematic.net.StationActionPayload.Action.CLICK;
import static org.junit.jupiter.api.Assertions.*;

import dev.elvovan.cinematic.Game;
import dev.elvovan.cinematic.net.AtStationPayload;
import dev.elvovan.cinematic.net.MenuDisplayPayload;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

import standin.Host;

class OnlookerTest {
    @Test
    void watchersLearnWhoIsAtAStationAndWhatItHolds() {
        Host.World world = Game.world();
        ServerPlayer alex = world.onlooker("Alex");
        BlockPos pos = new BlockPos(0, 0, 3);
        world.player.m_150109_().m_6836_(0, new ItemStack(Items.f_42752_));
        assertTrue(WorldStationSteps.activeAt(world, pos, Blocks.f_50131_.m_49966_(), Direction.NORTH));
        AtStationPayload expected = new AtStationPayload(world.player.m_19879_(), Optional.of(pos), StationKind.JUKEBOX);
        assertTrue(WorldStationSteps.received(alex, AtStationPayload.class).contains(expected));

        WorldStationSteps.send(pos, StationKind.JUKEBOX, CLICK, 1, 0, false, 0);
        List<MenuDisplayPayload> shown = WorldStationSteps.received(alex, MenuDisplayPayload.class);
        // Only the latest display counts, because earlier ones were sent before the click; its
        // first item is the record placed from slot 0.
        assertTrue(shown.get(shown.size() - 1).items().get(0).m_150930_(Items.f_42752_));

        ServerPlayer late = world.onlooker("Steve");
        // Posting StartTracking directly triggers the catch-up send, so the late onlooker receives
        // exactly the current state and nothing earlier.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(late, world.player));
        assertEquals(List.of(expected), WorldStationSteps.received(late, AtStationPayload.class));
    }
}
