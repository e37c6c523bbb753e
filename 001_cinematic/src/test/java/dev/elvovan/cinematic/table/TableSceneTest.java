package dev.elvovan.cinematic.table;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elvovan.cinematic.Game;
import dev.elvovan.cinematic.client.Scene;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Host;

class TableSceneTest {
    @Test
    void usingATableStartsItsScene() {
        Host.World world = Game.world();
        BlockPos table = new BlockPos(0, 0, 3);
        Game.place(world, table, Blocks.f_50091_.m_49966_());
        Game.use(world, table, Direction.UP);
        System.out.println("phase after use: " + Scene.phase + " refused " + Scene.refused);
        assertTrue(Game.untilActive(world), "phase " + Scene.phase);
    }
}
