/*
 * Exercises Reach.plan, which for a station and the local player gives either a walkable path that
 * ends where the work can be done, or a Reason why not. Each block of the test builds a fresh
 * world with Game.world(), changes one thing around the anvil or the player, and checks the
 * result. The cases are an open approach, then the reasons COVERED, TOO_LOW, NO_WAY and ON_TOP.
 */
package dev.elvovan.cinematic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elvovan.cinematic.Game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.Host;

/** The plans and reasons {@code Reach} gives the scenes. */
class ReachTest {
    /** An anvil worked from the north, the player at the origin; the plan from there. */
    private static Reach.Plan plan(Host.World world, BlockPos anvil) {
        Game.place(world, anvil, Blocks.f_50322_.m_49966_().m_61124_(AnvilBlock.f_48764_, Direction.EAST));
        return Reach.plan(new AnvilStation(anvil, Direction.NORTH), world.localPlayer);
    }

    @Test
    void aPlanEndsInFrontOfTheWorkOrNamesWhyNot() {
        Host.World world = Game.world();
        Reach.Plan open = plan(world, MenuSceneSteps.AT);
        assertTrue(open.scene(), open.why());
        Vec3 feet = open.path().get(open.path().size() - 1);
        // The last path point is where the feet end up. It must have z below 3 and lie within
        // Reach.FAR horizontally of (0.5, 3.5). For example, feet at (0.5, y, 2.3) are 1.2 away.
        assertTrue(feet.f_82481_ < 3 && Math.hypot(feet.f_82479_ - 0.5, feet.f_82481_ - 3.5) <= Reach.FAR, "feet " + feet);

        world = Game.world();
        Game.place(world, MenuSceneSteps.AT.m_7494_(), Blocks.f_50069_.m_49966_());
        Reach.Plan covered = plan(world, MenuSceneSteps.AT);
        assertEquals(Reach.Reason.COVERED, covered.reason());
        // Besides the reason, a covered plan carries the blocking block's name, compared here by
        // display text with the block that was placed.
        assertEquals(Blocks.f_50069_.m_49954_().getString(), covered.blocker().getString());

        world = Game.world();
        Game.place(world, MenuSceneSteps.AT.m_7495_(), Blocks.f_50016_.m_49966_());
        // The anvil is planned at a position offset from AT by two, after the block at a
        // neighbouring position is replaced, and Reach reports TOO_LOW.
        assertEquals(Reach.Reason.TOO_LOW, plan(world, MenuSceneSteps.AT.m_6625_(2)).reason());

        world = Game.world();
        // Blocking all four horizontal neighbours of the origin, where the player stands, leaves
        // no way out, so no scene is planned.
        for (Direction d : new Direction[] {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST}) Game.place(world, BlockPos.f_121853_.m_121945_(d), Blocks.f_50069_.m_49966_());
        Reach.Plan walledIn = plan(world, MenuSceneSteps.AT);
        assertFalse(walledIn.scene());
        assertEquals(Reach.Reason.NO_WAY, walledIn.reason());

        world = Game.world();
        // Teleporting the player one block up onto the point the feet check measures from makes
        // the plan refuse with ON_TOP.
        world.player.m_8999_(world.level, 0.5, 1, 3.5, 0, 0);
        assertEquals(Reach.Reason.ON_TOP, plan(world, MenuSceneSteps.AT).reason());
    }
}
