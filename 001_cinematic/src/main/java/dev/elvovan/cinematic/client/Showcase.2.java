package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.station.Sessions;
import dev.elvovan.cinematic.table.TableGrid;
import dev.elvovan.cinematic.table.TableStore;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.GrindstoneBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.LoomBlock;
import net.minecraft.world.level.block.StonecutterBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.ChiseledBookShelfBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class Showcase {

    private static final String FROM = System.getProperty("cinematic.showcase.from", "0");
    /** Opt-in: {@code -Dcinematic.showcase.only} runs a single case (the one named by {@code from})
     *  and finishes instead of running any other case. */
    private static final boolean ONLY = Boolean.getBoolean("cinematic.showcase.only");

    private static final BlockPos TABLE = new BlockPos(0, -60, 2);
    private static final BlockPos FURNACE = TABLE.m_122024_();
    private static final BlockPos SMOKER = new BlockPos(2, -60, 2);
    private static final BlockPos BLAST = new BlockPos(4, -60, 2);

    private static final BlockPos ENCHANT = new BlockPos(-5, -60, 8);

    private static final BlockPos ANVIL = new BlockPos(8, -60, 5);
    private static final BlockPos GRINDSTONE = new BlockPos(10, -60, 5);
    private static final BlockPos SMITHING = new BlockPos(12, -60, 5);
    private static final BlockPos STONECUTTER = new BlockPos(14, -60, 5);

    private static final BlockPos LOOM = new BlockPos(8, -60, 11);
    private static final BlockPos CARTOGRAPHY = new BlockPos(10, -60, 11);
    private static final BlockPos BREWING = new BlockPos(12, -60, 11);

    private static final BlockPos CAMPFIRE = new BlockPos(11, -60, 17);
    private static final BlockPos SOUL_CAMPFIRE = new BlockPos(15, -60, 17);

    private static final BlockPos LECTERN = new BlockPos(6, -60, 21);
    private static final BlockPos BEACON = new BlockPos(22, -56, 22);

    private static final BlockPos SHELF = new BlockPos(3, -60, 21);
    private static final BlockPos JUKEBOX = new BlockPos(19, -60, 17);

    private static final List<String> REPORT = new ArrayList<>();

    private static int introShot;
    private static int outroShot;
    private static String act = "0";
    /** A use that already requested the scene is waiting for its activation to complete. */
    private static boolean waitingForActive;

    private static void setup() {
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        mc.f_91066_.f_92062_ = false;

        for (String c : new String[]{
                "gamerule doDaylightCycle false",
                "gamerule doWeatherCycle false",
                "gamerule doMobSpawning false",
                "weather clear",
                "time set 4000",
                "gamerule announceAdvancements false",
        }) {
            cmd(c);
        }

        server(player -> {
            ServerLevel level = player.m_284548_();

            // This wall runs along z=0 behind the first row of stations, from x -4 to 6; its top
            // layer at y -57 uses a different block from the rows below.
            for (int x = -4; x <= 6; x++)
                for (int y = -60; y <= -57; y++)
                    level.m_46597_(new BlockPos(x, y, 0),
                            y == -57 ? Blocks.f_50741_.m_49966_() : Blocks.f_50222_.m_49966_());

            level.m_46597_(TABLE, Blocks.f_50091_.m_49966_());
            level.m_46597_(FURNACE, Blocks.f_50094_.m_49966_()
                    .m_61124_(AbstractFurnaceBlock.f_48683_, Direction.SOUTH));
            level.m_46597_(TABLE.m_122029_(), Blocks.f_50618_.m_49966_());
            level.m_46597_(SMOKER, Blocks.f_50619_.m_49966_()
                    .m_61124_(AbstractFurnaceBlock.f_48683_, Direction.SOUTH));
            level.m_46597_(BLAST, Blocks.f_50620_.m_49966_()
                    .m_61124_(AbstractFurnaceBlock.f_48683_, Direction.SOUTH));
            level.m_46597_(SMOKER.m_122029_(), Blocks.f_50741_.m_49966_());
            level.m_46597_(FURNACE.m_122024_(), Blocks.f_50000_.m_49966_());
            level.m_46597_(FURNACE.m_122024_().m_7494_(), Blocks.f_50681_.m_49966_());
            level.m_46597_(ENCHANT, Blocks.f_50201_.m_49966_());
            // Two layers of the same block are placed at distance 2 from the ENCHANT block: a back
            // row at z-2 and two side columns at z-1 and z.
            for (int y = 0; y <= 1; y++) {
                for (int dx = -2; dx <= 2; dx++)
                    level.m_46597_(ENCHANT.m_7918_(dx, y, -2), Blocks.f_50078_.m_49966_());
                for (int dz = -1; dz <= 0; dz++) {
                    level.m_46597_(ENCHANT.m_7918_(-2, y, dz), Blocks.f_50078_.m_49966_());
                    level.m_46597_(ENCHANT.m_7918_(2, y, dz), Blocks.f_50078_.m_49966_());
                }
            }
            level.m_46597_(ENCHANT.m_7918_(-2, 2, -2), Blocks.f_152482_.m_49966_()
                    .m_61124_(CandleBlock.f_152791_, true));
            level.m_46597_(ENCHANT.m_7918_(2, 2, -2), Blocks.f_152482_.m_49966_()
                    .m_61124_(CandleBlock.f_152791_, true));

            for (int x = 7; x <= 15; x++)
                for (int y = -60; y <= -58; y++)
                    level.m_46597_(new BlockPos(x, y, 3),
                            y == -58 ? Blocks.f_50741_.m_49966_() : Blocks.f_152589_.m_49966_());
            level.m_46597_(ANVIL, Blocks.f_50322_.m_49966_()
                    .m_61124_(AnvilBlock.f_48764_, Direction.EAST));
            level.m_46597_(GRINDSTONE, Blocks.f_50623_.m_49966_()
                    .m_61124_(GrindstoneBlock.f_54117_, Direction.SOUTH));
            level.m_46597_(SMITHING, Blocks.f_50625_.m_49966_());
            level.m_46597_(STONECUTTER, Blocks.f_50679_.m_49966_()
                    .m_61124_(StonecutterBlock.f_57063_, Direction.SOUTH));
            level.m_46597_(new BlockPos(9, -60, 4), Blocks.f_50620_.m_49966_()
                    .m_61124_(AbstractFurnaceBlock.f_48683_, Direction.SOUTH));
            level.m_46597_(new BlockPos(11, -57, 3), Blocks.f_50681_.m_49966_());
            level.m_46597_(new BlockPos(13, -57, 3), Blocks.f_50681_.m_49966_());
            level.m_46597_(new BlockPos(15, -60, 4), Blocks.f_50069_.m_49966_());

            for (int x = 7; x <= 15; x++)
                for (int y = -60; y <= -58; y++)
                    level.m_46597_(new BlockPos(x, y, 10),
                            y == -58 ? Blocks.f_50741_.m_49966_() : Blocks.f_50222_.m_49966_());
            level.m_46597_(LOOM, Blocks.f_50617_.m_49966_()
                    .m_61124_(LoomBlock.f_54117_, Direction.SOUTH));
            level.m_46597_(CARTOGRAPHY, Blocks.f_50621_.m_49966_());
            level.m_46597_(BREWING, Blocks.f_50255_.m_49966_());
            level.m_46597_(new BlockPos(11, -57, 10), Blocks.f_50681_.m_49966_());
            level.m_46597_(CAMPFIRE, Blocks.f_50683_.m_49966_());
            level.m_46597_(SOUL_CAMPFIRE, Blocks.f_50684_.m_49966_());

            level.m_46597_(LECTERN, Blocks.f_50624_.m_49966_()
                    .m_61124_(LecternBlock.f_54465_, Direction.SOUTH));
            // The book is put on the lectern after the lectern block has been placed, since it is
            // handed the state just set at that position.
            LecternBlock.m_269125_(null, level, LECTERN, level.m_8055_(LECTERN), storyBook());
            level.m_46597_(LECTERN.m_122024_(), Blocks.f_50078_.m_49966_());
            level.m_46597_(LECTERN.m_122024_().m_7494_(), Blocks.f_50681_.m_49966_());
            level.m_46597_(LECTERN.m_122029_(), Blocks.f_50078_.m_49966_());

            Block[] layers = {Blocks.f_50075_, Blocks.f_50074_, Blocks.f_50268_, Blocks.f_50090_};
            // The beacon pyramid narrows as it rises: radius 4 at y-4, then 3, 2 and 1 at y-1. The
            // beacon itself sits on top at BEACON.
            for (int layer = 0; layer < 4; layer++) {
                int radius = 4 - layer;
                for (int dx = -radius; dx <= radius; dx++)
                    for (int dz = -radius; dz <= radius; dz++)
                        level.m_46597_(BEACON.m_7918_(dx, -4 + layer, dz), layers[layer].m_49966_());
            }
            level.m_46597_(BEACON, Blocks.f_50273_.m_49966_());

            level.m_46597_(JUKEBOX, Blocks.f_50131_.m_49966_());
            buildHeights(level);

            player.m_150109_().m_6211_();
            player.m_150109_().m_6836_(0, new ItemStack(Items.f_42647_, 24));
            player.m_150109_().m_6836_(1, new ItemStack(Items.f_42398_, 12));
            player.m_150109_().m_6836_(2, new ItemStack(Items.f_42594_, 40));
            player.m_150109_().m_6836_(3, new ItemStack(Items.f_42451_, 9));
            player.m_150109_().m_6836_(4, new ItemStack(Items.f_42416_, 5));
            player.m_150109_().m_6836_(5, new ItemStack(Items.f_42413_, 8));
            player.m_150109_().m_6836_(6, new ItemStack(Items.f_151050_, 6));
            player.m_150109_().m_6836_(9, new ItemStack(Items.f_42413_, 16));
            player.m_150109_().m_6836_(10, new ItemStack(Items.f_42000_, 16));
            player.m_150109_().m_6836_(11, new ItemStack(Items.f_42579_, 4));
            player.m_150109_().m_6836_(12, new ItemStack(Items.f_42410_, 3));
            player.m_150109_().m_6836_(13, new ItemStack(Items.f_42388_));
            player.m_150109_().m_6836_(14, new ItemStack(Items.f_42534_, 12));
            player.m_150109_().m_6836_(15, new ItemStack(Items.f_151050_, 4));
            player.m_150109_().m_6836_(16, new ItemStack(Items.f_42413_, 16));
            ItemStack worn = new ItemStack(Items.f_42385_);
            // The item is set to damage 140 and starts out worn.
            worn.m_41721_(140);
            player.m_150109_().m_6836_(17, worn);
            player.m_150109_().m_6836_(19, EnchantedBookItem.m_41161_(
                    new EnchantmentInstance(Enchantments.f_44984_, 3)));
            ItemStack golden = new ItemStack(Items.f_42430_);
            golden.m_41663_(Enchantments.f_44977_, 3);
            golden.m_41663_(Enchantments.f_44982_, 2);
            player.m_150109_().m_6836_(20, golden);

            BlockState shelfState = Blocks.f_244299_.m_49966_()
                    .m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.SOUTH);
            level.m_46597_(SHELF, shelfState);
            level.m_46597_(SHELF.m_7494_(), shelfState);
            // The shelves are filled only when the block entity exists, so a missing entity skips
            // filling without an error.
            if (level.m_7702_(SHELF) instanceof ChiseledBookShelfBlockEntity shelf) {
                shelf.m_6836_(0, EnchantedBookItem.m_41161_(new EnchantmentInstance(Enchantments.f_44977_, 4)));
                shelf.m_6836_(1, notesBook());
                shelf.m_6836_(3, storyBook());
                shelf.m_6836_(4, new ItemStack(Items.f_42517_));
                shelf.m_6836_(5, EnchantedBookItem.m_41161_(new EnchantmentInstance(Enchantments.f_44962_, 1)));
            }
            if (level.m_7702_(SHELF.m_7494_()) instanceof ChiseledBookShelfBlockEntity shelf2) {
                shelf2.m_6836_(0, new ItemStack(Items.f_42517_));
                shelf2.m_6836_(2, new ItemStack(Items.f_42517_));
                shelf2.m_6836_(3, new ItemStack(Items.f_42614_));
                shelf2.m_6836_(4, new ItemStack(Items.f_42517_));
            }

            player.m_150109_().m_6836_(21, new ItemStack(Items.f_265918_));
            player.m_150109_().m_6836_(22, new ItemStack(Items.f_42473_));
            player.m_150109_().m_6836_(23, new ItemStack(Items.f_42418_));
            player.m_150109_().m_6836_(24, new ItemStack(Items.f_265914_));
            player.m_150109_().m_6836_(25, new ItemStack(Items.f_151049_, 3));
            player.m_150109_().m_6836_(26, new ItemStack(Items.f_41905_, 24));
            player.m_150109_().m_6836_(27, new ItemStack(Items.f_151035_, 16));

            // Slot 0 is selected so that the main hand, set just below from slot 0, matches the
            // selected slot.
            player.m_150109_().f_35977_ = 0;
            player.m_6749_(30);
            // The start pose is 0.7, -60, 5.6, looking with yaw 172 and pitch 18.
            player.m_8999_(level, 0.7, -60, 5.6, 172f, 18f);
            player.m_21008_(InteractionHand.MAIN_HAND, player.m_150109_().m_8020_(0));
        });
    }

    /** Uses block {@code pos} like a player would, and records the scene state it found. */
    private static void use(BlockPos pos, Vec3 local, Direction face) {
        Minecraft mc = Minecraft.m_91087_();
        // The hit point is the block's corner plus the local offset; a local value of (0.5, 1.0,
        // 0.5) hits the middle of the top face.
        BlockHitResult hit = new BlockHitResult(Vec3.m_82528_(pos).m_82549_(local), face, pos, false);
        mc.f_91072_.m_233732_(mc.f_91074_, InteractionHand.MAIN_HAND, hit);
        REPORT.add("used " + pos.m_123344_() + ", phase=" + Scene.phase
                + " intro=" + String.format("%.2f", Scene.introLength)
                + " station=" + (Scene.station == null ? "-" : Scene.station.kind()));
        introShot = 0;
        outroShot = 0;
        // Each use resets both shot counters and waits for activation again, so shots from the
        // previous station are not carried over.
        waitingForActive = true;
    }

    private static boolean stopHere(String code) {
        // When a single case is requested, every other case ends the run after two ticks and tells
        // the caller to skip its steps.
        if (ONLY && !code.equals(FROM)) {
            step(2, () -> finish(Minecraft.m_91087_()));
            return true;
        }
        return false;
    }

    private static void nextAct(String next, Vec3 from, float yaw, BlockPos station, Vec3 local, Direction face) {
        // This repeats the single-case rule of stopHere for the next act: if that act is not the
        // requested one, the run finishes instead of moving on.
        if (ONLY && !next.equals(FROM)) {
            step(2, () -> finish(Minecraft.m_91087_()));
            return;
        }
        // The act code changes before the teleport, so the later shot and use are filed under the
        // new act.
        step(2, () -> { act = next; server(p -> p.m_8999_(p.m_284548_(), from.f_82479_, from.f_82480_, from.f_82481_, yaw, 20f)); });
        step(30, () -> shot(next + "0_before"));
        step(4, () -> use(station, local, face));
    }

    /**
     * One click in a quick station check: prepares the player, clicks a slot, then tests the result
     * after at least {@code settle} ticks.
     */
    private record QuickCase(String name, Consumer<ServerPlayer> before, int slot, Predicate<ServerPlayer> expect, int settle) {
        QuickCase(String name, int slot, Predicate<ServerPlayer> expect) {
            this(name, p -> { }, slot, expect, 0);
        }
    }

    private static ItemStack inv(ServerPlayer player, int slot) {
        return player.m_150109_().m_8020_(slot);
    }

    private static boolean holds(ItemStack stack, Item item, int count) {
        // A count of zero means the slot must be empty, whatever item is given; otherwise both the
        // item and the exact count must match.
        return count == 0 ? stack.m_41619_() : stack.m_150930_(item) && stack.m_41613_() == count;
    }

    private static List<ItemStack> menuItems(ServerPlayer player) {
        List<ItemStack> items = new ArrayList<>();
        for (Slot slot : player.f_36096_.f_38839_)
            if (slot.f_40218_ != player.m_150109_()) items.add(slot.m_7993_());
        return items;
    }

    private static String describeAll(List<ItemStack> items) {
        StringBuilder sb = new StringBuilder("[");
        for (ItemStack stack : items) sb.append(describe(stack)).append(' ');
        return sb.append(']').toString();
    }

    private static void quickStation(String name, Consumer<ServerPlayer> setup, Runnable enter, int settle,
                                     Function<ServerPlayer, String> state,
                                     List<QuickCase> cases) {
        // Fresh start: empty inventory, last hotbar slot selected.
        step(4, () -> server(player -> {
            // Slots 0-35 cover the hotbar and main inventory only, so armour and offhand stay as
            // they were.
            for (int i = 0; i < 36; i++) player.m_150109_().m_6836_(i, ItemStack.f_41583_);
            player.m_150109_().f_35977_ = 8;
            setup.accept(player);
            // The server inventory was changed directly, so the menu is told to send its changes
            // to the client.
            player.f_36095_.m_38946_();
        }));
        // The client keeps its own selected slot, so the client is moved to slot 8 as well and the
        // server is told through a carried-item packet; otherwise the two sides could disagree
        // about the held stack.
        step(4, () -> {
            var connection = Minecraft.m_91087_().m_91403_();
            Minecraft.m_91087_().f_91074_.m_150109_().f_35977_ = 8;
            connection.m_104955_(new ServerboundSetCarriedItemPacket(8));
        });
        enter.run();
        step(settle, () -> check(name + ": the scene is at work",
                Scene.phase == Scene.Phase.ACTIVE && Minecraft.m_91087_().f_91080_ instanceof SceneScreen,
                "phase=" + Scene.phase + " station=" + (Scene.station == null ? "-" : Scene.station.kind())));

        for (QuickCase quickCase : cases) {
            step(4, () -> server(quickCase.before));
            step(4, () -> {
                Screen screen = Minecraft.m_91087_().f_91080_;
                if (screen instanceof SceneScreen scene)
                    scene.panelClick(quickCase.slot < 9 ? 36 + quickCase.slot : quickCase.slot, 0, true);
            });
            // Every case waits at least 8 ticks, even if its own settle is shorter, so the click
            // has time to reach the server before the expectation is tested.
            step(Math.max(8, quickCase.settle),
                    () -> server(player -> check(name + ": " + quickCase.name, quickCase.expect.test(player),
                            "slot " + quickCase.slot + "=" + describe(inv(player, quickCase.slot))
                                    + " station=" + state.apply(player))));
        }

        step(2, () -> shot("sq_" + name.replace(' ', '_')));
        // Leaving runs only while the scene is still active, so a case that already ended the
        // scene does not call leave a second time.
        step(2, () -> { if (Scene.phase == Scene.Phase.ACTIVE) Scene.leave(); });
        // The 50-tick wait gives the session time to close on the server before its absence is
        // checked.
        step(50, () -> server(player -> check(name + ": no session after leaving",
                Sessions.get(player) == null, "session")));
    }

    /** Puts the tester on {@code feet}, then uses the station - the walk-up, minus the walking. */
    private static Runnable enterAt(Vec3 feet, float yaw, BlockPos station, Vec3 hit, Direction face) {
        return () -> {
            step(2, () -> server(p -> p.m_8999_(p.m_284548_(), feet.f_82479_, feet.f_82480_, feet.f_82481_, yaw, 20f)));
            step(20, () -> useAt(station, hit, face));
        };
    }

    /** Walks up to a smithy station from the south; the stonecutter's top sits lower than a full block. */
    private static Runnable enterSmithy(BlockPos station) {
        // A stonecutter is shorter than a full block, so it is clicked at a height of 0.56 instead
        // of 1.0 to hit its top face.
        double eye = station.equals(STONECUTTER) ? 0.56 : 1.0;
        // The player stands 3.4 blocks south of the station's centre, facing north (yaw 180), and
        // clicks its top face.
        return enterAt(new Vec3(station.m_123341_() + 0.5, -60, station.m_123343_() + 3.4), 180f,
                station, new Vec3(0.5, eye, 0.5), Direction.UP);
    }

    private static ItemStack tableCell(ServerPlayer player, int world) {
        var store = TableStore.get(player.m_284548_());
        TableStore.Table table = store.get(TABLE);
        // With no table stored at TABLE, the cell reads as empty instead of failing.
        return table == null ? ItemStack.f_41583_ : table.items.get(world);
    }

    private static int tableWorld(int logical) {
        // Cell order depends on the side the station faces. With no station open, south is used. A
        // logical index of 5 becomes row 1, column 2 before it is mapped.
        Direction front = Scene.station != null ? Scene.station.sideDirection() : Direction.SOUTH;
        return TableGrid.worldIndex(front, logical / 3, logical % 3);
    }

    private static List<ItemStack> furnaceItems(ServerPlayer player, BlockPos pos) {
        // Any other block at pos gives an empty list, so a check that expects three slots fails
        // instead of throwing.
        if (!(player.m_284548_().m_7702_(pos) instanceof AbstractFurnaceBlockEntity furnace))
            return List.of();
        return List.of(furnace.m_8020_(0), furnace.m_8020_(1), furnace.m_8020_(2));
    }

    private static void setFurnace(ServerPlayer player, BlockPos pos, ItemStack input, ItemStack fuel) {
        if (player.m_284548_().m_7702_(pos) instanceof AbstractFurnaceBlockEntity furnace) {
            furnace.m_6836_(0, input);
            furnace.m_6836_(1, fuel);
            // The output slot is cleared every time, so a result left over from an earlier case
            // cannot be counted again.
            furnace.m_6836_(2, ItemStack.f_41583_);
        }
    }
}
