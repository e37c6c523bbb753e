/*
 * Shows that the campfire leaves the player's items untouched in two cases: a non-food item, and a
 * fire whose four spots are all taken. Each case is tried twice, once as a carried stack clicked
 * onto a spot and once as a quick move from an inventory slot.
 */
package dev.elvovan.cinematic.campfire;

import static dev.elvovan.cinematic.net.StationActionPayload.Action.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.elvovan.cinematic.Game;
import dev.elvovan.cinematic.station.StationKind;
import dev.elvovan.cinematic.station.WorldStationSteps;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;

import org.junit.jupiter.api.Test;

import standin.Host;

class CampfireActionsTest {
    @Test
    void nonFoodAndAFullFireTakeNothing() {
        Host.World world = Game.world();
        BlockPos pos = new BlockPos(0, 0, 3);
        CampfireBlockEntity fire = WorldStationSteps.beefCampfire(world, pos);
        // The sends below act on the seated session at this fire, so seating is asserted before
        // any of them.
        assertTrue(WorldStationSteps.sitAt(world, pos));

        world.player.f_36095_.m_142503_(new ItemStack(Items.f_42398_, 3));
        // The carried stack goes to spot 0 and slot 5 is quick-moved. Afterwards every spot must
        // still be empty and both stacks must keep all three items.
        WorldStationSteps.send(pos, StationKind.CAMPFIRE, CLICK, 0, 0, false, 0);
        world.player.m_150109_().m_6836_(5, new ItemStack(Items.f_42398_, 3));
        WorldStationSteps.send(pos, StationKind.CAMPFIRE, QUICK, 5, 0, true, 0);
        assertTrue(fire.m_59065_().stream().allMatch(ItemStack::m_41619_), "sticks are no food");
        assertEquals(3, world.player.f_36095_.m_142621_().m_41613_());
        assertEquals(3, world.player.m_150109_().m_8020_(5).m_41613_());

        // Filling spots 0 to 3 by hand leaves no free spot, so even a second food stack is
        // refused. CLICK aims at spot 2 and QUICK moves from slot 6.
        for (int spot = 0; spot < 4; spot++) fire.m_59065_().set(spot, new ItemStack(Items.f_42579_));
        world.player.f_36095_.m_142503_(new ItemStack(Items.f_42579_, 3));
        WorldStationSteps.send(pos, StationKind.CAMPFIRE, CLICK, 2, 0, false, 0);
        world.player.m_150109_().m_6836_(6, new ItemStack(Items.f_42579_, 3));
        WorldStationSteps.send(pos, StationKind.CAMPFIRE, QUICK, 6, 0, true, 0);
        assertEquals(3, world.player.f_36095_.m_142621_().m_41613_(), "a full fire");
        assertEquals(3, world.player.m_150109_().m_8020_(6).m_41613_());
    }
}
