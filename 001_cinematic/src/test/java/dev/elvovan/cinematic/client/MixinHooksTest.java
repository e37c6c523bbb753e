/*
 * Tests the hooks the mixins call, without the mixins applied. MixedFurnace and MixedStand carry a
 * fingerprint the way the mixins add one, and are passed straight to FurnaceWatch.afterTick and
 * BrewingWatch.afterTick. The first test checks that cinematic.mixins.json lists the four mixins
 * and that furnace and brewing contents reach the client caches. It also checks that
 * StationDisplayLayouts takes over campfire and lectern drawing only once a moved layout is
 * previewed. The second test counts payloads the local player received: the furnace is sent only
 * on change, only from the server level and only with the furnace's own block state.
 */
package dev.elvovan.cinematic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.elvovan.cinematic.Game;
import dev.elvovan.cinematic.brewing.BrewingWatch;
import dev.elvovan.cinematic.furnace.FurnaceWatch;
import dev.elvovan.cinematic.net.Payload;
import dev.elvovan.cinematic.station.StationKind;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import standin.Host;

class MixinHooksTest {
    static final BlockPos FURNACE = new BlockPos(2, 0, 2), STAND = new BlockPos(-2, 0, 2);
    static final BlockState FURNACE_STATE = Blocks.f_50094_.m_49966_().m_61124_(AbstractFurnaceBlock.f_48683_, Direction.NORTH);

    /** A furnace as AbstractFurnaceBlockEntityMixin makes every furnace: with a fingerprint of its own. */
    static final class MixedFurnace extends FurnaceBlockEntity implements FurnaceWatch.Fingerprinted {
        /**
         * Read and written by the watch only through the two methods below; a fresh instance
         * starts at 0.
         */
        int fingerprint;
        MixedFurnace() { super(FURNACE, FURNACE_STATE); }
        @Override public int cinematic$fingerprint() { return fingerprint; }
        @Override public void cinematic$setFingerprint(int value) { fingerprint = value; }
    }

    /** A brewing stand as BrewingStandBlockEntityMixin makes it. */
    static final class MixedStand extends BrewingStandBlockEntity implements BrewingWatch.Fingerprinted {
        int fingerprint;
        MixedStand() { super(STAND, Blocks.f_50255_.m_49966_()); }
        @Override public int cinematic$fingerprint() { return fingerprint; }
        @Override public void cinematic$setFingerprint(int value) { fingerprint = value; }
    }

    /**
     * Counts only Payload messages on the local player's connection, so other traffic does not
     * change the totals.
     */
    static long received(Host.World world) {
        return world.localPlayer.f_108617_.m_104910_().received.stream().filter(Payload.class::isInstance).count();
    }

    /** A layout moved two sixteenths along its frame, shown through the layout preview. */
    static void movedLayout(Host.World world, StationKind kind) {
        // The first value, 2, is the move in sixteenths that the lectern's pose later must show as
        // a translation of 2/16.
        SurfaceAppearance.Region moved = new SurfaceAppearance.Region(2, 0, 0, 1, 1, 0, 1);
        SpatialAppearance layout = new SpatialAppearance(moved, SpatialAppearance.VANILLA.slots());
        SpatialLayouts.preview(kind, layout);
        // The preview is not assumed to apply at once: the test waits up to 2 s for current(kind)
        // to equal the layout.
        assertTrue(Game.until(world, 2, () -> SpatialLayouts.current(kind).equals(layout)));
    }

    @Test
    void theHooksTheMixinsCallDoTheirWork() throws Exception {
        // The two block entity mixins must be under mixins and the two renderer mixins under
        // client, or the hooks below would never be called in game.
        try (Reader json = new InputStreamReader(getClass().getClassLoader().getResourceAsStream("cinematic.mixins.json"))) {
            JsonObject config = JsonParser.parseReader(json).getAsJsonObject();
            assertTrue(config.get("mixins").toString().contains("AbstractFurnaceBlockEntityMixin")
                    && config.get("mixins").toString().contains("BrewingStandBlockEntityMixin")
                    && config.get("client").toString().contains("CampfireRendererMixin")
                    && config.get("client").toString().contains("LecternRendererMixin"), "listed: " + config);
        }
        Host.World world = Game.world();
        Game.place(world, FURNACE, FURNACE_STATE);
        MixedFurnace furnace = new MixedFurnace();
        furnace.m_6836_(1, new ItemStack(Items.f_42413_, 3));
        // afterTick is called directly, as the mixin calls it after a tick; the 3 items in slot 1
        // must then be in the ClientFurnaces cache.
        FurnaceWatch.afterTick(world.level, FURNACE, FURNACE_STATE, furnace);
        assertEquals(3, ClientFurnaces.item(FURNACE, 1).m_41613_(), "the fuel reached the client");

        Game.place(world, STAND, Blocks.f_50255_.m_49966_());
        MixedStand stand = new MixedStand();
        stand.m_6836_(0, new ItemStack(Items.f_42589_));
        BrewingWatch.afterTick(world.level, STAND, Blocks.f_50255_.m_49966_(), stand);
        // ClientBrewing.item gets a fresh block entity at the same position, so the bottle can
        // only come from the client cache.
        assertTrue(ClientBrewing.item(new BrewingStandBlockEntity(STAND, Blocks.f_50255_.m_49966_()), 0).m_150930_(Items.f_42589_),
                "the bottle reached the client");

        CampfireBlockEntity fire = new CampfireBlockEntity(new BlockPos(0, 0, 3), Blocks.f_50683_.m_49966_());
        fire.m_59065_().set(0, new ItemStack(Items.f_42579_));
        // Under the vanilla layout, campfire returns false without drawing, so null buffers are
        // enough on this path.
        assertFalse(StationDisplayLayouts.campfire(fire, new PoseStack(), null, 0), "vanilla layout: vanilla draws the food");
        LecternBlockEntity lectern = new LecternBlockEntity(new BlockPos(0, 0, 3), Blocks.f_50624_.m_49966_());
        assertFalse(StationDisplayLayouts.customLectern(), "vanilla layout: the book stays");
        // Both kinds get the moved layout before the drawing checks.
        movedLayout(world, StationKind.CAMPFIRE);
        movedLayout(world, StationKind.LECTERN);
        try {
            assertTrue(StationDisplayLayouts.campfire(fire, new PoseStack(), SceneToolsSteps.mc().m_91269_().m_110104_(), 0),
                    "the layout draws the food");
            assertTrue(StationDisplayLayouts.customLectern());
            PoseStack pose = new PoseStack();
            StationDisplayLayouts.lectern(lectern, pose);
            // The pose's translation length must equal the region's 2/16 move, within 1e-4.
            assertEquals(2 / 16f, pose.m_85850_().m_252922_().getTranslation(new Vector3f()).length(), 1e-4, "the book moved");
        } finally {
            // Previews are cancelled even on failure, and the wait for the vanilla lectern layout
            // means later tests start from vanilla.
            for (StationKind kind : List.of(StationKind.CAMPFIRE, StationKind.LECTERN)) SpatialLayouts.cancelPreview(kind);
            Game.until(world, 2, () -> !StationDisplayLayouts.customLectern());
        }
    }

    @Test
    void aFurnaceIsSentOnlyWhenItsServerSideContentsChanged() {
        Host.World world = Game.world();
        Game.place(world, FURNACE, FURNACE_STATE);
        MixedFurnace furnace = new MixedFurnace();
        furnace.m_6836_(0, new ItemStack(Items.f_41837_, 2));
        // The first call sends the new contents; sent keeps the count after it.
        FurnaceWatch.afterTick(world.level, FURNACE, FURNACE_STATE, furnace);
        long sent = received(world);
        FurnaceWatch.afterTick(world.level, FURNACE, FURNACE_STATE, furnace);
        assertEquals(sent, received(world), "unchanged: nothing sent");

        furnace.m_6836_(0, new ItemStack(Items.f_41837_, 2));
        // Calls from the client level, or with another block's state, must send nothing.
        FurnaceWatch.afterTick(world.clientLevel, FURNACE, FURNACE_STATE, furnace);
        FurnaceWatch.afterTick(world.level, FURNACE, Blocks.f_50091_.m_49966_(), furnace);
        assertEquals(sent, received(world), "not from the client's level, not for another block");
        FurnaceWatch.afterTick(world.level, FURNACE, FURNACE_STATE, furnace);
        // The fresh stack set before the two ignored calls is sent now, as exactly one more
        // payload.
        assertEquals(sent + 1, received(world), "another stack of the same count is a change");

        furnace.m_6836_(0, ItemStack.f_41583_);
        FurnaceWatch.afterTick(world.level, FURNACE, FURNACE_STATE, furnace);
        // Emptying slot 0 removes the furnace's entry from ClientFurnaces, so get returns null.
        assertEquals(null, ClientFurnaces.get(FURNACE), "an emptied furnace leaves the client's cache");
    }
}
