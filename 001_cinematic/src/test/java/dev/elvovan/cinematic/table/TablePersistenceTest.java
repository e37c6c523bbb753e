/*
 * Follows one stored stack through a table's life. Seven of Items.f_42647_ put in cell 5 of the
 * TableStore survive a reload of the level's data storage from its saved data. Within a tick they
 * reach a newly joined onlooker as a TableContentsPayload. When the table block is replaced by
 * Blocks.f_50016_, they drop as a single item entity and the store entry is removed.
 */
package dev.elvovan.cinematic.table;

import static org.junit.jupiter.api.Assertions.*;

import dev.elvovan.cinematic.Game;
import dev.elvovan.cinematic.net.TableContentsPayload;
import dev.elvovan.cinematic.station.WorldStationSteps;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import standin.Host;

class TablePersistenceTest {
    @Test
    void storedItemsSurviveAReloadReachWatchersAndSpillWhenBroken() {
        Host.World world = Game.world();
        BlockPos pos = new BlockPos(2, 0, 2);
        Game.place(world, pos, Blocks.f_50091_.m_49966_());
        TableStore.get(world.level).getOrCreate(pos).items.set(5, new ItemStack(Items.f_42647_, 7));
        TableStore.get(world.level).m_77762_();

        // A DimensionDataStorage built from the saved data takes the old one's place, so the next
        // TableStore.get reads from what was saved.
        world.level.setDataStorage(new DimensionDataStorage(world.level.saveData()));
        TableStore reloaded = TableStore.get(world.level);
        assertEquals(7, reloaded.get(pos).items.get(5).m_41613_());

        ServerPlayer watcher = world.onlooker("Alex");
        world.tick(1);
        List<TableContentsPayload> sent = WorldStationSteps.received(watcher, TableContentsPayload.class);
        assertTrue(sent.stream().anyMatch(p -> p.pos().equals(pos) && p.items().get(5).m_41613_() == 7));

        Game.place(world, pos, Blocks.f_50016_.m_49966_());
        assertNull(TableStore.get(world.level).get(pos));
        // The box around pos catches only drops at the block; one entity holding all seven shows
        // the stack spilled whole.
        List<ItemEntity> drops = world.level.m_45976_(ItemEntity.class, new AABB(pos));
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).m_32055_().m_150930_(Items.f_42647_) && drops.get(0).m_32055_().m_41613_() == 7);
    }
}
