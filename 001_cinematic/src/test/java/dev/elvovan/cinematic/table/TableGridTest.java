/*
 * Checks how TableGrid maps recipe cells onto the 3 by 3 world grid for each side the player can
 * stand at, and how a player's x and z choose that side.
 */
package dev.elvovan.cinematic.table;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.junit.jupiter.api.Test;

class TableGridTest {
    @Test
    void theRecipeGridIsReadFromTheSideWorkedFrom() {
        // Recipe row 0, column 0 is the far left corner as seen from the side the player stands at.
        assertEquals(0, TableGrid.worldIndex(Direction.SOUTH, 0, 0), "from the south: north-west");
        assertEquals(8, TableGrid.worldIndex(Direction.NORTH, 0, 0), "from the north: south-east");
        assertEquals(6, TableGrid.worldIndex(Direction.EAST, 0, 0), "from the east: south-west");
        assertEquals(2, TableGrid.worldIndex(Direction.WEST, 0, 0), "from the west: north-east");
        assertEquals(5, TableGrid.worldIndex(Direction.WEST, 0, 1), "from the west the rows run southward");
        assertEquals(4, TableGrid.worldIndex(Direction.EAST, 1, 1));

        BlockPos pos = new BlockPos(4, 0, -3);
        // Measured from the block centre (4.5, -2.5), the three points sit 1.4 east and 0.3 south,
        // 0.3 west and 1.3 north, and 0.5 each way. The larger offset decides the side, and the
        // tie goes to SOUTH.
        assertEquals(Direction.EAST, TableGrid.sideFacing(pos, 5.9, -2.2));
        assertEquals(Direction.NORTH, TableGrid.sideFacing(pos, 4.2, -3.8));
        assertEquals(Direction.SOUTH, TableGrid.sideFacing(pos, 5.0, -2.0), "a tie goes north or south");
    }
}
