/*
 * Checks which right-clicks on a table block and a chiseled bookshelf the mod claims by cancelling
 * Forge's RightClickBlock event. The main hand on the table's top and on the shelf's front are
 * claimed. The off hand, a side face of the shelf, sneaking, spectator mode and a player whose
 * client lacks the mod's channel are each left to the game's own handling.
 */
package dev.elvovan.cinematic.station;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;

import dev.elvovan.cinematic.Game;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.Test;

import standin.Host;

class StationEventsTest {
    /** Whether the mod took the use over, as the server sees it. */
    private static boolean takenOver(ServerPlayer player, InteractionHand hand, BlockPos pos, Direction face) {
        // The hit lands at the block's centre on the given face; between calls only the player,
        // the hand and the face change.
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos,
                new BlockHitResult(Vec3.m_82512_(pos), face, pos, false));
        // post returns true when a listener cancelled the event, and that is how a claimed use
        // shows up here.
        return MinecraftForge.EVENT_BUS.post(event);
    }

    @Test
    void usesTheModMustNotTakeStayWithVanilla() {
        Host.World world = Game.world();
        ServerPlayer player = world.player;
        BlockPos table = new BlockPos(0, 0, 3);
        BlockPos shelf = new BlockPos(2, 0, 3);
        Game.place(world, table, Blocks.f_50091_.m_49966_());
        Game.place(world, shelf, Blocks.CHISELED_BOOKSHELF.m_49966_().m_61124_(HorizontalDirectionalBlock.FACING, Direction.NORTH));
        assertTrue(takenOver(player, InteractionHand.MAIN_HAND, table, Direction.UP));
        assertTrue(takenOver(player, InteractionHand.MAIN_HAND, shelf, Direction.NORTH));

        assertFalse(takenOver(player, InteractionHand.OFF_HAND, table, Direction.UP), "off hand");
        assertFalse(takenOver(player, InteractionHand.MAIN_HAND, shelf, Direction.EAST), "shelf side");
        // Each state change is undone right after its check, so the later cases run with a
        // standing survival player.
        player.m_20260_(true);
        assertFalse(takenOver(player, InteractionHand.MAIN_HAND, table, Direction.UP), "sneaking");
        player.m_20260_(false);
        player.m_143403_(GameType.SPECTATOR);
        assertFalse(takenOver(player, InteractionHand.MAIN_HAND, table, Direction.UP), "spectator");
        player.m_143403_(GameType.SURVIVAL);

        // A fresh player whose packet listener sits on one end of a new connection pair has no
        // channel registered, so the mod must leave its use alone.
        ServerPlayer vanilla = new ServerPlayer(world.server, world.level, new GameProfile(UUID.randomUUID(), "Vanilla"));
        new ServerGamePacketListenerImpl(world.server, Connection.pair()[1], vanilla);
        assertFalse(takenOver(vanilla, InteractionHand.MAIN_HAND, table, Direction.UP), "client without the channel");
    }
}
