package dev.elvovan.cinematic.client;
import dev.elvovan.cinematic.table.TableGrid;
import dev.elvovan.cinematic.table.TableStore;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.phys.Vec3;

/**
 * Scripted walkthrough that drives a table scene through queued steps, checking behaviour with
 * check() and capturing screenshots with shot(); the first argument of step() is a wait before the
 * action runs.
 */
public final class Showcase {
    private static final BlockPos TABLE = new BlockPos(0, -60, 2);
    /**
     * The furnace block sits right next to the table and is the target of the next act once the
     * table script ends.
     */
    private static final BlockPos FURNACE = TABLE.m_122024_();

    private static void drawerPoint(int inventorySlot) {
        Minecraft mc = Minecraft.m_91087_();
        // Hotbar slot width scales with screen height, clamped to 0.6..1.25; at height 270 the
        // factor is 270*0.068/18 = 1.02.
        double scale = Mth.m_14008_(mc.f_91080_.f_96544_ * 0.068 / 18.0, 0.6, 1.25);
        // Slot 4 is the centre of the nine hotbar slots, so offsets run from -4 to +4 slot widths
        // around the screen centre.
        pointGui(mc.f_91080_.f_96543_ / 2.0 + (inventorySlot - 4) * 18 * scale, 6.0 + 14.0 * scale);
    }

    private static void tableScript() {
        // Order matters: each sub-script leaves the table empty and the cursor aside, and the
        // carry steps below assume the starting inventory counts those scripts check for.
        shot("05_active");
        tableGridAlignmentScript();
        tableGridEditorScript();
        tableRecipeBookScript();
        tableVisibilityScript();
        tableGlintVisibilityScript();
        // Inventory slot 36 is picked up before the cells are clicked and is clicked again
        // afterwards to put the rest back; every later pick-up is paired with a put-back in the
        // same way.
        step(4, () -> inventoryClick(36, 0));
        step(3, () -> point(0, 0));
        step(12, () -> shot("06_carry"));
        // Button 1 drops a single unit per cell, so one stack can spread over several cells.
        step(2, () -> clickCell(0, 0, 1));
        step(6, () -> point(0, 1));
        step(8, () -> clickCell(0, 1, 1));
        step(6, () -> point(0, 2));
        step(8, () -> clickCell(0, 2, 1));
        step(6, () -> inventoryClick(36, 0));
        step(4, () -> inventoryClick(37, 0));
        step(3, () -> point(1, 1));
        step(8, () -> clickCell(1, 1, 1));
        step(6, () -> point(2, 1));
        step(8, () -> clickCell(2, 1, 1));
        step(6, () -> inventoryClick(37, 0));
        step(4, Showcase::pointAside);
        step(10, () -> shot("07_recipe"));
        // Waits after a point, then a shot, so the hover state is drawn before it is captured.
        step(2, () -> pointAt(table().resultPosition()));
        step(8, () -> shot("08_result_hover"));
        step(2, Showcase::clickResult);
        // Two shots three ticks apart catch the crafting animation mid-way.
        step(3, () -> shot("09_crafting_a"));
        step(3, () -> shot("09_crafting_b"));
        step(14, () -> shot("10_crafted"));
        step(2, () -> inventoryClick(44, 0));
        step(4, () -> inventoryClick(36, 0));
        step(3, () -> point(0, 1));
        step(6, () -> clickCell(0, 1, 1));
        // Repeated right clicks stack several units on one cell, which gives the craft-all further
        // below something to repeat.
        step(3, () -> clickCell(0, 1, 1));
        step(3, () -> clickCell(0, 1, 1));
        step(4, () -> point(1, 1));
        step(6, () -> clickCell(1, 1, 1));
        step(3, () -> clickCell(1, 1, 1));
        step(3, () -> clickCell(1, 1, 1));
        step(4, () -> inventoryClick(36, 0));
        step(4, Showcase::pointAside);
        step(8, () -> shot("10b_sticks"));
        // Passing true crafts as many times as the inputs allow, unlike the single click on the
        // result earlier.
        step(2, () -> table().craft(true));
        step(14, () -> report("after craft-all"));
        step(4, () -> inventoryClick(38, 0));
        step(3, () -> point(1, 1));
        // Button 0 places the whole carried stack in one cell, not a single unit.
        step(8, () -> clickCell(1, 1, 0));
        step(6, () -> inventoryClick(40, 0));
        step(3, () -> point(0, 2));
        step(8, () -> clickCell(0, 2, 1));
        step(5, () -> point(2, 2));
        step(8, () -> clickCell(2, 2, 1));
        step(5, () -> inventoryClick(40, 0));
        step(4, () -> inventoryClick(39, 0));
        step(3, () -> point(1, 0));
        step(12, () -> shot("11_left_hand"));
        step(2, () -> clickCell(1, 0, 0));
        step(6, Showcase::pointAside);
        step(8, () -> shot("12_items"));
        step(4, Showcase::hoverDrawer);
        step(10, () -> shot("13_drawer"));
        step(2, Showcase::pointAside);
        step(6, () -> report("table before leaving"));
        // Leave only after the last report, so the report reflects the table state while the scene
        // is still open.
        step(2, Scene::leave);
        step(50, () -> shot("09_after"));
        // Hands the scene to the next act, a camera position facing the furnace.
        nextAct("3", new Vec3(-3.2, -60, 4.6), 200f, FURNACE, new Vec3(0.5, 0.6, 1), Direction.SOUTH);
    }

    private static void tableGridEditorScript() {
        // Snapshot of the profiles and the selected index, used later to check that a cancel
        // restores them and to write them back at the end.
        TableLayout[] original = TableLayouts.profiles();
        int active = TableLayouts.selected();
        // One-element array so the lambdas can store the GUI scale in one step and restore it in a
        // later one.
        int[] previousGuiScale = new int[1];
        boolean originalDev = Settings.developerMode();

        // With developer mode off, neither the G key nor the icon opens the editor.
        step(2, () -> {
            Settings.set(Settings.DEVELOPER_MODE, false);
            // Key code 71 is G; code 256 further down is Escape.
            Minecraft.m_91087_().f_91080_.m_7933_(71, 0, 0);
            double[] at = table().gridEditor.togglePoint();
            check("table editor hidden with developer mode off",
                    !table().gridEditor.editing() && !table().gridEditor.over(at[0], at[1]),
                    "G and icon unavailable");
            // Developer mode is turned back on in the same step, so the editor steps that follow
            // can open it.
            Settings.set(Settings.DEVELOPER_MODE, true);
        });
        step(2, () -> {
            // A quarter turn with an x offset of 1 and a z offset of -1 should put cell 0 at fixed
            // fractions of the block; each coordinate is compared within 1e-9.
            TableLayout turned = new TableLayout(1, -1, 90, 1, 1, 1, 1);
            Vec3 first = turned.cell(TABLE, 0);
            boolean exact = Math.abs(first.f_82479_ - (TABLE.m_123341_() + 0.375)) < 1e-9
                    && Math.abs(first.f_82481_ - (TABLE.m_123343_() + 0.625)) < 1e-9
                    && Math.abs(first.f_82480_ - (TABLE.m_123342_() + 1.0625)) < 1e-9;
            check("editor quarter-turn geometry", exact, "independent 90-degree reference=" + first);

            // Out-of-range offsets, a non-finite height and an infinite item scale should be
            // clamped: height to 0, item scale to 1, and rotated cell corners to stay within
            // 0.009..0.991 of the block.
            TableLayout bounded = new TableLayout(100, -100, 45, 1.2, 1.2, Double.NaN, Double.POSITIVE_INFINITY);
            boolean inside = true;
            // 21.875/100 and 78.125/100 are the outer edges of the painted grid, the same as
            // 0.21875 and 0.78125 in the alignment check.
            for (double x : new double[]{21.875 / 100.0, 78.125 / 100.0})
                for (double z : new double[]{21.875 / 100.0, 78.125 / 100.0}) {
                    Vec3 p = bounded.point(BlockPos.f_121853_, x, z);
                    inside &= p.f_82479_ >= 0.009 && p.f_82479_ <= 0.991
                            && p.f_82481_ >= 0.009 && p.f_82481_ <= 0.991;
                }
            check("editor clamps malformed layouts",
                    inside && bounded.height() == 0 && bounded.itemScale() == 1,
                    "rotated corners stay on the block");
        });

        step(2, () -> inventoryClick(36, 0));
        step(2, () -> {
            double[] at = table().gridEditor.togglePoint();
            pointGui(at[0], at[1]);
            screenClick(0);
        });
        step(20, () -> {
            check("editor opens without replacing scene",
                    table().gridEditor.editing() && Minecraft.m_91087_().f_91080_ instanceof SceneScreen
                            && !table().showsInventory(),
                    "same scene, inventory hidden");
            shot("0d0_editor_open");
        });
        // The first argument picks an editor field; the checks below show field 2 is rotation and
        // field 5 is height.
        editorSliderStep(2, 24.0);
        editorSliderStep(3, 90.0);
        editorSliderStep(4, 80.0);
        editorSliderStep(5, 0.5);
        editorSliderStep(6, 75.0);
        step(16, () -> {
            check("editor live preview",
                    Math.abs(TableLayouts.current().rotation() - 24) < 0.1
                            && Math.abs(TableLayouts.current().height() - 0.5) < 0.01,
                    "layout=" + TableLayouts.current());
            shot("0d1_editor_rotated");
            pointAt(table().cellPoint(4));
            // A right click while editing must not place anything: the carried count stays at 24
            // and the table has no contents.
            screenClick(1);
        });
        step(3, () -> {
            check("editor consumes item clicks",
                    Hands.carried().m_41613_() == 24 && ClientTables.get(TABLE) == null,
                    "carried=" + Hands.carried());
            Minecraft.m_91087_().f_91080_.m_7933_(256, 0, 0);
        });
        step(25, () -> {
            check("editor cancel restores profile",
                    !table().gridEditor.editing()
                            && TableLayouts.current().equals(original[active])
                            && Scene.phase == Scene.Phase.ACTIVE,
                    "scene remains active");
            inventoryClick(36, 0);
        });
        step(3, () -> Minecraft.m_91087_().f_91080_.m_7933_(71, 0, 0));
        step(20, () -> {
            // Reads the current GUI scale so the next step can restore it after a shot at scale 3.
            previousGuiScale[0] = Minecraft.m_91087_().f_91066_.m_231928_().m_231551_();
            Minecraft.m_91087_().f_91066_.m_231928_().m_231514_(3);
            // Resize the window so the new GUI scale takes effect before the shot.
            Minecraft.m_91087_().m_5741_();
        });
        step(8, () -> {
            shot("0d5_editor_gui_scale_3");
            Minecraft.m_91087_().f_91066_.m_231928_().m_231514_(previousGuiScale[0]);
            Minecraft.m_91087_().m_5741_();
        });
        step(8, () -> {
            editorControl(80, 249);
            // Key code 87 is W; it must not leave the scene while the editor is open.
            Minecraft.m_91087_().f_91080_.m_7933_(87, 0, 0);
            check("editor movement keys do not leave",
                    Scene.phase == Scene.Phase.ACTIVE && table().gridEditor.editing(),
                    "still editing");
        });
        editorSliderStep(2, 30.0);
        editorSliderStep(3, 85.0);
        editorSliderStep(4, 90.0);
        editorSliderStep(6, 80.0);
        // Switches to another profile; the check below expects the one at (active + 1) % 3.
        step(15, () -> editorControl(145, 38));
        step(12, () -> {
            check("editor profile switching",
                    Math.abs(TableLayouts.current().rotation()
                            - original[(active + 1) % 3].rotation()) < 0.1,
                    "other profile restored");
            // Switching back must keep the unsaved draft rotation of 30.
            editorControl(18, 38); // return to this profile in the same session
        });
        step(20, () -> {
            check("editor profile draft retained",
                    Math.abs(TableLayouts.current().rotation() - 30) < 0.1,
                    "draft survives switching");
            Vec3 hit = table().cellPoint(4);
            pointAt(hit);
            screenClick(0);
            pointAt(hit.m_82520_(0.04, 0, -0.025));
            double[] mouse = Picking.mouseGui();
            // A drag of +4, -2 GUI units should move the grid toward +x and -z, which the next
            // step checks.
            Minecraft.m_91087_().f_91080_.m_7979_(mouse[0], mouse[1], 0, 4, -2);
            Minecraft.m_91087_().f_91080_.m_6348_(mouse[0], mouse[1], 0);
        });
        step(20, () -> {
            check("editor drag translates grid",
                    TableLayouts.current().x() > 0.4 && TableLayouts.current().z() < -0.2,
                    "layout=" + TableLayouts.current());
            shot("0d2_editor_dragged");
            editorControl(42, 273); // save the active profile
        });
        step(25, () -> {
            check("editor saves profile",
                    !table().gridEditor.editing() && Files.exists(TableLayouts.path())
                            && TableLayouts.profiles()[active].rotation() == 30,
                    "saved=" + TableLayouts.path());
            try {
                // The saved file must hold the new rotation written as "30.0".
                check("editor persists values", Files.readString(TableLayouts.path()).contains("30.0"),
                        "JSON contains rotation");
            } catch (IOException e) { throw new IllegalStateException(e); }
        });
        step(3, () -> Minecraft.m_91087_().f_91080_.m_7933_(71, 0, 0));
        // The same control that cleared the draft earlier now resets the preview to the plain
        // layout; the Escape after it must keep the saved rotation of 30.
        step(18, () -> editorControl(80, 249));
        step(20, () -> {
            check("editor reset preview", TableLayouts.current().equals(TableLayout.VANILLA),
                    "vanilla preview");
            Minecraft.m_91087_().f_91080_.m_7933_(256, 0, 0);
        });
        step(25, () -> check("editor reset can be cancelled",
                Math.abs(TableLayouts.current().rotation() - 30) < 0.1, "saved layout retained"));

        // Picking must follow the saved geometry.
        for (int i = 0; i < 9; i++) {
            int cell = i;
            step(2, () -> pointAt(table().cellPoint(cell)));
            step(4, () -> check("editor transformed picking " + cell, table().hoverCell == cell,
                    "hover=" + table().hoverCell));
        }

        step(3, () -> {
            double[] at = table().recipeBook.togglePoint();
            pointGui(at[0], at[1]);
            screenClick(0);
        });
        step(18, () -> recipeSearch("wooden_pickaxe"));
        step(5, () -> pointRecipe("wooden_pickaxe"));
        step(3, () -> screenClick(0));
        step(15, () -> {
            shot("0d3_editor_recipe_ghosts");
            double[] at = table().recipeBook.layPoint();
            pointGui(at[0], at[1]);
            screenClick(0);
        });
        step(60, () -> {
            check("editor recipe layout reaches adjusted cells",
                    !table().result.m_41619_() && table().result.m_150930_(Items.f_42422_)
                            && table().recipeBook.guide.missingCount == 0,
                    "result=" + table().result);
            shot("0d4_editor_laid_out");
        });
        for (int[] rc : new int[][]{{0, 0}, {0, 1}, {0, 2}, {1, 1}, {2, 1}}) {
            // Recipe rows and columns are mapped to world cells through the side the table faces,
            // so this works for any orientation.
            step(2, () -> pointAt(table().cellPoint(
                    TableGrid.worldIndex(table().sideDirection(), rc[0], rc[1]))));
            step(4, () -> screenClick(0));
            // Row 0 held planks from slot 36 and the rest held sticks from slot 37, so each item
            // goes back to its own slot.
            step(4, () -> inventoryClick(rc[0] == 0 ? 36 : 37, 0));
        }
        step(3, () -> recipeControl(113, 194));
        step(3, () -> recipeControl(113, 12));
        step(20, () -> {
            check("editor walkthrough restores ingredients",
                    ClientTables.get(TABLE) == null
                            || ClientTables.get(TABLE).list().stream().allMatch(ItemStack::m_41619_),
                    "table emptied");
            // Writes the original profiles back, so later scripts and runs start from the state
            // before the editor script.
            check("editor restore original profiles", TableLayouts.save(original, active),
                    "original profiles restored");
        });
        step(25, () -> {
            Settings.set(Settings.DEVELOPER_MODE, originalDev);
            pointAside();
        });
    }

    private static void editorSliderStep(int field, double value) {
        step(3, () -> {
            double[] at = table().gridEditor.sliderPoint(field, value);
            pointGui(at[0], at[1]);
            screenClick(0);
            Minecraft.m_91087_().f_91080_.m_6348_(at[0], at[1], 0);
        });
    }

    private static void editorControl(double x, double y) {
        double[] at = table().gridEditor.controlPoint(x, y);
        pointGui(at[0], at[1]);
        screenClick(0);
        Minecraft.m_91087_().f_91080_.m_6348_(at[0], at[1], 0);
    }

    private static void tableGridAlignmentScript() {
        step(2, () -> {
            boolean aligned = true;
            for (int i = 0; i < 9; i++) {
                // Cell centres on the 16-pixel texture are at 5, 8 and 11 pixels; cell 4 comes out
                // at 8/16 = 0.5.
                double x = (5 + 3 * (i % 3)) / 16.0;
                double z = (5 + 3 * (i / 3)) / 16.0;
                aligned &= Math.abs(TableGrid.cellX(i) - x) < 1e-9 && Math.abs(TableGrid.cellZ(i) - z) < 1e-9;
            }
            check("table cells centered on texture",
                    aligned && TableGrid.cellX(4) == 0.5 && TableGrid.cellZ(4) == 0.5,
                    "texture centres 5, 8, 11 on both axes");
            // Outer edges of the painted grid, in block fractions.
            double low = 0.21875;
            double high = 0.78125;
            double epsilon = 0.0001;
            // The low edge belongs to the grid and the high edge does not, so only just below the
            // low edge and exactly at the high edge give -1.
            boolean bounds = TableGrid.cellAt(low - epsilon, 0.5) == -1 && TableGrid.cellAt(high, 0.5) == -1
                    && TableGrid.cellAt(0.5, low - epsilon) == -1 && TableGrid.cellAt(0.5, high) == -1
                    && TableGrid.cellAt(low + epsilon, low + epsilon) == 0
                    && TableGrid.cellAt(high - epsilon, high - epsilon) == 8;
            // Inner grid lines split neighbouring cells of the middle row.
            for (int line = 1; line <= 2; line++) {
                // Grid lines are at 6.5/16 and 9.5/16; their left side gives cell 3 or 4 and their
                // right side cell 4 or 5.
                double boundary = (3.5 + 3 * line) / 16.0;
                bounds &= TableGrid.cellAt(boundary - epsilon, 0.5) == 3 + line - 1
                        && TableGrid.cellAt(boundary + epsilon, 0.5) == 3 + line;
            }
            check("table picking follows painted boundaries", bounds, "line centres delimit adjacent cells");
        });
        for (int i = 0; i < 9; i++) {
            int cell = i;
            step(2, () -> pointAt(new Vec3(TABLE.m_123341_() + (5 + 3 * (cell % 3)) / 16.0,
                    TABLE.m_123342_() + 1.0,
                    TABLE.m_123343_() + (5 + 3 * (cell / 3)) / 16.0)));
            step(5, () -> {
                check("table texture cell reachable " + cell, table().hoverCell == cell,
                        "hover=" + table().hoverCell);
                shot("0q" + cell + "_aligned_cell");
            });
        }
        step(2, Showcase::pointAside);
    }

    private static void tableRecipeBookScript() {
        // Matching must assign units across tag alternatives, and one
        // unit can answer only one need.
        step(4, () -> {
            var units = List.of(new ItemStack(Items.f_42647_), new ItemStack(Items.f_42753_));
            int[] assignment = TableRecipeGuide.match(List.of(
                            Ingredient.m_43929_(Items.f_42647_, Items.f_42753_),
                            Ingredient.m_43929_(Items.f_42647_)), units);
            check("recipe tag matching", assignment[0] == 1 && assignment[1] == 0,
                    Arrays.toString(assignment));
            // A single unit offered for two equal needs may fill only one; the need left unfilled
            // is marked below 0.
            int[] repeated = TableRecipeGuide.match(List.of(
                            Ingredient.m_43929_(Items.f_42415_), Ingredient.m_43929_(Items.f_42415_)),
                    List.of(new ItemStack(Items.f_42415_)));
            check("recipe duplicate quantities", Arrays.stream(repeated).filter(i -> i >= 0).count() == 1,
                    Arrays.toString(repeated));

            TableRecipeBook book = table().recipeBook;
            double[] at = book.togglePoint();
            pointGui(at[0], at[1]);
            screenClick(0);
        });
        step(16, Showcase::pointAside);
        step(4, () -> shot("0r1_recipe_reference"));

        // Without diamonds the guide reports how many are missing.
        step(2, () -> recipeSearch("diamond_pickaxe"));
        step(4, () -> pointRecipe("diamond_pickaxe"));
        step(3, () -> screenClick(0));
        step(12, () -> {
            var guide = table().recipeBook.guide;
            // Three units are expected to be missing, matching a diamond pickaxe's three diamonds.
            check("recipe missing diamonds", guide.selected != null
                            && guide.missingCount == 3 && !guide.selected.craftable,
                    "missing=" + guide.missingCount);
            check("recipe search movement keys", Scene.phase == Scene.Phase.ACTIVE,
                    "phase=" + Scene.phase);
            var contents = ClientTables.get(TABLE);
            check("recipe guide is local", (contents == null
                            || contents.list().stream().allMatch(ItemStack::m_41619_))
                            && Hands.carried().m_41619_(),
                    "no real items placed");
            // The server side must also be untouched: no items stored and the inventory still
            // holding 24 planks and 12 sticks.
            server(p -> {
                var stored = TableStore.get(p.m_284548_()).get(TABLE);
                check("recipe guide server unchanged", (stored == null
                                || stored.items.stream().allMatch(ItemStack::m_41619_))
                                && p.m_150109_().m_8020_(0).m_41613_() == 24
                                && p.m_150109_().m_8020_(1).m_41613_() == 12,
                        "planks=" + p.m_150109_().m_8020_(0).m_41613_()
                                + " sticks=" + p.m_150109_().m_8020_(1).m_41613_());
            });
            pointAside();
        });
        step(4, () -> shot("0r2_missing_diamonds"));

        // Enable the availability filter, then pick a craftable recipe.
        step(2, () -> recipeControl(12, 52));
        step(4, () -> check("recipe availability filter",
                table().recipeBook.recipePoint(new ResourceLocation("diamond_pickaxe")) == null,
                "diamond pickaxe hidden"));
        step(2, () -> recipeSearch("wooden_pickaxe"));
        step(4, () -> pointRecipe("wooden_pickaxe"));
        step(3, () -> screenClick(0));
        step(10, () -> {
            var guide = table().recipeBook.guide;
            check("recipe available planks and sticks",
                    guide.selected != null && guide.selected.craftable && guide.missingCount == 0,
                    "missing=" + guide.missingCount);
            pointAside();
        });
        step(4, () -> shot("0r3_available_guide"));

        // A matching ingredient is accepted, then a wrong material is
        // flagged by the guide.
        step(2, () -> inventoryClick(36, 0));
        step(3, () -> recipeControl(64, 12));
        // A click on the recipe panel while carrying must not place the stack on the table.
        step(3, () -> check("recipe panel consumes carried click",
                Hands.carried().m_41613_() == 24 && ClientTables.get(TABLE) == null,
                "carried=" + describe(Hands.carried())));
        step(2, () -> point(0, 0));
        step(8, () -> clickCell(0, 0, 1));
        step(8, () -> {
            check("recipe placed ingredient", table().recipeBook.guide.placed[0],
                    "first plank accepted");
            shot("0r4_partial_recipe");
        });
        step(2, () -> inventoryClick(36, 0));
        step(2, () -> inventoryClick(38, 0)); // pick up cobblestone
        step(2, () -> point(0, 1));
        step(8, () -> clickCell(0, 1, 1));
        step(8, () -> {
            // The guide marks cell 1 as wrong because cobblestone stands where planks are
            // expected.
            check("recipe wrong ingredient", table().recipeBook.guide.wrong(1),
                    "cobblestone instead of planks");
            shot("0r5_wrong_ingredient");
        });
        step(2, () -> inventoryClick(38, 0));
        // Button 0 picks the whole cell back up before it is returned to its slot.
        step(2, () -> clickCell(0, 1, 0));
        step(6, () -> inventoryClick(38, 0));
        step(2, () -> point(0, 0));
        step(6, () -> clickCell(0, 0, 0));
        step(6, () -> inventoryClick(36, 0));
        step(6, () -> {
            var contents = ClientTables.get(TABLE);
            check("recipe walkthrough restores inventory", (contents == null
                            || contents.list().stream().allMatch(ItemStack::m_41619_))
                            && Hands.carried().m_41619_()
                            && Minecraft.m_91087_().f_91074_.m_150109_().m_8020_(0).m_41613_() == 24,
                    "planks=" + Minecraft.m_91087_().f_91074_.m_150109_().m_8020_(0).m_41613_());
        });
        // Folding must keep the selected recipe, unlike the clear control checked further down.
        step(2, () -> recipeControl(113, 12)); // fold without clearing
        step(15, () -> {
            check("recipe folded guide retained",
                    table().recipeBook.guide.selected != null, "selection retained");
            pointAside();
            shot("0r6_folded_reference");
            double[] at = table().recipeBook.togglePoint();
            pointGui(at[0], at[1]);
            screenClick(0);
        });
        step(15, () -> recipeControl(113, 194));
        step(3, () -> check("recipe clear guide", table().recipeBook.guide.selected == null, "cleared"));
        tableRecipeLayoutScript();
        step(2, () -> recipeControl(113, 12));
        step(15, Showcase::pointAside);
    }

}
