package dev.elvovan.cinematic.table;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Geometry of the crafting table surface and the orientation that lets
 * recipes follow the side the player works from. Cells are stored
 * world-oriented (index = row * 3 + col with x to the east and z to the south)
 * and only become the recipe's local grid at the moment of crafting, through
 * {@link #oriented}.
 */
public final class TableGrid {

    public static final int CELLS = 9;

    /** Cell pitch in blocks. */
    public static final double CELL = 0.1875;

    /** Near edge of the grid in block-local coordinates. */
    public static final double GRID_MIN = 0.21875;

    /** Far edge of the grid in block-local coordinates. */
    public static final double GRID_MAX = 0.78125;

    private TableGrid() {
    }

    public static boolean isTable(BlockState state) {
        return state.m_60713_(Blocks.f_50091_);
    }

    /** Cell center in block-local coordinates. */
    public static double cellX(int index) {
        // Column is index % 3 and row is index / 3; for example index 5 is col 2, giving x =
        // 0.21875 + 0.1875 * 2.5 = 0.6875.
        return GRID_MIN + CELL * ((index % 3) + 0.5);
    }

    public static double cellZ(int index) {
        return GRID_MIN + CELL * ((index / 3) + 0.5);
    }

    /** Cell under a block-local position, -1 when it is off the grid. */
    public static int cellAt(double localX, double localZ) {
        // The upper bound is exclusive so a point on the far edge never yields column or row 3.
        if (localX < GRID_MIN || localZ < GRID_MIN || localX >= GRID_MAX || localZ >= GRID_MAX) {
            return -1;
        }
        int col = (int) ((localX - GRID_MIN) / CELL);
        int row = (int) ((localZ - GRID_MIN) / CELL);
        return col + row * 3;
    }

    /**
     * Maps a recipe-local cell (row 0 faces away from the viewer) to the
     * world-oriented index stored on the block.
     */
    public static int worldIndex(Direction side, int row, int col) {
        // Row 0 of the recipe lies on the far side from the player, so rows run along the
        // direction opposite the side.
        Direction backward = side.m_122424_();
        Direction rightward = backward.m_122427_();
        // Offsets run from -1 to 1 around the center cell, so (1, 1) always maps to index 4.
        int dx = backward.m_122429_() * (1 - row) + rightward.m_122429_() * (col - 1);
        int dz = backward.m_122431_() * (1 - row) + rightward.m_122431_() * (col - 1);
        // Converts the offset back to a row-major world index; for example dx = 1, dz = -1 gives 1
        // + 1 + 0 * 3 = 2.
        return 1 + dx + (1 + dz) * 3;
    }

    /** The nine cells as the recipe sees them, read off the side the user faces. */
    public static List<ItemStack> oriented(List<ItemStack> world, Direction side) {
        List<ItemStack> grid = new ArrayList<>(CELLS);
        for (int i = 0; i < CELLS; i++) {
            grid.add(world.get(worldIndex(side, i / 3, i % 3)));
        }
        return grid;
    }

    /** The side the player faces for a hit point, by the larger horizontal delta. */
    public static Direction sideFacing(BlockPos pos, double x, double z) {
        double dx = x - (pos.m_123341_() + 0.5);
        double dz = z - (pos.m_123343_() + 0.5);
        // A tie between the two deltas resolves to north or south.
        if (Math.abs(dx) > Math.abs(dz)) {
            return dx > 0 ? Direction.EAST : Direction.WEST;
        }
        return dz > 0 ? Direction.SOUTH : Direction.NORTH;
    }
}
