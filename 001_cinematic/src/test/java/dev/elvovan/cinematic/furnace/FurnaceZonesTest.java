package dev.elvovan.cinematic.furnace;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class FurnaceZonesTest {
    /**
     * The points are computed in doubles, so they are compared within 1e-9.
     */
    private static void assertAt(double x, double y, double z, Vec3 point) {
        assertArrayEquals(new double[] {x, y, z}, new double[] {point.f_82479_, point.f_82480_, point.f_82481_}, 1e-9);
    }

    @Test
    void zonesLieOnTheFacesAsTheViewerInFrontSeesThem() {
        BlockPos pos = new BlockPos(10, 64, -5);
        assertEquals(Direction.WEST, FurnaceZones.right(Direction.NORTH));
        // Facing north, the viewer looks south: u = 1 is the west edge, out pushes toward the viewer.
        assertAt(10, 64.25, -5.1, FurnaceZones.point(pos, Direction.NORTH, 1, 0.25, 0.1));
        // Facing east, the viewer looks west: u = 0 is the south edge.
        assertAt(11, 64.5, -4, FurnaceZones.point(pos, Direction.EAST, 0, 0.5, 0));
        // On the top, v runs from the front edge (0) to the back edge (1).
        assertAt(10.5, 65.02, -5, FurnaceZones.point(pos, Direction.NORTH, FurnaceZones.Face.TOP, 0.5, 0, 0.02));
        // With v = 1 the point is on the back edge. For a north front at z = -5, that puts it at z
        // = -4, with x 10.5 halfway across.
        assertAt(10.5, 65, -4, FurnaceZones.top(pos, Direction.NORTH, 0.5, 1, 0));
    }
}
