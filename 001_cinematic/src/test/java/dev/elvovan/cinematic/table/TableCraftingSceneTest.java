/*
 * Lays items on a table through station actions and crafts from them. A 1 by 2 recipe is
 * registered and ten of Items.f_42647_ are carried. PAINT, PLACE, SPREAD and CLICK then leave four
 * in grid cell 1 and six in cell 4. CRAFT hands the four results to the cursor and takes one from
 * each used cell, as the client's ClientTables copy shows.
 */
package dev.elvovan.cinematic.table;

import static dev.elvovan.cinematic.net.StationActionPayload.Action.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.elvovan.cinematic.Game;
import dev.elvovan.cinematic.client.ClientTables;
import dev.elvovan.cinematic.station.StationKind;
import dev.elvovan.cinematic.station.WorldStationSteps;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Host;

class TableCraftingSceneTest {
    @Test
    void itemsLaidOnTheTableCraftTheirRecipe() {
        Host.World world = Game.world();
        world.server.m_129894_().add(new ShapedRecipe(new ResourceLocation("test", "sticks"), "", CraftingBookCategory.MISC,
                1, 2, NonNullList.m_122780_(2, Ingredient.m_43929_(Items.f_42647_)),
                new ItemStack(Items.f_42398_, 4)));
        BlockPos table = new BlockPos(0, 0, 3);
        assertTrue(WorldStationSteps.activeAt(world, table, Blocks.f_50091_.m_49966_(), Direction.UP));
        world.player.f_36095_.m_142503_(new ItemStack(Items.f_42647_, 10));

        WorldStationSteps.send(table, StationKind.TABLE, PAINT, 1, 1, false, 0);
        WorldStationSteps.send(table, StationKind.TABLE, PLACE, 4, -1, false, 2);
        // The index is a bit mask of cells: 1 << 1 | 1 << 4 is 2 + 16 = 18, which selects cells 1
        // and 4.
        WorldStationSteps.send(table, StationKind.TABLE, SPREAD, 1 << 1 | 1 << 4, 0, false, 0);
        // The cursor is empty after clicking cell 4, so all ten items have been laid by this
        // point.
        WorldStationSteps.send(table, StationKind.TABLE, CLICK, 4, 0, false, 0);
        TableStore.Table stored = TableStore.get(world.level).get(table);
        assertEquals(4, stored.items.get(1).m_41613_());
        assertEquals(6, stored.items.get(4).m_41613_());
        assertTrue(world.player.f_36095_.m_142621_().m_41619_());

        WorldStationSteps.send(table, StationKind.TABLE, CRAFT, 0, 0, false, 0);
        ItemStack crafted = world.player.f_36095_.m_142621_();
        assertTrue(crafted.m_150930_(Items.f_42398_) && crafted.m_41613_() == 4, crafted.toString());
        // The client copy is read after CRAFT, so it shows 3 and 5, while the server store was
        // read as 4 and 6 before the craft.
        ClientTables.Entry seen = ClientTables.get(table);
        assertEquals(3, seen.items[1].m_41613_());
        assertEquals(5, seen.items[4].m_41613_());
    }
}
