package dev.elvovan.cinematic.client;
import dev.elvovan.cinematic.station.StationKind;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class Showcase {

    /** -Dcinematic.showcase.from=<act> starts there; -Dcinematic.showcase.only runs just that one. */
    private static final String FROM = System.getProperty("cinematic.showcase.from", "0");
    private static final boolean ONLY = Boolean.getBoolean("cinematic.showcase.only");

    private static final BlockPos BEACON = new BlockPos(22, -56, 22);
    private static final BlockPos SHELF = new BlockPos(3, -60, 21);
    private static final Vec3[] SHELF_SLOTS = {
            new Vec3(0.19, 0.72, 1), new Vec3(0.50, 0.75, 1), new Vec3(0.81, 0.75, 1),
            new Vec3(0.19, 0.25, 1), new Vec3(0.50, 0.22, 1), new Vec3(0.81, 0.25, 1)};

    private static final List<String> REPORT = new ArrayList<>();
    private static int introShot;
    private static int outroShot;

    /** The act now running, for script helpers that act on a particular one. */
    private static String act = "0";

    // --- e: the chiseled bookshelf -----------------------------------------

    private static void shelfAct() {
        // With only set and another act chosen, the showcase ends here instead of running the
        // shelf act.
        if (ONLY && !"e".equals(FROM)) {
            step(2, () -> finish(Minecraft.m_91087_()));
            return;
        }
        // An empty hand.
        step(2, () -> hold(7, ItemStack.f_41583_));
        // Facing north toward the south face of the bookshelf, as a player would.
        nextAct("e", new Vec3(SHELF.m_123341_() + 0.5, -60, SHELF.m_123343_() + 3), 180, SHELF,
                SHELF_SLOTS[1], Direction.SOUTH);
    }

    private static void shelfScript() {
        // Runs the editor steps; the returned action restores the layout later.
        Runnable restoreLayout = spatialEditorScript();

        // --- walk up ----------------------------------------------------------
        shot("e5_active");

        // --- hover a place where a book stands -------------------------------
        step(2, () -> pointAt(shelf().slotPoint(0)));
        step(12, () -> shot("e6_hover_enchanted"));

        // --- take it: it goes into the hand and its place is empty ----------
        step(2, () -> clickShelf(ShelfStation.Target.BOOK, 0));
        // Shot times are seconds into the movement; they reach 1.0 to capture the book settling in
        // the hand.
        moveShots("e7_take", 0.15, 0.3, 0.45, 0.6, 0.8, 1.0);
        step(10, () -> {
            ItemStack carried = Minecraft.m_91087_().f_91074_.f_36096_.m_142621_();
            check("shelf: the enchanted book taken into the hand",
                    carried.m_150930_(Items.f_42690_), "carried=" + describe(carried));
            server(p -> check("shelf: its place is empty on the server",
                    shelfItem(p, 0).m_41619_(), "slot 0=" + describe(shelfItem(p, 0))));
        });

        // --- place it again: now the hover shows where the hand book goes ---
        step(2, () -> pointAt(shelf().slotPoint(2)));
        step(8, () -> shot("e8_place_hover"));
        step(2, () -> clickShelf(ShelfStation.Target.PLACE, 0));
        moveShots("e9_put", 0.15, 0.3, 0.45, 0.6, 0.8);
        step(14, () -> {
            shot("ea_put_done");
            server(p -> check("shelf: the book stands in the other place",
                    shelfItem(p, 2).m_150930_(Items.f_42690_) && p.f_36096_.m_142621_().m_41619_(),
                    "slot 2=" + describe(shelfItem(p, 2))
                            + " carried=" + describe(p.f_36096_.m_142621_())));
        });

        // --- the notes stay on the shelf: opening them reads, Esc puts them
        // back where they stood ------------------------------------------------
        step(2, () -> pointAt(shelf().slotPoint(1)));
        step(10, () -> shot("eb_hover_notes"));
        // The notes are opened through the book target with the same click as taking; the slot
        // pointed at decides which happens.
        step(2, () -> clickShelf(ShelfStation.Target.BOOK, 0));
        moveShots("ec_open", 0.15, 0.35, 0.55, 0.75, 0.95, 1.15, 1.3, 1.5);
        step(10, () -> {
            shot("ed_reading");
            check("shelf: the notes open in the hands",
                    shelf() != null && shelf().reading() && shelf().spread() == 0,
                    "reading=" + (shelf() != null && shelf().reading())
                            + " spread=" + (shelf() == null ? "-" : shelf().spread()));
            server(p -> check("shelf: the notes stay on the shelf while read",
                    shelfItem(p, 1).m_150930_(Items.f_42614_), "slot 1=" + describe(shelfItem(p, 1))));
        });
        // Turn a leaf. Esc must put the notes back, not merely close the
        // interaction.
        step(2, () -> pointAt(shelf().pageCenter(false)));
        step(8, () -> shot("ee_peek"));
        step(2, () -> screenClick(0));
        step(4, () -> shot("ee_turn_020"));
        step(4, () -> shot("ee_turn_040"));
        step(16, () -> {
            shot("ef_spread1");
            check("shelf: a leaf of the notes turned",
                    shelf() != null && shelf().spread() == 1,
                    "spread=" + (shelf() == null ? "-" : shelf().spread()));
        });
        // 256 is the Escape key code. It is sent to the open screen directly so the scene handles
        // it as the player's own key.
        step(2, () -> Minecraft.m_91087_().f_91080_
                .m_7933_(256, 0, 0));
        moveShots("eg_back", 0.2, 0.45, 0.7, 0.95, 1.15, 1.35);
        step(14, () -> {
            shot("eh_back_done");
            check("shelf: Esc put the notes back first",
                    shelf() != null && !shelf().reading() && Scene.phase == Scene.Phase.ACTIVE,
                    "phase=" + Scene.phase);
        });
        // The plain book goes into the inventory.
        step(2, () -> {
            pointAt(shelf().slotPoint(4));
        });
        step(8, () -> {
            ShelfStation station = shelf();
            // Here the target is checked before clicking; a miss is only logged, and the click
            // still runs so the later check reports the result.
            if (!(station != null
                    && station.target == ShelfStation.Target.BOOK)) REPORT.add("cursor missed the plain book");
            // The second argument here differs from clickShelf, sending the plain book to the
            // inventory instead of the hand.
            if (station != null) station.click(0, true);
        });
        moveShots("ei_bag", 0.3, 0.6, 0.9);
        step(10, () -> server(p -> check("shelf: the plain book into the inventory",
                shelfItem(p, 4).m_41619_()
                        && p.m_150109_().m_216874_(stack -> stack.m_150930_(Items.f_42517_)),
                "slot 4=" + describe(shelfItem(p, 4)))));
        step(4, () -> report("shelf before leaving"));

        // --- leave the scene ---------------------------------------------------
        step(2, Scene::leave);
        step(40, () -> shot("e9_after"));
        // The layout is restored only after leaving the scene, so the editor change holds for the
        // whole act.
        step(4, restoreLayout);

        // --- with a book in the hand: open, put it in and close ------------
        step(2, () -> {
            act = "ej";
            hold(7, new ItemStack(Items.f_42517_));
        });
        step(10, () -> {
            introShot = 0;
            // Reset so the intro shots of this use start from zero.
            useAt(SHELF, SHELF_SLOTS[4], Direction.SOUTH);
        });
        step(100, () -> {
            server(p -> check("shelf: the book in hand went into the place used",
                    shelfItem(p, 4).m_150930_(Items.f_42517_) && p.m_150109_().m_8020_(7).m_41619_(),
                    "slot 4=" + describe(shelfItem(p, 4))
                            + " hand=" + describe(p.m_150109_().m_8020_(7))));
        });
        // Leave, then switch the bookshelf scene off.
        step(2, () -> shot("ej_put_from_hand"));
        step(2, Scene::leave);
        step(40, () -> {
            act = "ek";
            // The act is renamed before the setting changes, so the following shots and checks
            // belong to the scene-off act.
            Settings.set(Settings.SCENES.get(StationKind.CHISELED_BOOKSHELF), false);
        });
        step(4, () -> useAt(SHELF, SHELF_SLOTS[3], Direction.SOUTH));
        step(20, () -> {
            check("shelf, scene off: no scene", Scene.phase == Scene.Phase.NONE, "phase=" + Scene.phase);
            // With the scene off the written book is taken out the vanilla way.
            server(p -> check("shelf, scene off: the written book taken out the vanilla way",
                    shelfItem(p, 3).m_41619_()
                            && p.m_150109_().m_216874_(stack -> stack.m_150930_(Items.f_42615_)),
                    "slot 3=" + describe(shelfItem(p, 3))));
            // The setting is turned back on so later acts still get bookshelf scenes.
            Settings.set(Settings.SCENES.get(StationKind.CHISELED_BOOKSHELF), true);
        });

        beaconAct();
    }

    // --- n: the beacon -------------------------------------------------------

    private static BeaconStation beacon() {
        return Scene.station(BeaconStation.class);
    }

    private static void clickBeacon(BeaconStation.Target expected, int button) {
        BeaconStation station = beacon();
        if (!(station != null && station.target == expected)) {
            REPORT.add("cursor missed beacon target " + expected + ": was "
                    + (station == null ? "-" : station.target));
        }
        screenClick(button);
    }

    private static void beaconAct() {
        nextAct("n", new Vec3(BEACON.m_123341_() + 0.5, BEACON.m_123342_(), BEACON.m_123343_() + 1.75), 180, BEACON, new Vec3(0.5, 0.9, 0.5), Direction.UP);
    }

    private static void beaconScript() {
        // Runs the editor steps; the returned action restores the layout later.
        Runnable restoreLayout = spatialEditorScript();
        shot("n5_active");
        // Four levels is the full pyramid, needed for the secondary power to be offered.
        step(2, () -> check("beacon stands on a full pyramid",
                beacon() != null && beacon().menu() != null && beacon().menu().m_39056_() == 4,
                "levels=" + (beacon() != null && beacon().menu() != null
                        ? beacon().menu().m_39056_() : "-")));
        // Choose the powers, then pay with gold.
        step(2, () -> pointAt(beacon().powerPos(0)));
        step(10, () -> shot("n6_hover_speed"));
        step(2, () -> clickBeacon(BeaconStation.Target.POWER, 0));
        // Power index 5 is the second choice; with a full pyramid this picks the secondary power.
        step(6, () -> pointAt(beacon().powerPos(5)));
        step(4, () -> clickBeacon(BeaconStation.Target.POWER, 0));
        step(8, () -> shot("n6_chosen"));
        step(2, () -> invClickItem(Items.f_42417_));
        step(3, () -> pointAt(beacon().paymentPos()));
        step(10, () -> shot("n7_carry_gold"));

        // The gold is dropped on the top target first to test that misplaced payment does not
        // light the beacon; stash then puts the cursor stack away before the real payment.
        step(2, () -> clickBeacon(BeaconStation.Target.TOP, 0));
        step(4, Showcase::stash);
        step(4, () -> pointAt(beacon().paymentPos()));
        step(10, () -> shot("n7_payment_tooltip"));
        step(2, () -> clickBeacon(BeaconStation.Target.PAYMENT, 0));

        moveShots("n8_light", 0.2, 0.45, 0.62, 0.72, 0.85, 1.05, 1.4, 1.9, 2.6);
        step(10, () -> server(p -> {
            // Reads the saved block data on the server, so the check sees what the beacon stored,
            // not the client screen.
            CompoundTag nbt = p.m_284548_().m_7702_(BEACON).m_187482_();
            // Effect ids resolve to null when unset, and that is reported as "-".
            MobEffect primary = MobEffect.m_19453_(nbt.m_128451_("Primary"));
            MobEffect secondary = MobEffect.m_19453_(nbt.m_128451_("Secondary"));
            String primaryId = primary == null ? "-"
                    : String.valueOf(BuiltInRegistries.f_256974_.m_7981_(primary));
            String secondaryId = secondary == null ? "-"
                    : String.valueOf(BuiltInRegistries.f_256974_.m_7981_(secondary));
            check("beacon lit with speed and regeneration",
                    primaryId.equals("minecraft:speed")
                            && secondaryId.equals("minecraft:regeneration"),
                    "primary=" + primaryId + " secondary=" + secondaryId);
        }));
        step(2, () -> {
            // An empty slot 0 means the gold was consumed by the payment.
            check("payment used up", beacon() != null && beacon().slot(0).m_41619_(),
                    "slot=" + (beacon() == null ? "-" : beacon().slot(0)));
        });
        step(4, () -> report("beacon before leaving"));
        step(2, restoreLayout);
        step(2, Scene::leave);
        step(50, () -> shot("n9_after"));
        heightAct();
    }

    // --- height: station arrangements in the player's way --------------------

    /** The campfire spot farthest from the player, wherever he stands. */
    private static int farSpot() {
        // Assumes a campfire scene is running; with none this dereferences null.
        CampfireStation station = campfire();
        Vec3 eye = Minecraft.m_91087_().f_91074_.m_20182_();
        int far = 0;
        // Starts from spot 0 and checks spots 1 to 3, so the station is taken to have exactly four
        // spots. Ties keep the lower index.
        for (int j = 1; j < 4; j++) {
            if (station.spot(j).m_82557_(eye) > station.spot(far).m_82557_(eye)) far = j;
        }
        return far;
    }

    /** One building site per height case. */
    private static BlockPos heightSpot(int i) {
        // Sites run west along x in steps of 4, so case 0 is at x=-10 and case 23 at x=-102. The
        // step of 4 leaves room for the 3-wide patches built around some cases.
        return new BlockPos(-10 - 4 * i, -60, 22);
    }

    private static void buildHeights(ServerLevel level) {
        BlockState stone = Blocks.f_50222_.m_49966_();
        BlockState table = Blocks.f_50091_.m_49966_();
        BlockState south = Blocks.f_50094_.m_49966_()
                .m_61124_(AbstractFurnaceBlock.f_48683_, Direction.SOUTH);
        BlockPos b;

        // 0: a table on one block.
        b = heightSpot(0);
        level.m_46597_(b, stone);
        level.m_46597_(b.m_7494_(), table);

        // 1: a furnace facing south on one block.
        b = heightSpot(1);
        level.m_46597_(b, stone);
        level.m_46597_(b.m_7494_(), south);

        // 2: a furnace on two blocks.
        b = heightSpot(2);
        level.m_46597_(b, stone);
        level.m_46597_(b.m_7494_(), stone);
        level.m_46597_(b.m_6630_(2), south);

        // 3: a table with a patch of blocks to its south.
        b = heightSpot(3);
        level.m_46597_(b, table);
        for (int dx = -1; dx <= 1; dx++) for (int dz = 1; dz <= 3; dz++)
            level.m_46597_(b.m_7918_(dx, 0, dz), Blocks.f_50741_.m_49966_());

        // 4: a table sunk one block down.
        b = heightSpot(4);
        level.m_46597_(b.m_7495_(), table);

        // 5: a table two blocks down, with air above it.
        b = heightSpot(5);
        // The air sets a free block above the table sunk two down.
        level.m_46597_(b.m_7495_(), Blocks.f_50016_.m_49966_());
        level.m_46597_(b.m_6625_(2), table);

        // 6: a furnace sunk one block down, open to its south.
        b = heightSpot(6);
        level.m_46597_(b.m_7495_(), south);
        // The air one block south of the sunk furnace clears its front so it is reachable from
        // that side.
        level.m_46597_(b.m_7495_().m_122019_(), Blocks.f_50016_.m_49966_());

        // 7: a furnace facing north sunk one block down, open to its north.
        b = heightSpot(7);
        level.m_46597_(b.m_7495_(), Blocks.f_50094_.m_49966_()
                .m_61124_(AbstractFurnaceBlock.f_48683_, Direction.NORTH));
        level.m_46597_(b.m_7495_().m_122012_(), Blocks.f_50016_.m_49966_());

        // 8: a table with a block on top.
        b = heightSpot(8);
        level.m_46597_(b, table);
        level.m_46597_(b.m_7494_(), Blocks.f_50404_.m_49966_());

        // 9: a table alone.
        b = heightSpot(9);
        level.m_46597_(b, table);

        // 10: a furnace with two blocks sunk into the floor to its south.
        b = heightSpot(10);
        level.m_46597_(b, south);
        for (int dz = 1; dz <= 2; dz++)
            level.m_46597_(b.m_122020_(dz).m_7495_(),
                    Blocks.f_49991_.m_49966_());

        // 11: a table alone.
        b = heightSpot(11);
        level.m_46597_(b, table);

        // 12: a furnace with a patch of blocks to its south.
        b = heightSpot(12);
        level.m_46597_(b, south);
        for (int dx = -1; dx <= 1; dx++) for (int dz = 1; dz <= 3; dz++)
            level.m_46597_(b.m_7918_(dx, 0, dz), Blocks.f_50741_.m_49966_());

        // 13: a furnace facing east sunk one block down, open to its east.
        b = heightSpot(13);
        level.m_46597_(b.m_7495_(), Blocks.f_50094_.m_49966_()
                .m_61124_(AbstractFurnaceBlock.f_48683_, Direction.EAST));
        level.m_46597_(b.m_7495_().m_122029_(), Blocks.f_50016_.m_49966_());

        // 14: a block with a patch of blocks to its south.
        b = heightSpot(14);
        level.m_46597_(b, Blocks.f_50255_.m_49966_());
        for (int dx = -1; dx <= 1; dx++) for (int dz = 1; dz <= 3; dz++)
            level.m_46597_(b.m_7918_(dx, 0, dz), Blocks.f_50741_.m_49966_());

        // 16/17/18: the three furnace kinds sunk one block down, each open to
        // its south.
        Block[] supports = {Blocks.f_50094_, Blocks.f_50619_, Blocks.f_50620_};
        for (int k = 0; k < 3; k++) {
            b = heightSpot(16 + k);
            level.m_46597_(b.m_7495_(), supports[k].m_49966_()
                    .m_61124_(AbstractFurnaceBlock.f_48683_, Direction.SOUTH));
            level.m_46597_(b.m_7495_().m_122019_(), Blocks.f_50016_.m_49966_());
        }

        // 19: a furnace with a patch of blocks one block farther off.
        b = heightSpot(19);
        level.m_46597_(b, south);
        for (int dx = -1; dx <= 1; dx++) for (int dz = 2; dz <= 4; dz++)
            level.m_46597_(b.m_7918_(dx, 0, dz), Blocks.f_50741_.m_49966_());

        // 20: a furnace behind a wall two blocks high.
        b = heightSpot(20);
        level.m_46597_(b, south);
        for (int dx = -1; dx <= 1; dx++) {
            level.m_46597_(b.m_7918_(dx, 0, 2), stone);
            level.m_46597_(b.m_7918_(dx, 1, 2), stone);
        }

        // 21: a furnace sunk one block down.
        level.m_46597_(heightSpot(21).m_7495_(), south);

        // 22: a furnace facing north into a wall two blocks high.
        b = heightSpot(22);
        level.m_46597_(b, Blocks.f_50094_.m_49966_()
                .m_61124_(AbstractFurnaceBlock.f_48683_, Direction.NORTH));
        level.m_46597_(b.m_122012_(), stone);
        level.m_46597_(b.m_122012_().m_7494_(), stone);

        // 23: a furnace with a wide patch sunk into the floor to its south.
        b = heightSpot(23);
        level.m_46597_(b, south);
        for (int dx = -2; dx <= 2; dx++) for (int dz = 1; dz <= 3; dz++)
            level.m_46597_(b.m_7918_(dx, -1, dz), Blocks.f_49991_.m_49966_());

        // 15: a lectern holding the story book, with blocks to its south.
        b = heightSpot(15);
        level.m_46597_(b, Blocks.f_50624_.m_49966_()
                .m_61124_(LecternBlock.f_54465_, Direction.SOUTH));
        // Reads the lectern state back so the book goes onto the block just set rather than onto a
        // stale state.
        LecternBlock.m_269125_(null, level, b, level.m_8055_(b), storyBook());
        for (int dz = 1; dz <= 3; dz++)
            level.m_46597_(b.m_122020_(dz),
                    Blocks.f_50350_.m_49966_());
    }

    /** Puts the player's feet at the given spot, with the eyes turned to the point. */
    private static void standLooking(Vec3 feet, Vec3 point) {
        server(p -> {
            // The aim is taken from the eyes, not the feet, so the turn lands on the point and not
            // below it.
            Vec3 eye = feet.m_82520_(0, p.m_20192_(), 0);
            Vec3 d = point.m_82546_(eye);
            // Yaw follows the game's convention: 0 faces south (+z) and 90 faces west (-x), hence
            // atan2(-dx, dz). A point straight north (dx=0, dz=-1) gives 180, as in the acts that
            // face north.
            float yaw = (float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_));
            // Pitch is positive looking down, so the elevation angle is negated. A point 1 up and
            // 1 away in the horizontal gives -45.
            float pitch = (float) -Math.toDegrees(Math.atan2(d.f_82480_, Math.hypot(d.f_82479_, d.f_82481_)));
            p.m_8999_(p.m_284548_(), feet.f_82479_, feet.f_82480_, feet.f_82481_, yaw, pitch);
        });
    }

    /**
     * Closes an open window with the client's own routine. A scene's own
     * screen is left alone.
     */
    private static void closeWindow() {
        Minecraft mc = Minecraft.m_91087_();
        // A scene's own screen is skipped, since closing it here would end the scene through a
        // path the script does not test.
        if (mc.f_91074_ != null && mc.f_91080_ != null
                && !(mc.f_91080_ instanceof SceneScreen)) {
            mc.f_91074_.m_6915_();
        }
    }

    /** Height of the last camera above the player's eyes, or 99 without one. */
    private static double cameraOverEyes() {
        Minecraft mc = Minecraft.m_91087_();
        // 99 is far beyond any real eye offset, so a reading without a camera cannot pass for a
        // normal one.
        return CameraRig.last() != null && mc.f_91074_ != null
                ? CameraRig.last().pos().f_82480_ - mc.f_91074_.m_20188_() : 99;
    }

    private static void heightCase(int i, String name, BlockPos station, Vec3 feet,
                                   Vec3 local, Direction face, boolean scene, @Nullable Runnable during) {
        heightCase(i, name, station, feet, local, face, scene, during, true);
    }

    private static void heightCase(int i, String name, BlockPos station, Vec3 feet,
                                   Vec3 local, Direction face, boolean scene, @Nullable Runnable during,
                                   boolean leave) {
        BlockPos base = heightSpot(i);
        // Feet are an offset from the case's building site, so the same offsets work for every
        // case along the row.
        Vec3 at = Vec3.m_82528_(base).m_82549_(feet);
        // Stand at the case, looking at the middle of the station.
        step(2, () -> {
            // The act name is set before the shots so they and the checks are filed under this
            // case.
            act = name;
            // Any window left from the previous case is closed so the click reaches the world.
            closeWindow();
            standLooking(at, Vec3.m_82512_(station));
        });
        step(18, () -> shot(name + "_0_before"));
        step(2, () -> {
            // Both shot counters restart per case so each case's intro and outro frames are
            // numbered from zero.
            introShot = 0;
            outroShot = 0;
            // Cleared before the click so any refusal reason printed afterwards belongs to this
            // case, not an earlier one.
            Scene.refused = "";
            Minecraft mc = Minecraft.m_91087_();
            // The click goes through the client's own use routine, the path a real right click
            // takes, so scene start or refusal is exercised as in play.
            mc.f_91072_.m_233732_(mc.f_91074_, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.m_82528_(station).m_82549_(local), face, station, false));
        });
        if (scene) {
            // 90 steps let the scene's entry movement finish before it is checked.
            step(90, () -> {
                check(name + ": a scene", Scene.phase == Scene.Phase.ACTIVE,
                        "phase=" + Scene.phase + " refused=" + Scene.refused
                                + String.format(" camera over eyes=%.2f crouching=%s",
                                cameraOverEyes(), Minecraft.m_91087_().f_91074_.m_6047_()));
                shot(name + "_5_scene");
            });
            if (during != null) step(2, during);
            // With leave false the scene stays open, for the next step to use.
            if (leave) {
                step(2, () -> { if (Scene.phase == Scene.Phase.ACTIVE) Scene.leave(); });
            }
            // Leaves time for the outro before the next case moves the player.
            step(36, () -> {});
        } else {
            // Checked after one step, while the swing flag set by the click is still on.
            step(1, () -> check(name + ": the hand reaches out",
                    Minecraft.m_91087_().f_91074_.f_20911_,
                    "swing=" + Minecraft.m_91087_().f_91074_.f_20913_));
            // The station's own window opens instead of a scene.
            step(15, () -> {
                Minecraft mc = Minecraft.m_91087_();
                check(name + ": its own window",
                        mc.f_91080_ instanceof AbstractContainerScreen
                                && !Scene.active(),
                        "screen=" + (mc.f_91080_ == null ? "-" : mc.f_91080_.getClass().getSimpleName())
                                + " phase=" + Scene.phase + " why=" + Scene.refused);
                shot(name + "_5_window");
            });
            step(4, Showcase::closeWindow);
        }
    }

}
