/*
 * Follows the campfire from the sit key to cooking. The seated player's model is shifted while
 * rendering and the shift is undone afterwards. A quick move then spreads food over the free
 * spots, and the server reports per-spot cooking totals to the client.
 */
package dev.elvovan.cinematic.campfire;

import static dev.elvovan.cinematic.net.StationActionPayload.Action.QUICK;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.elvovan.cinematic.Game;
import dev.elvovan.cinematic.net.CampfireProgressPayload;
import dev.elvovan.cinematic.station.Sessions;
import dev.elvovan.cinematic.station.StationKind;
import dev.elvovan.cinematic.station.WorldStationSteps;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;

import standin.Host;

class CampfireSceneTest {
    @Test
    void theSitKeySeatsThePlayerAndFoodFillsTheFreeSpots() {
        Host.World world = Game.world();
        BlockPos pos = new BlockPos(0, 0, 3);
        CampfireBlockEntity fire = WorldStationSteps.beefCampfire(world, pos);
        // Spot 0 is taken before sitting, so the quick move must skip it and fill only spots 1 to
        // 3.
        fire.m_59065_().set(0, new ItemStack(Items.f_42581_));
        world.player.m_150109_().m_6836_(3, new ItemStack(Items.f_42579_, 5));

        assertTrue(WorldStationSteps.sitAt(world, pos), "the sit key while looking at the fire");
        assertEquals(StationKind.CAMPFIRE, Sessions.get(world.player).kind());
        PoseStack pose = new PoseStack();
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(world.localPlayer, pose));
        // The Pre listener must translate the pose; m31 is the JOML matrix entry for the y offset,
        // expected at -0.62.
        assertEquals(-0.62f, pose.m_85850_().m_252922_().m31(), 1e-6f);
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(world.localPlayer, pose));
        // Post gets the same pose so the listeners can undo what Pre applied, which this check on
        // the stack confirms.
        assertTrue(pose.m_85851_());

        WorldStationSteps.send(pos, StationKind.CAMPFIRE, QUICK, 3, 0, true, 0);
        assertTrue(fire.m_59065_().get(0).m_150930_(Items.f_42581_));
        for (int spot = 1; spot < 4; spot++) assertTrue(fire.m_59065_().get(spot).m_150930_(Items.f_42579_));
        // Five items and three free spots: three go on the fire and 2 stay in slot 3. The progress
        // payload shows 0 for the spot filled beforehand and 600 for each new one.
        assertEquals(2, world.player.m_150109_().m_8020_(3).m_41613_());
        CampfireProgressPayload progress = WorldStationSteps.lastToClient(CampfireProgressPayload.class);
        assertArrayEquals(new int[] {0, 600, 600, 600}, Arrays.copyOf(progress.total(), 4));
    }
}
