package dev.elvovan.cinematic.client;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

/**
 * Scripted showcase run: drives each station through its demo, takes shots along the way and
 * records the checks into a report.
 */
public final class Showcase {
    /**
     * Fixed block positions of the stations that smithyAct hands on to as the scripts chain: LOOM
     * after the stonecutter, CARTOGRAPHY after the loom, BREWING after cartography.
     */
    private static final BlockPos LOOM = new BlockPos(8, -60, 11);
    private static final BlockPos CARTOGRAPHY = new BlockPos(10, -60, 11);
    private static final BlockPos BREWING = new BlockPos(12, -60, 11);

    /** Problems noticed while the scripts run. */
    private static final List<String> REPORT = new ArrayList<>();

    /** Clicks the screen, noting in the report when the cursor is not over the expected target. */
    private static void clickStonecutter(StonecutterStation.Target expected, int button) {
        StonecutterStation station = stonecutter();
        // The click still goes ahead on a miss, so a wrong target shows up in the report instead
        // of stalling the script.
        if (station == null || station.target != expected) {
            REPORT.add("cursor missed stonecutter target " + expected + ": was "
                    + (station == null ? "-" : station.target));
        }
        screenClick(button);
    }

    /** Index of the stonecutter shape whose result is the given item, or 0 when there is none. */
    private static int shape(Item item) {
        Minecraft mc = Minecraft.m_91087_();
        StonecutterMenu menu = stonecutter().menu();
        // Stops at once when the menu is null; that case falls through to the report line and
        // index 0.
        for (int i = 0; menu != null && i < menu.m_40339_().size(); i++) {
            // Compares the result item of each recipe, so the index follows the menu's recipe
            // order and not a fixed layout.
            if (menu.m_40339_().get(i).m_8043_(mc.f_91073_.m_9598_()).m_150930_(item)) {
                return i;
            }
        }
        REPORT.add("no stonecutter shape for " + item);
        // Falling back to 0 keeps the script running, but the cursor then aims at the first shape
        // instead of the wanted one.
        return 0;
    }

    private static void stonecutterScript() {
        // The returned runnable undoes the editor layout and is queued as the last step before
        // leaving, so every shot in between uses the edited layout.
        Runnable restoreLayout = spatialEditorScript();
        shot("c5_active");

        // Carry the input over to the station and place it.
        step(4, () -> invClickItem(Items.f_41905_));
        step(3, () -> pointAt(stonecutter().restPoint(0)));
        step(10, () -> shot("c6_carry_stone"));
        // The item has to be carried first; the click at the rest point is what drops it onto the
        // station.
        step(2, () -> clickStonecutter(StonecutterStation.Target.PLACE, 0));
        step(4, Showcase::pointAside);
        step(14, () -> shot("c7_dial"));

        // Hover the bricks shape.
        step(2, () -> pointAt(stonecutter().shapePoint(shape(Items.f_42018_))));
        step(8, () -> shot("c8_hover_bricks"));

        // Cut once and put the result into the inventory.
        step(2, () -> clickStonecutter(StonecutterStation.Target.SHAPE, 0));
        moveShots("c9_cut", 0.1, 0.25, 0.4, 0.5, 0.6, 0.75, 0.95);
        step(8, () -> shot("ca_bricks_in_hand"));
        // Slot 32 is part of the main inventory range 9 to 35 that restock and stash work over.
        step(2, () -> invClick(32, 0));                             // straight into the inventory

        // A second cut, into slabs this time.
        step(2, () -> pointAt(stonecutter().shapePoint(shape(Items.f_41922_))));
        step(6, () -> clickStonecutter(StonecutterStation.Target.SHAPE, 0));
        step(12, () -> shot("cb_cut_slab"));
        step(14, () -> invClick(33, 0));
        step(2, () -> report("stonecutter after two cuts"));

        // Cut everything: a shift-click on the stairs shape.
        step(2, () -> pointAt(stonecutter().shapePoint(shape(Items.f_42371_))));  // stairs
        // Written out by hand instead of through clickStonecutter because the click has to carry
        // the shift flag to cut the whole input.
        step(6, () -> {
            StonecutterStation station = stonecutter();
            if (station == null || station.target != StonecutterStation.Target.SHAPE) {
                REPORT.add("cursor missed the stairs");
            }
            if (station != null) {
                // Only the missed-target check tolerates a null station; without a station there
                // is nothing to click.
                station.click(0, true);
            }
        });
        moveShots("cc_cut_all", 0.3, 0.6, 0.9, 1.3);
        step(10, () -> report("stonecutter after cutting all"));

        // Another input with many shapes, then turn the dial.
        step(2, () -> invClickItem(Items.f_151035_));
        step(3, () -> pointAt(stonecutter().restPoint(0)));
        step(6, () -> clickStonecutter(StonecutterStation.Target.PLACE, 0));
        step(4, Showcase::pointAside);
        step(14, () -> shot("cd_dial_many"));
        // Four notches of -1.0 in one tick; each call runs stonecutter() again, so the station
        // must still be present.
        step(2, () -> { for (int i = 0; i < 4; i++) stonecutter().scroll(-1.0); });
        step(12, () -> shot("ce_dial_turned"));
        step(4, () -> report("stonecutter before leaving"));
        step(2, restoreLayout);

        step(2, Scene::leave);
        step(50, () -> shot("c9_after"));

        // Runs after the stonecutter leaves, so the loom script starts with a freshly filled
        // inventory.
        restock();
        smithyAct("l", Showcase.LOOM);
    }

    /** Clears the main inventory and fills it with the supplies for the next stations. */
    private static void restock() {
        // Runs on the server player so the inventory and map data change where they are
        // authoritative; the final broadcast pushes them to the client.
        step(2, () -> server(player -> {
            ServerLevel level = player.m_284548_();
            // Slots 9 to 35 are the main inventory; the hotbar 0 to 8 and armour slots stay as
            // they are.
            for (int i = 9; i < 36; i++) {
                player.m_150109_().m_6836_(i, ItemStack.f_41583_);
            }
            // A filled map, updated a few times around the player so it shows the surroundings.
            ItemStack map = MapItem.m_42886_(level, 11, 14, (byte) 0, true, false);
            MapItemSavedData data = MapItem.m_42853_(map, level);
            // Eight passes fill in more of the map around the player; when there is no saved data
            // the loop does not run and the map stays blank.
            for (int pass = 0; pass < 8 && data != null; pass++) {
                ((MapItem) Items.f_42573_).m_42893_(level, player, data);
            }
            ItemStack water = PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43599_);
            // Slot order follows the array, from 9 upward; the fifteen entries fill slots 9 to 23,
            // and later scripts look items up by type, not by slot.
            ItemStack[] stock = {
                    new ItemStack(Items.f_42660_, 2),
                    new ItemStack(Items.f_42497_, 4),
                    map,
                    new ItemStack(Items.f_42516_, 2),
                    new ItemStack(Items.f_42027_),
                    water.m_41777_(), water.m_41777_(), water.m_41777_(),
                    new ItemStack(Items.f_42588_, 2),
                    new ItemStack(Items.f_42593_, 2),
                    new ItemStack(Items.f_42581_, 3),
                    new ItemStack(Items.f_42658_, 2),
                    new ItemStack(Items.f_42647_, 8),
                    new ItemStack(Items.f_42417_, 2),
                    new ItemStack(Items.f_42579_, 3)
            };
            for (int i = 0; i < stock.length; i++) {
                player.m_150109_().m_6836_(9 + i, stock[i]);
            }
            // Sends the changed slots to the client at once, before the next scripted click reads
            // them.
            player.f_36095_.m_38946_();
        }));
    }

    /** Puts the carried stack into the first empty slot of the main inventory. */
    private static void stash() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Takes the lowest empty main slot; the hotbar is never used.
        for (int i = 9; i < 36; i++) {
            if (player.m_150109_().m_8020_(i).m_41619_()) {
                invClick(i, 0);
                return;
            }
        }
        // The stack stays on the cursor when the inventory is full, and the next carry step will
        // then act on it.
        REPORT.add("no empty slot to stash " + player.f_36096_.m_142621_());
    }

    /** The stack held on the cursor. */
    private static ItemStack carried() {
        return Minecraft.m_91087_().f_91074_.f_36096_.m_142621_();
    }

    private static LoomStation loom() {
        return Scene.station(LoomStation.class);
    }

    /** Clicks the screen, noting in the report when the cursor is not over the expected target. */
    private static void clickLoom(LoomStation.Target expected, int button) {
        LoomStation station = loom();
        if (station == null || station.target != expected) {
            REPORT.add("cursor missed loom target " + expected + ": was "
                    + (station == null ? "-" : station.target));
        }
        screenClick(button);
    }

    /** Aims at a pattern by asking the station where it drew it on the board. */
    private static void pointPattern(String asset) {
        LoomStation station = loom();
        // -1 stands for both a missing station and a pattern the station does not know; both end
        // in the report below.
        int index = station == null ? -1 : station.patternIndex(asset);
        double[] at = index < 0 ? null : station.boardCell(index);
        if (at == null) {
            REPORT.add("pattern " + asset + " not on the board");
            return;
        }
        pointGui(at[0], at[1]);
    }

    private static void loomScript() {
        Runnable restoreLayout = spatialEditorScript();
        shot("l5_active");

        // Carry the banner over to the loom.
        step(4, () -> invClickItem(Items.f_42660_));
        step(3, () -> pointAt(loom().restPoint(0)));
        step(10, () -> shot("l6_carry_banner"));

        // Right click: place one banner, then stash the rest.
        step(2, () -> clickLoom(LoomStation.Target.PLACE, 1));

        // Then the dye, and open the grid editor over the pattern board.
        step(4, Showcase::stash);
        step(4, () -> invClickItem(Items.f_42497_));
        step(6, () -> pointAt(loom().restPoint(1)));
        step(1, () -> clickLoom(LoomStation.Target.PLACE, 0));
        step(4, Showcase::pointAside);
        step(16, () -> {
            shot("l7_board");
            // The gear only works in developer mode; it is switched off again two steps later.
            Settings.set(Settings.DEVELOPER_MODE, true);
            double[] gear = loom().gridEditor.togglePoint();
            pointGui(gear[0], gear[1]);
            screenClick(0);
        });
        step(22, () -> {
            // While the editor is open the board gives no cells, so a null cell 0 shows that the
            // editor has taken over input.
            check("loom gear accessible with pattern board",
                    loom().gridEditor.editing() && loom().boardCell(0) == null,
                    "editor consumes input, patterns hidden");
            check("loom live inputs preserved",
                    loom().slot(0).m_150930_(Items.f_42660_)
                            && loom().slot(1).m_150930_(Items.f_42497_),
                    "banner and dye intact");
            pointAside();
            shot("xl4_editor_with_cloth");
            // Escape closes the editor.
            Minecraft.m_91087_().f_91080_.m_7933_(256, 0, 0);
        });
        step(25, () -> {
            Settings.set(Settings.DEVELOPER_MODE, false);
            check("loom patterns return after editor", loom().boardCell(0) != null, "board visible");
        });

        // Place a vanilla pattern template into the edited slot, then take it back.
        step(3, () -> server(player -> player.m_150109_().m_36054_(
                new ItemStack(Items.f_42720_))));
        step(5, () -> invClickItem(Items.f_42720_));
        step(3, () -> pointAt(loom().restPoint(2)));
        step(5, () -> clickLoom(LoomStation.Target.PLACE, 0));
        step(8, () -> {
            check("loom edited pattern slot accepts template",
                    loom().slot(2).m_150930_(Items.f_42720_)
                            && loom().patternIndex("minecraft:flower") >= 0,
                    "vanilla special pattern available");
            pointAt(loom().restPoint(2));
        });
        // Clicking the item target picks the template back up onto the cursor, which the next
        // check expects.
        step(5, () -> clickLoom(LoomStation.Target.ITEM, 0));
        step(5, () -> {
            check("loom template retrieved from edited slot",
                    carried().m_150930_(Items.f_42720_) && loom().slot(2).m_41619_(), "same logical slot");
            stash();
        });

        // Scroll the board away and back, then aim at the cross.
        step(2, () -> loom().scroll(-1.0));
        step(12, () -> shot("l7b_board_scrolled"));
        step(2, () -> loom().scroll(1.0));
        step(12, () -> pointPattern("minecraft:cross"));
        step(10, () -> shot("l8_hover_cross"));
        step(2, () -> report("loom before weaving"));

        step(2, () -> pointPattern("minecraft:cross"));
        // A separate check before clicking records whether the pattern is hovered, apart from the
        // click's own missed-target note.
        step(1, () -> check("loom pattern under the cursor",
                loom() != null && loom().target == LoomStation.Target.PATTERN,
                "target=" + (loom() == null ? "-" : loom().target)));
        step(1, () -> clickLoom(LoomStation.Target.PATTERN, 0));

        // The editor key (G) must not open the editor while the weave is moving.
        step(1, () -> {
            Settings.set(Settings.DEVELOPER_MODE, true);
            // Key code 71 is G in GLFW; pressed right after the weave starts so the shuttle is
            // still moving.
            Minecraft.m_91087_().f_91080_.m_7933_(71, 0, 0);
            check("loom editor blocked during weaving",
                    !loom().gridEditor.editing() && loom().moving(), "shuttle continues");
            Settings.set(Settings.DEVELOPER_MODE, false);
        });
        moveShots("l9_weave", 0.15, 0.4, 0.7, 1.0, 1.3, 1.6, 1.9, 2.1, 2.3);
        step(12, () -> shot("la_woven"));
        step(2, () -> {
            List<LoomStation.Layer> layers = LoomStation.layersOf(carried());
            // Expects exactly one layer, the cross; a missing key gives "" and fails the check.
            check("woven banner in hand",
                    carried().m_150930_(Items.f_42660_) && layers.size() == 1
                            && layers.get(0).pattern().m_203543_()
                            .map(key -> key.m_135782_().m_135815_()).orElse("")
                            .equals("cross"),
                    "carried=" + carried() + " layers=" + layers.size());
        });
        step(2, Showcase::stash);
        step(4, () -> report("loom after weaving"));
        step(2, restoreLayout);

        step(25, Showcase::pointAside);
        step(2, Scene::leave);
        step(50, () -> shot("l9_after"));
        smithyAct("m", Showcase.CARTOGRAPHY);
    }

    private static CartographyStation cartography() {
        return Scene.station(CartographyStation.class);
    }

    /** Clicks the screen, noting in the report when the cursor is not over the expected target. */
    private static void clickCartography(CartographyStation.Target expected, int button) {
        CartographyStation station = cartography();
        if (station == null || station.target != expected) {
            REPORT.add("cursor missed cartography target " + expected + ": was "
                    + (station == null ? "-" : station.target));
        }
        screenClick(button);
    }

    private static void cartographyScript() {
        Runnable restoreLayout = surfaceEditorScript();
        shot("m5_active");
        // The map onto the table, then the paper.
        step(4, () -> invClickItem(Items.f_42573_));
        step(3, () -> pointAt(cartography().restPoint(0)));
        step(6, () -> clickCartography(CartographyStation.Target.PLACE, 0));
        step(4, () -> invClickItem(Items.f_42516_));
        step(3, () -> pointAt(cartography().restPoint(1)));
        step(10, () -> shot("m6_carry_paper"));
        // Right click: place one paper and stash the rest.
        step(2, () -> clickCartography(CartographyStation.Target.PLACE, 1));
        step(4, Showcase::stash);
        step(4, Showcase::pointAside);
        step(10, () -> shot("m7_laid"));
        step(2, () -> pointAt(cartography().restPoint(0)));
        step(8, () -> shot("m8_tooltip"));
        step(2, () -> report("cartography before zooming"));

        // Zoom the map and take the result.
        step(2, () -> clickCartography(CartographyStation.Target.ITEM, 0));
        moveShots("m9_zoom", 0.2, 0.45, 0.7, 1.0, 1.3, 1.6, 1.9);
        step(10, () -> shot("ma_zoomed"));
        step(2, () -> check("zoomed map in hand", carried().m_150930_(Items.f_42573_),
                "carried=" + carried()));
        step(2, Showcase::stash);

        // Copy: one map and the copy material, then take the two maps.
        step(8, () -> server(player -> player.m_150109_().m_36054_(
                new ItemStack(Items.f_42676_))));
        step(4, () -> invClickItem(Items.f_42573_));
        step(3, () -> pointAt(cartography().restPoint(0)));
        // Right click places one map of the zoomed stack, so a single map gets copied.
        step(6, () -> clickCartography(CartographyStation.Target.PLACE, 1));    // right click: place one
        step(4, Showcase::stash);
        step(4, () -> invClickItem(Items.f_42676_));
        step(3, () -> pointAt(cartography().restPoint(1)));
        step(6, () -> clickCartography(CartographyStation.Target.PLACE, 0));
        step(4, () -> pointAt(cartography().restPoint(0)));
        step(6, () -> clickCartography(CartographyStation.Target.ITEM, 0));
        moveShots("mc_copy", 0.3, 0.6, 1.0, 1.2, 1.4, 1.7);
        step(10, () -> check("copied maps in hand",
                carried().m_150930_(Items.f_42573_) && carried().m_41613_() == 2, "carried=" + carried()));
        step(2, Showcase::stash);
        // Lock: pick up the last map in the inventory and lock it on the table.
        step(4, () -> {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            // Searches from the end so it picks the map stashed last; if no map is found nothing
            // is carried and the place click that follows misses.
            for (int i = 35; i >= 9; i--) {
                if (player.m_150109_().m_8020_(i).m_150930_(Items.f_42573_)) {
                    invClick(i, 0);
                    return;
                }
            }
        });
        step(3, () -> pointAt(cartography().restPoint(0)));
        step(6, () -> clickCartography(CartographyStation.Target.PLACE, 0));
        step(4, () -> invClickItem(Items.f_42027_));
        step(3, () -> pointAt(cartography().restPoint(1)));
        step(6, () -> clickCartography(CartographyStation.Target.PLACE, 0));
        step(4, () -> pointAt(cartography().restPoint(0)));
        step(6, () -> clickCartography(CartographyStation.Target.ITEM, 0));
        moveShots("mb_lock", 0.3, 0.6, 1.0, 1.2, 1.4, 1.7);
        // The lock is checked on the server's copy of the map data.
        step(10, () -> server(player -> {
            ItemStack held = player.f_36096_.m_142621_();
            MapItemSavedData data = MapItem.m_42853_(held, player.m_9236_());
            check("locked map in hand", held.m_150930_(Items.f_42573_)
                    && data != null && data.f_77892_, "carried=" + held);
        }));
        step(2, Showcase::stash);
        step(4, () -> report("cartography before leaving"));
        step(2, restoreLayout);

        step(25, Showcase::pointAside);
        step(2, Scene::leave);
        step(50, () -> shot("m9_after"));
        smithyAct("b", Showcase.BREWING);
    }

    private static BrewingStation brewing() {
        return Scene.station(BrewingStation.class);
    }

    /** Clicks the screen, noting in the report when the cursor is not over the expected target. */
    private static void clickBrewing(BrewingStation.Target expected, int button) {
        BrewingStation station = brewing();
        if (station == null || station.target != expected) {
            REPORT.add("cursor missed brewing target " + expected + ": was "
                    + (station == null ? "-" : station.target));
        }
        screenClick(button);
    }
}
