package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.net.StationActionPayload;
import dev.elvovan.cinematic.station.StationKind;
import dev.elvovan.cinematic.table.TableActions;
import dev.elvovan.cinematic.table.TableCrafting;
import dev.elvovan.cinematic.table.TableGrid;
import dev.elvovan.cinematic.table.TableStore;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

public final class Showcase {

    private static final BlockPos TABLE = new BlockPos(0, -60, 2);

    private static final BlockPos BREWING = new BlockPos(12, -60, 11);

    private static String act = "0";

    /**
     * The lay-out act: drives the table's recipe book through laying, a partial refusal, drag
     * spreading and lay-all, then chains to the look act. stopHere lets a run end before this act
     * starts.
     */
    private static void layoutAct() {
        if (stopHere("y")) return;

        // the recipe book, and laying the highlighted recipe onto the grid from the inventory
        step(40, () -> {
            // Act names the current act for the rest of the run; it is set inside the first step
            // so it changes when that step runs, not when the script is built.
            act = "y";
            closeWindow();
            server(player -> {
                // Clears the table before the take starts and hands over the six planks and four
                // sticks the wooden pickaxe is laid from.
                dev.elvovan.cinematic.table.TableActions.spill(player.m_284548_(), TABLE);
                player.m_150109_().m_36054_(new ItemStack(Items.f_42647_, 6));
                player.m_150109_().m_36054_(new ItemStack(Items.f_42398_, 4));
            });
            standLooking(new Vec3(0.5, -60, 3.36), Vec3.m_82512_(TABLE));
        });
        // Opens the table by using its top face; the hit point sits inside the block's top, 0.8
        // along z.
        step(30, () -> useAt(TABLE, new Vec3(0.5, 1, 0.8), Direction.UP));
        step(70, () -> {
            check("lay out: at the table",
                    Scene.station instanceof TableStation && Scene.phase == Scene.Phase.ACTIVE,
                    "phase=" + Scene.phase);
        });
        step(4, () -> {
            var at = table().recipeBook.togglePoint();
            pointGui(at[0], at[1]);
            screenClick(0);
        });
        step(15, () -> recipeSearch("wooden_pickaxe"));
        step(4, () -> pointRecipe("wooden_pickaxe"));
        step(3, () -> screenClick(0));
        step(10, () -> {
            var at = table().recipeBook.layPoint();
            pointGui(at[0], at[1]);
        });
        step(6, () -> {
            shot("y0_lay_button");
            screenClick(0);
        });
        step(9, () -> shot("y1_laying"));
        step(9, () -> shot("y2_laying"));
        step(45, () -> {
            var e = ClientTables.get(TABLE);
            int laid = 0;
            // Counts the occupied cells among the nine table slots; with no client table entry the
            // count stays 0 and the check fails instead of throwing.
            for (int i = 0; e != null && i < 9; i++) laid += e.items[i].m_41619_() ? 0 : 1;
            var result = e == null ? ItemStack.f_41583_
                    : TableCrafting.match(Minecraft.m_91087_().f_91073_, e.list(), Scene.station.sideDirection())
                    .map(TableCrafting.Match::result).orElse(ItemStack.f_41583_);
            // The wooden pickaxe takes three planks and two sticks, so exactly five cells hold
            // something once the layout lands; the six planks and four sticks given earlier leave
            // a surplus behind.
            check("lay out: the pickaxe laid out from the inventory",
                    laid == 5 && result.m_150930_(Items.f_42422_), "laid=" + laid + " result=" + describe(result));
            shot("y3_laid_out");
        });
        // and put back what was laid out, so the next take starts from an empty grid
        step(4, () -> server(player -> dev.elvovan.cinematic.table.TableActions.spill(player.m_284548_(), TABLE)));
        step(20, () -> check("lay out: the table cleared",
                ClientTables.get(TABLE) == null || ClientTables.get(TABLE).list().stream().allMatch(ItemStack::m_41619_), ""));

        // the partial refusal: a diamond pickaxe when only the sticks are on hand to lay
        step(4, () -> useAt(TABLE, new Vec3(0.5, 1, 0.8), Direction.UP));
        step(70, () -> {
            var at = table().recipeBook.togglePoint();
            pointGui(at[0], at[1]);
            screenClick(0);
        });
        step(15, () -> recipeSearch("diamond_pickaxe"));
        step(4, () -> pointRecipe("diamond_pickaxe"));
        step(3, () -> screenClick(0));
        step(10, () -> {
            var at = table().recipeBook.layPoint();
            pointGui(at[0], at[1]);
            screenClick(0);
        });
        step(40, () -> {
            var e = ClientTables.get(TABLE);
            int laid = 0;
            for (int i = 0; e != null && i < 9; i++) laid += e.items[i].m_41619_() ? 0 : 1;
            // The diamond pickaxe needs three diamonds and two sticks; with only sticks on hand
            // two cells fill and the three diamond cells stay shown but missing.
            check("lay out: only the sticks go down, the diamonds stay see-through",
                    laid == 2 && table().recipeBook.guide.missingCount == 3,
                    "laid=" + laid + " missing=" + table().recipeBook.guide.missingCount);
            pointAside();
            shot("y4_partial");
        });
        // The recipe controls are pressed at fixed GUI points between takes; the same pair follows
        // the lay-all script as well.
        step(2, () -> recipeControl(113, 194));
        step(2, () -> recipeControl(113, 12));

        // the drag spread over the grid, then laying out every full set
        tableSpreadScript();
        tableLayAllScript();

        lookAct();
    }

    private static final List<ItemStack> savedInventory = new ArrayList<>();

    private static RemotePlayer smith;

    private static final int SMITH_ID = 424242;

    /** Replaces the player's inventory with the given stacks; the original is saved once for restoreInventory. */
    private static void testInventory(final ItemStack... held) {
        server(player -> {
            if (savedInventory.isEmpty())
                for (int i = 0; i < 36; i++) savedInventory.add(player.m_150109_().m_8020_(i).m_41777_());
            for (int i = 0; i < 36; i++)
                player.m_150109_().m_6836_(i, i < held.length ? held[i].m_41777_() : ItemStack.f_41583_);
            // empty the cursor and send the menu's changes
            player.f_36095_.m_142503_(ItemStack.f_41583_);
            player.f_36095_.m_38946_();
        });
    }

    private static void restoreInventory() {
        server(player -> {
            // Restoring clears the saved list, so the next testInventory saves afresh; with
            // nothing saved the loop does nothing.
            for (int i = 0; i < 36 && i < savedInventory.size(); i++)
                player.m_150109_().m_6836_(i, savedInventory.get(i));
            savedInventory.clear();
            player.f_36095_.m_142503_(ItemStack.f_41583_);
            player.f_36095_.m_38946_();
        });
    }

    private static void wipeTable(final ServerPlayer player) {
        // Removing the stored entry, not emptying its cells, is what later lets checks expect
        // get(TABLE) to be null.
        TableStore.get(player.m_284548_()).remove(TABLE);
        TableActions.sync(player.m_284548_(), TABLE);
    }

    private static void putOnTable(final ServerPlayer player, final int row, final int col, final ItemStack item) {
        var store = TableStore.get(player.m_284548_());
        // Row and column are mapped through the station's side so they match the cells as seen
        // from where the player stands; the stack is copied so later changes to the argument do
        // not reach the table.
        store.getOrCreate(TABLE).items.set(TableGrid.worldIndex(Scene.station.sideDirection(), row, col),
                item.m_41777_());
        // Marks the store dirty so the change is saved, then syncs the table to clients.
        store.m_77762_();
        TableActions.sync(player.m_284548_(), TABLE);
    }

    private static ItemStack onTable(final ServerPlayer player, final int row, final int col) {
        var t = TableStore.get(player.m_284548_()).get(TABLE);
        // A table with no stored entry reads as empty in every cell.
        return t == null ? ItemStack.f_41583_ : t.items.get(TableGrid.worldIndex(Scene.station.sideDirection(), row, col));
    }

    /** Cursor + inventory + table, for one item: every drag spread must neither make nor lose any. */
    private static int heldEverywhere(final ServerPlayer player, final Item item) {
        int total = player.f_36095_.m_142621_().m_150930_(item) ? player.f_36095_.m_142621_().m_41613_() : 0;
        for (int i = 0; i < 36; i++)
            if (player.m_150109_().m_8020_(i).m_150930_(item)) total += player.m_150109_().m_8020_(i).m_41613_();
        var t = TableStore.get(player.m_284548_()).get(TABLE);
        for (int i = 0; t != null && i < 9; i++)
            if (t.items.get(i).m_150930_(item)) total += t.items.get(i).m_41613_();
        return total;
    }

    private static void screenPress(final int button) { screenClick(button); }

    private static void screenDrag(final int button) {
        var at = Picking.mouseGui();
        // Sends a drag to the open screen at the current mouse position; the 1, 0 is the drag
        // delta.
        Minecraft.m_91087_().f_91080_.m_7979_(at[0], at[1], button, 1, 0);
    }

    private static void screenRelease(final int button) {
        var at = Picking.mouseGui();
        Minecraft.m_91087_().f_91080_.m_6348_(at[0], at[1], button);
    }

    /** Drag-spreading a held stack over table cells; each case checks that nothing is made or lost. */
    private static void tableSpreadScript() {
        // each station action payload has to come back unchanged through its codec
        step(2, () -> {
            // The three payloads cover every cell bit set (nine cells), a negative field with a
            // flag and large count, and another station kind, so each field has a non-zero value
            // to get wrong.
            var sent = new StationActionPayload(TABLE, StationKind.TABLE,
                    StationActionPayload.Action.SPREAD, 0b1_1111_1111, 0, false, 0);
            var sent2 = new StationActionPayload(TABLE, StationKind.TABLE,
                    StationActionPayload.Action.PLACE, 8, -1, true, 99);
            var sent3 = new StationActionPayload(TABLE, StationKind.BREWING,
                    StationActionPayload.Action.QUICK, 35, 0, true, 0);
            for (var proof : List.of(sent, sent2, sent3)) {
                var buf = new FriendlyByteBuf(Unpooled.buffer());
                proof.write(buf);
                var read = StationActionPayload.read(buf);
                check("station action " + proof.action() + " survives the codec",
                        read.equals(proof) && buf.readableBytes() == 0, "read=" + read);
                buf.release();
            }
        });

        // three cells, one item: 3, 3, 3 laid down, 1 left in hand. Nothing created.
        step(4, () -> {
            testInventory();
            server(player -> {
                wipeTable(player);
                player.f_36095_.m_142503_(new ItemStack(Items.f_42753_, 10));
                player.f_36095_.m_38946_();
            });
        });
        step(8, () -> point(0, 0));
        step(4, () -> screenPress(0));
        step(3, () -> point(0, 1));
        step(3, () -> screenDrag(0));
        step(3, () -> point(0, 2));
        step(3, () -> screenDrag(0));
        // Dragging back over cell (0,1) must not count it twice: the preview still gathers three
        // cells.
        step(3, () -> point(0, 1));
        step(3, () -> screenDrag(0));
        step(6, () -> {
            // Ten items over three cells gives a share of 10 / 3 = 3 each, leaving 10 - 9 = 1 in
            // hand.
            check("spread: three cells gathered, three each",
                    Integer.bitCount(table().spreadCells()) == 3 && table().spreadShare() == 3,
                    "cells=" + Integer.bitCount(table().spreadCells()) + " share=" + table().spreadShare());
            shot("y5_spread_preview");
        });
        step(2, () -> screenRelease(0));
        step(16, () -> {
            server(player -> check("spread: 3 + 3 + 3 on the table, 1 in hand, nothing made or lost",
                    onTable(player, 0, 0).m_41613_() == 3 && onTable(player, 0, 1).m_41613_() == 3
                    && onTable(player, 0, 2).m_41613_() == 3 && player.f_36095_.m_142621_().m_41613_() == 1
                    && heldEverywhere(player, Items.f_42753_) == 10,
                    describe(onTable(player, 0, 0)) + " " + describe(onTable(player, 0, 1)) + " "
                            + describe(onTable(player, 0, 2)) + " hand=" + describe(player.f_36095_.m_142621_())
                            + " total=" + heldEverywhere(player, Items.f_42753_)));
            shot("y6_spread_done");
        });

        // a cell holding another item is passed over by the drag
        step(4, () -> server(player -> {
            wipeTable(player);
            putOnTable(player, 1, 0, new ItemStack(Items.f_42753_, 62));
            putOnTable(player, 1, 1, new ItemStack(Items.f_42398_));
            player.f_36095_.m_142503_(new ItemStack(Items.f_42753_, 10));
            player.f_36095_.m_38946_();
        }));
        step(10, () -> point(1, 0));
        step(4, () -> screenPress(0));
        step(3, () -> point(1, 1));
        step(3, () -> screenDrag(0));
        step(3, () -> point(1, 2));
        step(3, () -> screenDrag(0));
        step(4, () -> {
            // The stick cell is skipped, so only (1,0) and (1,2) are gathered.
            check("spread: the other item is passed over",
                    Integer.bitCount(table().spreadCells()) == 2, "cells=" + Integer.bitCount(table().spreadCells()));
        });
        step(2, () -> screenRelease(0));
        // Ten over two cells offers 5 each, but (1,0) already holds 62 and takes only 2 to reach
        // 64; 5 goes beside it and 10 - 2 - 5 = 3 stays in hand, for a total of 62 + 10 = 72.
        step(16, () -> server(player -> check("spread: 62 + 2 = a full stack, 5 beside it, 3 in hand, the stick untouched",
                onTable(player, 1, 0).m_41613_() == 64 && onTable(player, 1, 2).m_41613_() == 5
                && onTable(player, 1, 1).m_150930_(Items.f_42398_) && onTable(player, 1, 1).m_41613_() == 1
                && player.f_36095_.m_142621_().m_41613_() == 3 && heldEverywhere(player, Items.f_42753_) == 72,
                describe(onTable(player, 1, 0)) + " " + describe(onTable(player, 1, 1)) + " "
                        + describe(onTable(player, 1, 2)) + " hand=" + describe(player.f_36095_.m_142621_()))));

        // does not spread at all: a plain click on one cell
        step(4, () -> server(player -> {
            wipeTable(player);
            player.f_36095_.m_142503_(new ItemStack(Items.f_42753_, 10));
            player.f_36095_.m_38946_();
        }));
        step(10, () -> point(2, 2));
        step(4, () -> clickCell(2, 2, 0));
        step(16, () -> server(player -> check("spread: a plain click lays the whole stack, as before",
                onTable(player, 2, 2).m_41613_() == 10 && player.f_36095_.m_142621_().m_41619_(),
                describe(onTable(player, 2, 2)) + " hand=" + describe(player.f_36095_.m_142621_()))));

        // more cells than items: only as many cells as items get one
        step(4, () -> server(player -> {
            wipeTable(player);
            player.f_36095_.m_142503_(new ItemStack(Items.f_42753_, 2));
            player.f_36095_.m_38946_();
        }));
        step(10, () -> point(0, 0));
        step(4, () -> screenPress(0));
        step(3, () -> point(0, 1));
        step(3, () -> screenDrag(0));
        step(3, () -> point(0, 2));
        step(3, () -> screenDrag(0));
        step(2, () -> screenRelease(0));
        // Two items dragged over three cells: the first two cells get one each, the third stays
        // empty and the hand is emptied.
        step(16, () -> server(player -> check("spread: no more cells than items",
                onTable(player, 0, 0).m_41613_() == 1 && onTable(player, 0, 1).m_41613_() == 1
                && onTable(player, 0, 2).m_41619_() && player.f_36095_.m_142621_().m_41619_(),
                describe(onTable(player, 0, 0)) + " " + describe(onTable(player, 0, 1))
                        + " " + describe(onTable(player, 0, 2)))));
        step(4, () -> server(Showcase::wipeTable));
    }

    /** Laying out every full set of a recipe at once, and refusing when there is no full set. */
    private static void tableLayAllScript() {
        // coal, charcoal and sticks: seven torch sets
        step(6, () -> testInventory(new ItemStack(Items.f_42413_, 5), new ItemStack(Items.f_42414_, 7),
                new ItemStack(Items.f_42398_, 20)));
        step(10, () -> {
            var at = table().recipeBook.togglePoint();
            pointGui(at[0], at[1]);
            screenClick(0);
        });
        step(15, () -> recipeSearch("torch"));
        step(4, () -> pointRecipe("torch"));
        step(3, () -> screenClick(0));
        step(6, () -> {
            var most = table().recipeBook.guide.maxLayout();
            check("lay out all: seven torch sets offered", most.sets() == 7 && most.current() == 0,
                    "sets=" + most.sets() + " moves=" + most.moves().size());
            table().recipeBook.layOut(true);
        });
        step(8, () -> shot("y7_lay_all_moving"));
        step(40, () -> {
            // Seven sets put seven charcoal and seven sticks on the table, 14 items in all, while
            // the totals for each item stay unchanged.
            server(player -> check("lay out all: 7 charcoal over 7 sticks, the coal stays",
                    heldEverywhere(player, Items.f_42414_) == 7 && heldEverywhere(player, Items.f_42413_) == 5
                    && heldEverywhere(player, Items.f_42398_) == 20
                    && TableStore.get(player.m_284548_()).get(TABLE) != null
                    && TableStore.get(player.m_284548_()).get(TABLE).items.stream()
                            .mapToInt(s -> s.m_150930_(Items.f_42414_) || s.m_150930_(Items.f_42398_) ? s.m_41613_() : 0).sum() == 14,
                    "charcoal=" + heldEverywhere(player, Items.f_42414_)
                    + " sticks=" + heldEverywhere(player, Items.f_42398_)));
            check("lay out all: the table shows the torch", table().result.m_150930_(Items.f_42000_),
                    "result=" + describe(table().result));
            pointAside();
            shot("y8_lay_all_torches");
        });
        // crafting every set: twenty-eight torches, no charcoal left, thirteen sticks left
        step(4, () -> table().craft(true));
        // Each torch craft gives four, so seven sets make 28; seven of the twenty sticks are used,
        // leaving 13.
        step(30, () -> server(player -> check("lay out all: a real craft of every set gives 28 torches",
                heldEverywhere(player, Items.f_42000_) == 28 && heldEverywhere(player, Items.f_42414_) == 0
                && heldEverywhere(player, Items.f_42398_) == 13,
                "torches=" + heldEverywhere(player, Items.f_42000_)
                + " sticks=" + heldEverywhere(player, Items.f_42398_))));

        // ender eyes: the sets are topped up to the pearl's stack limit of 16
        step(4, () -> {
            // Forty pearls and forty blaze powder; the pearl's stack limit of 16 caps how many
            // sets one layout can hold.
            testInventory(new ItemStack(Items.f_42584_, 16), new ItemStack(Items.f_42584_, 16),
                    new ItemStack(Items.f_42584_, 8), new ItemStack(Items.f_42593_, 40));
            server(Showcase::wipeTable);
        });
        step(10, () -> recipeSearch("ender_eye"));
        step(4, () -> pointRecipe("ender_eye"));
        step(3, () -> screenClick(0));
        step(6, () -> table().recipeBook.layOut(false));
        step(30, () -> {
            var most = table().recipeBook.guide.maxLayout();
            // After one set is laid by hand, current is 1 and the offer is sixteen sets, the pearl
            // limit, not the forty on hand.
            check("lay out all: one set lies, sixteen offered",
                    most.current() == 1 && most.sets() == 16, "current=" + most.current() + " sets=" + most.sets());
            table().recipeBook.layOut(true);
        });
        step(40, () -> server(player -> {
            var t = TableStore.get(player.m_284548_()).get(TABLE);
            int pearls = 0;
            int powder = 0;
            for (int i = 0; t != null && i < 9; i++) {
                // The largest stack per item is taken, so the check reads the per-cell top-up and
                // not the sum over cells.
                if (t.items.get(i).m_150930_(Items.f_42584_)) pearls = Math.max(pearls, t.items.get(i).m_41613_());
                if (t.items.get(i).m_150930_(Items.f_42593_)) powder = Math.max(powder, t.items.get(i).m_41613_());
            }
            check("lay out all: topped up to the pearl's stack limit, nothing lost",
                    pearls == 16 && powder == 16 && heldEverywhere(player, Items.f_42584_) == 40
                    && heldEverywhere(player, Items.f_42593_) == 40,
                    "pearls=" + pearls + " powder=" + powder + " total=" + heldEverywhere(player, Items.f_42584_));
        }));
        step(2, () -> shot("y9_lay_all_pearls"));

        // only sticks for a diamond pickaxe: no full set, so nothing is laid and the sticks stay put
        step(4, () -> {
            testInventory(new ItemStack(Items.f_42398_, 10));
            server(Showcase::wipeTable);
        });
        step(10, () -> recipeSearch("diamond_pickaxe"));
        step(4, () -> pointRecipe("diamond_pickaxe"));
        step(3, () -> screenClick(0));
        step(8, () -> {
            var most = table().recipeBook.guide.maxLayout();
            // No full set means an empty move list; lay-all must then leave no table entry and all
            // ten sticks in the inventory.
            check("lay out all: no full set, nothing offered", most.moves().isEmpty() && most.current() == 0,
                    "sets=" + most.sets());
            table().recipeBook.layOut(true);
        });
        step(20, () -> server(player -> check("lay out all: nothing laid without a full set",
                TableStore.get(player.m_284548_()).get(TABLE) == null
                && heldEverywhere(player, Items.f_42398_) == 10,
                "sticks=" + heldEverywhere(player, Items.f_42398_))));

        step(2, () -> recipeControl(113, 194));
        step(2, () -> recipeControl(113, 12));
        step(4, Showcase::restoreInventory);
    }

    /** Looking round from the table with the look key, held and toggled. */
    private static void lookAct() {
        // The look act ends the table scene with Scene.leave and chains to the jukebox act.
        if (stopHere("v")) return;
        step(10, () -> {
            act = "v";
            // The act can start here directly after a stop, so it reopens the table only when it
            // is not already active at the table.
            if (!(Scene.station instanceof TableStation) || Scene.phase != Scene.Phase.ACTIVE) {
                closeWindow();
                standLooking(new Vec3(0.5, -60, 3.36), Vec3.m_82512_(TABLE));
            }
        });
        step(10, () -> {
            if (Scene.phase == Scene.Phase.NONE) useAt(TABLE, new Vec3(0.5, 1, 0.8), Direction.UP);
        });
        step(70, () -> {
            // cursor off the window, then press the look key (342, left Alt)
            pointAside();
            Minecraft.m_91087_().f_91080_.m_7933_(342, 0, 0);
        });
        step(30, () -> {
            var mc = Minecraft.m_91087_();
            // Without a camera rig frame, distance is 0 and the check fails instead of throwing.
            double away = CameraRig.last() == null
                    ? 0 : CameraRig.last().pos().m_82554_(mc.f_91074_.m_146892_());
            check("look round: the camera goes behind the player, the body is drawn",
                    FreeLook.amount() > 0.95
                    && mc.f_91066_.m_92176_() == CameraType.THIRD_PERSON_BACK
                    && away > 1.4,
                    String.format("amount=%.2f camera=%s away=%.2f", FreeLook.amount(), mc.f_91066_.m_92176_(), away));
            shot("v1_look");
        });
        // Moves the mouse's stored x by 500 and then 700 to turn the free look; these are raw
        // pixel offsets, not angles.
        step(2, () -> Minecraft.m_91087_().f_91067_.f_91507_ += 500);
        step(14, () -> shot("v2_look_turned"));
        step(2, () -> Minecraft.m_91087_().f_91067_.f_91507_ += 700);
        step(14, () -> shot("v3_look_behind"));
        // Releasing the key ends the hold-mode look; first person must be back and the station
        // still active.
        step(2, () -> Minecraft.m_91087_().f_91080_.m_7920_(342, 0, 0));
        step(30, () -> {
            var mc = Minecraft.m_91087_();
            check("look round: letting go, back at work",
                    FreeLook.amount() < 0.02 && mc.f_91066_.m_92176_().m_90612_()
                    && Scene.phase == Scene.Phase.ACTIVE,
                    String.format("amount=%.2f camera=%s phase=%s", FreeLook.amount(), mc.f_91066_.m_92176_(), Scene.phase));
            shot("v4_back");
        });
        // the toggle setting, and Esc ending the look before anything else
        step(2, () -> {
            // With the toggle setting the press alone starts the look, so releasing the key right
            // after must leave it on.
            Settings.set(Settings.LOOK_TOGGLES, true);
            Minecraft.m_91087_().f_91080_.m_7933_(342, 0, 0);
            Minecraft.m_91087_().f_91080_.m_7920_(342, 0, 0);
        });
        step(30, () -> check("look round, pressed on: still looking after the key is let go",
                FreeLook.amount() > 0.95, String.format("amount=%.2f", FreeLook.amount())));
        // 256 is Escape
        step(2, () -> Minecraft.m_91087_().f_91080_.m_7933_(256, 0, 0));
        step(30, () -> check("look round: Esc comes back to work first",
                FreeLook.amount() < 0.02 && Scene.phase == Scene.Phase.ACTIVE,
                String.format("amount=%.2f phase=%s", FreeLook.amount(), Scene.phase)));
        // The toggle setting is turned back off so later acts run with the hold behaviour.
        step(2, () -> Settings.set(Settings.LOOK_TOGGLES, false));
        step(2, Scene::leave);

        jukeboxAct();
    }

}
