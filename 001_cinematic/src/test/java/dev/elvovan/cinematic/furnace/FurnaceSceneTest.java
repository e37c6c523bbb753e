/*
 * Checks that furnace station actions move items between the player's carried stack and the
 * furnace slots, and that the client mirror and the scene show the result. A smelting recipe is
 * registered so that Items.f_42579_ counts as input, and the furnace is placed facing north and
 * opened. Three clicks then run in order: carried input into INPUT, carried fuel into FUEL, and an
 * empty hand taking from RESULT.
 */
package dev.elvovan.cinematic.furnace;

import static dev.elvovan.cinematic.net.StationActionPayload.Action.CLICK;
import static org.junit.jupiter.api.Assertions.*;

import dev.elvovan.cinematic.Game;
import dev.elvovan.cinematic.client.ClientFurnaces;
import dev.elvovan.cinematic.client.FurnaceStation;
import dev.elvovan.cinematic.client.Scene;
import dev.elvovan.cinematic.station.StationKind;
import dev.elvovan.cinematic.station.WorldStationSteps;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

import org.junit.jupiter.api.Test;

import standin.Host;

class FurnaceSceneTest {
    @Test
    void clicksMoveItemsIntoAndOutOfTheFurnace() {
        Host.World world = Game.world();
        world.server.m_129894_().add(new SmeltingRecipe(new ResourceLocation("test", "beef"), "", CookingBookCategory.FOOD,
                Ingredient.m_43929_(Items.f_42579_), new ItemStack(Items.f_42580_), 0.35f, 100));
        BlockPos pos = new BlockPos(0, 0, 3);
        assertTrue(WorldStationSteps.activeAt(world, pos,
                Blocks.f_50094_.m_49966_().m_61124_(AbstractFurnaceBlock.FACING, Direction.NORTH), Direction.NORTH));
        AbstractFurnaceBlockEntity furnace = (AbstractFurnaceBlockEntity) world.level.m_7702_(pos);

        world.player.f_36095_.m_142503_(new ItemStack(Items.f_42579_, 3));
        WorldStationSteps.send(pos, StationKind.FURNACE, CLICK, FurnaceZones.INPUT, 0, false, 0);
        world.player.f_36095_.m_142503_(new ItemStack(Items.f_42413_, 5));
        // Button 1 at the fuel zone moves a single item, so only one of the five goes in. The
        // INPUT click with button 0 moved all three.
        WorldStationSteps.send(pos, StationKind.FURNACE, CLICK, FurnaceZones.FUEL, 1, false, 0);
        furnace.m_6836_(FurnaceZones.RESULT, new ItemStack(Items.f_42580_, 2));
        // Burn progress is set directly on the block entity rather than reached by smelting; 50 of
        // 100 is what the scene's burn() reads back as 0.5 at the end.
        furnace.f_58316_ = 50;
        furnace.f_58317_ = 100;
        // The carried stack is emptied so that the RESULT click starts from an empty hand and the
        // two results end up carried.
        world.player.f_36095_.m_142503_(ItemStack.f_41583_);
        WorldStationSteps.send(pos, StationKind.FURNACE, CLICK, FurnaceZones.RESULT, 0, false, 0);

        assertEquals(3, furnace.m_8020_(FurnaceZones.INPUT).m_41613_());
        assertEquals(1, furnace.m_8020_(FurnaceZones.FUEL).m_41613_());
        assertTrue(furnace.m_8020_(FurnaceZones.RESULT).m_41619_());
        ItemStack taken = world.player.f_36095_.m_142621_();
        assertTrue(taken.m_150930_(Items.f_42580_) && taken.m_41613_() == 2, taken.toString());
        // ClientFurnaces holds what the client was told about each slot at this position, so these
        // checks show the update reached the client and not only the server.
        assertTrue(ClientFurnaces.item(pos, FurnaceZones.INPUT).m_150930_(Items.f_42579_));
        assertTrue(ClientFurnaces.item(pos, FurnaceZones.FUEL).m_150930_(Items.f_42413_));
        assertTrue(ClientFurnaces.item(pos, FurnaceZones.RESULT).m_41619_());
        assertEquals(0.5, Scene.station(FurnaceStation.class).burn(), 1e-9);
    }
}
