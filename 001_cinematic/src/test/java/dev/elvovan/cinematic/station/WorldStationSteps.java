package dev.elvovan.cinematic.station;

import dev.elvovan.cinematic.Game;
import dev.elvovan.cinematic.client.CampfireHint;
import dev.elvovan.cinematic.client.ClientNet;
import dev.elvovan.cinematic.net.StationActionPayload;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import standin.Host;

/** Steps shared by the tests of the world stations (table, furnace, campfire, jukebox, shelf). */
public final class WorldStationSteps {
    /**
     * Holds only static steps and is never instantiated.
     */
    private WorldStationSteps() {
    }

    /** Places the block, right-clicks the face and waits for the scene to become active. */
    public static boolean activeAt(Host.World world, BlockPos pos, BlockState state, Direction face) {
        // Placing comes before the use. The result is false when the scene never became active, so
        // callers assert on it.
        Game.place(world, pos, state);
        Game.use(world, pos, face);
        return Game.untilActive(world);
    }

    /** A campfire at the position, in a world whose campfires cook beef, and its block entity. */
    public static CampfireBlockEntity beefCampfire(Host.World world, BlockPos pos) {
        // The recipe is added before the campfire is placed. Its cook time is 600.
        world.server.m_129894_().add(new CampfireCookingRecipe(new ResourceLocation("test", "beef"), "", CookingBookCategory.FOOD,
                Ingredient.m_43929_(Items.f_42579_), new ItemStack(Items.f_42580_), 0.35f, 600));
        Game.place(world, pos, Blocks.f_50683_.m_49966_());
        return (CampfireBlockEntity) world.level.m_7702_(pos);
    }

    /** Looks at the campfire, presses and releases the sit key, and waits for the scene to become active. */
    public static boolean sitAt(Host.World world, BlockPos pos) {
        // The hit is set before the key events, so the key handling has this campfire as its
        // target.
        Game.mc().f_91077_ = new BlockHitResult(Vec3.m_82512_(pos), Direction.NORTH, pos, false);
        int key = CampfireHint.SIT.m_90861_().m_84873_();
        // The two calls differ only in the fourth argument, 1 then 0: a press followed by a
        // release.
        Game.mc().f_91068_.m_90893_(0, key, 0, 1, 0);
        Game.mc().f_91068_.m_90893_(0, key, 0, 0, 0);
        return Game.untilActive(world);
    }

    /** What the client half sends when the scene's hands do something. */
    public static void send(BlockPos pos, StationKind kind, StationActionPayload.Action action,
                            int index, int button, boolean shift, int side) {
        // Goes through ClientNet, the same path the scene's own actions take.
        ClientNet.sendToServer(new StationActionPayload(pos, kind, action, index, button, shift, side));
    }

    /** The last message of this type that reached the game's own client. */
    public static <T> T lastToClient(Class<T> type) {
        List<Object> received = Game.mc().m_91403_().m_104910_().received;
        // Scanning from the end returns the newest match. Having none fails the test instead of
        // returning null.
        for (int i = received.size() - 1; i >= 0; i--) {
            if (type.isInstance(received.get(i))) return type.cast(received.get(i));
        }
        throw new AssertionError("no " + type.getSimpleName() + " reached the client");
    }

    /** The messages of one type that reached another player's client. */
    public static <T> List<T> received(ServerPlayer player, Class<T> type) {
        return player.f_8906_.f_9742_.peer().received.stream().filter(type::isInstance).map(type::cast).toList();
    }
}
