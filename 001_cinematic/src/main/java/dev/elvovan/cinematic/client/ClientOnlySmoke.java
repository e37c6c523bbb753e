/*
 * Runs a scripted client-side smoke test as a state machine driven by the shared static stage.
 * onScreen starts it once from the title screen by turning on client-only mode and connecting to
 * the local server. tick then moves the stage through the table, furnace and anvil steps. Each
 * stage polls world, menu and Scene state and returns early until its condition holds; it then
 * acts, sets the next stage and usually resets the tick counter. Every failed check, and any stage
 * that stalls past 600 ticks, goes through fail, which sets the stage to -1; success sets it to
 * 99.
 */
package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.Cinematic;
import dev.elvovan.cinematic.client.guide.RecipeViewers;
import dev.elvovan.cinematic.station.StationKind;
import dev.elvovan.cinematic.table.TableGrid;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Smoke test run by a real client against a server without Cinematic
 * Interactions at {@code 127.0.0.1:25586}.
 *
 * It joins from the title screen, works a crafting table, a furnace and an
 * anvil through client-only scenes over the vanilla menus, and checks that the
 * player never moves.
 *
 * Enabled with the system property {@code cinematic.clientOnlySmoke}.
 */
public final class ClientOnlySmoke {

    /**
     * Holds only static state and entry points, so it is never instantiated.
     */
    private ClientOnlySmoke() {}

    /**
     * Read once when the class loads, so the property must already be set on the JVM.
     * Boolean.getBoolean is true only for the value "true" (any case); otherwise both entry points
     * return at once.
     */
    private static final boolean ENABLED = Boolean.getBoolean("cinematic.clientOnlySmoke");

    /**
     * Stage 1 waits until a table stands here. Stage 5 waits for the furnace and anvil positions
     * below before using them.
     */
    private static final BlockPos TABLE = new BlockPos(0, 64, 1);

    private static final BlockPos FURNACE = new BlockPos(1, 64, 1);

    private static final BlockPos ANVIL = new BlockPos(1, 64, 3);

    /** 0 = not started, 99 = passed, -1 = failed; anything else is a running step. */
    private static int stage;
    /**
     * Ticks spent in the current stage, checked against 600 in tick. Stages 40 and 41 do not reset
     * it, so the drag start shares its time budget with stage 4's reset up to stage 42.
     */
    private static int ticks;
    /**
     * Player position taken just before the table is first used. Stages 2, 5 and 9 fail if the
     * player's measured distance from it exceeds 0.01.
     */
    private static net.minecraft.world.phys.Vec3 original;
    /**
     * Acts only while stage is 0 and the first title screen appears, so later title screens are
     * ignored. Client-only mode is set before connecting so scenes against this server run without
     * it. The connect call is handed to execute instead of being made directly inside the screen
     * callback.
     */
    public static void onScreen(Screen screen) {
        if (!ENABLED || stage != 0) {
            return;
        }
        if (screen instanceof TitleScreen) {
            stage = 1;
            Settings.set(Settings.CLIENT_ONLY_MODE, true);
            Minecraft mc = Minecraft.m_91087_();
            mc.execute(() -> ConnectScreen.m_278792_(screen, mc,
                    ServerAddress.m_171864_("127.0.0.1:25586"),
                    new ServerData("Client-only smoke", "127.0.0.1:25586", false),
                    false));
        }
    }

    /**
     * Called every client tick. The counter is bumped before any other check, so time spent with
     * no player or level yet also counts toward the 600-tick timeout.
     */
    public static void tick() {
        if (!ENABLED || stage == 0
                || stage == 99 || stage == -1) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // On timeout, if a crafting menu is open, the message lists slots 0 to 9 and the carried
        // stack so a stalled crafting stage can be read from the log.
        if (++ticks > 600) {
            StringBuilder menu = new StringBuilder();
            if (mc.f_91074_ != null && mc.f_91074_.f_36096_
                    instanceof CraftingMenu crafting) {
                for (int slot = 0; slot <= 9; slot++) {
                    menu.append(' ').append(slot).append('=')
                            .append(crafting.m_38853_(slot).m_7993_());
                }
                menu.append(" carried=").append(crafting.m_142621_());
            }
            fail("timed out at stage " + stage + menu);
            return;
        }
        // Waits while any of the three client fields used below is still null, which covers the
        // time spent connecting.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91072_ == null) {
            return;
        }
        // Checked on every tick, whatever the stage, so the run stops as soon as the server turns
        // out to have the mod.
        if (ClientOnly.serverHasMod()) {
            fail("the test server unexpectedly has Cinematic Interactions");
            return;
        }
        switch (stage) {
            case 1 -> {
                // Use the table as the player would and check that vanilla did
                // not swing the hand before the client-only scene took over.
                if (!StationKind.TABLE.matches(mc.f_91073_.m_8055_(TABLE))
                        || mc.f_91074_.m_20238_(TABLE.m_252807_()) > 9.0
                        || Math.abs(mc.f_91074_.m_20185_() - 0.9) > 0.05
                        || mc.f_91074_.m_150109_().m_8020_(0).m_41720_() != Items.f_41837_) {
                    return;
                }
                original = mc.f_91074_.m_20182_();
                // Aims at the centre of the table's top face: x 0.5 and z 1.5 are the middles of
                // block (0, 64, 1), and y 65 is its top.
                net.minecraft.world.phys.BlockHitResult hit = new net.minecraft.world.phys.BlockHitResult(
                        new net.minecraft.world.phys.Vec3(0.5, 65, 1.5),
                        net.minecraft.core.Direction.UP, TABLE, false);
                clickAsPlayer(mc, hit);
                // Read immediately after the simulated use. A set flag means vanilla handled the
                // click itself instead of the scene.
                if (mc.f_91074_.f_20911_) {
                    fail("vanilla hand swung before the client-only scene");
                    return;
                }
                Cinematic.LOGGER.info("[ClientOnlySmoke] used table at {} without an initial swing", original);
                stage = 2;
                ticks = 0;
            }
            // Requires three things in order: a crafting menu, a client-only scene, and the ACTIVE
            // phase. The tick-80 log records all three once to explain a stall.
            case 2 -> {
                if (ticks == 80) {
                    Cinematic.LOGGER.info(
                            "[ClientOnlySmoke] waiting: screen={}, menu={}, scene={}, refused={}",
                            mc.f_91080_ == null ? "none" : mc.f_91080_.getClass().getSimpleName(),
                            mc.f_91074_.f_36096_.getClass().getSimpleName(),
                            Scene.phase, Scene.refused);
                }
                if (!(mc.f_91074_.f_36096_ instanceof CraftingMenu)
                        || !Scene.clientOnly()) {
                    return;
                }
                if (Scene.phase != Scene.Phase.ACTIVE) {
                    return;
                }
                if (mc.f_91074_.m_20182_().m_82557_(original) > 0.01) {
                    fail("the player moved during the scene");
                    return;
                }
                CraftingMenu menu = (CraftingMenu) mc.f_91074_.f_36096_;
                // Pick up a stack, right-click one item onto the centre cell,
                // then put the rest of the stack back.
                mc.f_91072_.m_171799_(menu.f_38840_, 37, 0,
                        ClickType.PICKUP, mc.f_91074_);
                TableStation table = Scene.station(TableStation.class);
                // Cell 4 is the middle of the 3 by 3 cells. Setting hoverCell directly stands in
                // for pointing the mouse there.
                table.hoverCell = 4;
                table.click(1, false);
                mc.f_91072_.m_171799_(menu.f_38840_, 37, 0,
                        ClickType.PICKUP, mc.f_91074_);
                stage = 3;
                ticks = 0;
            }
            case 3 -> {
                // Leaving the crafting menu here means the scene closed early, so this fails
                // outright instead of waiting for the timeout.
                if (!(mc.f_91074_.f_36096_ instanceof CraftingMenu menu)) {
                    fail("the vanilla crafting menu closed before the recipe synced");
                    return;
                }
                // Wait until the result slot shows planks, then craft them.
                if (menu.m_38853_(0).m_7993_().m_41720_() != Items.f_42647_) {
                    return;
                }
                Scene.station(TableStation.class).craft(false);
                stage = 4;
                ticks = 0;
            }
            case 4 -> {
                if (!(mc.f_91074_.f_36096_ instanceof CraftingMenu menu)) {
                    fail("the vanilla crafting menu closed before taking the result");
                    return;
                }
                // Taking the result puts it on the cursor. Waiting for carried planks confirms the
                // craft before the drag stages use them.
                if (menu.m_142621_().m_41720_() != Items.f_42647_) {
                    return;
                }
                stage = 40;
                ticks = 0;
            }
            case 40 -> {
                // Point at the first cell to start a left-drag with the carried planks.
                pointAt(mc, Scene.station(TableStation.class).cellPoint(0));
                stage = 41;
            }
            case 41 -> {
                TableStation table = Scene.station(TableStation.class);
                // hoverCell is set from the pointer elsewhere, so this waits until the stage-40
                // pointer is seen over cell 0 while the scene screen is open.
                if (table.hoverCell != 0 || !(mc.f_91080_ instanceof SceneScreen)) {
                    return;
                }
                double[] at = Picking.mouseGui();
                // Presses button 0 at cell 0, then moves the pointer to cell 8 so the next tick
                // drags there.
                mc.f_91080_.m_6375_(at[0], at[1], 0);
                pointAt(mc, table.cellPoint(8));
                stage = 42;
            }
            case 42 -> {
                TableStation table = Scene.station(TableStation.class);
                double[] at = Picking.mouseGui();
                mc.f_91080_.m_7979_(at[0], at[1], 0, 1, 0);
                // Cells 0 and 8 are opposite corners, so a drag between them should have exactly
                // two bits set in spreadCells before the button is released.
                if (Integer.bitCount(table.spreadCells()) != 2) {
                    fail("the left-drag did not gather two cells: "
                            + Integer.bitCount(table.spreadCells()));
                    return;
                }
                mc.f_91080_.m_6348_(at[0], at[1], 0);
                stage = 43;
                ticks = 0;
            }
            case 43 -> {
                if (!(mc.f_91074_.f_36096_ instanceof CraftingMenu menu)) {
                    fail("the vanilla crafting menu closed during the left-drag");
                    return;
                }
                // The drag should leave two planks on each end cell and nothing
                // carried; then both stacks are shift-clicked back out.
                Direction side = Scene.station.sideDirection();
                int a = menuSlot(side, 0);
                int b = menuSlot(side, 8);
                // 4 planks spread over two cells should give 2 and 2, with nothing left on the
                // cursor. Until then the stage keeps waiting.
                if (menu.m_38853_(a).m_7993_().m_41613_() != 2 || menu.m_38853_(b).m_7993_().m_41613_() != 2
                        || !menu.m_142621_().m_41619_()) {
                    return;
                }
                Cinematic.LOGGER.info("[ClientOnlySmoke] left-drag shared 4 planks as 2 + 2 through vanilla quick-craft clicks");
                mc.f_91072_.m_171799_(menu.f_38840_, a, 0, ClickType.QUICK_MOVE, mc.f_91074_);
                mc.f_91072_.m_171799_(menu.f_38840_, b, 0, ClickType.QUICK_MOVE, mc.f_91074_);
                stage = 44;
                ticks = 0;
            }
            case 44 -> {
                if (!(mc.f_91074_.f_36096_ instanceof CraftingMenu menu)) {
                    return;
                }
                // Waits until grid slots 1 to 9 are all empty after the quick moves. A closed menu
                // only waits here and is left to the timeout.
                for (int slot = 1; slot <= 9; slot++) {
                    if (!menu.m_38853_(slot).m_7993_().m_41619_()) return;
                }
                // With an empty grid, pick the stick recipe and Shift + Lay out
                // every set the inventory can make.
                TableStation table = Scene.station(TableStation.class);
                if (table.busy()) return;
                // The recipe is found by the path "stick" in its id. If the guide has no such
                // entry yet, the stage waits.
                TableRecipeGuide guide = table.recipeBook.guide;
                java.util.Optional<TableRecipeGuide.Entry> entry =
                        guide.entries.stream()
                        .filter(e -> e.holder.id().m_135815_().equals("stick"))
                        .findFirst();
                if (entry.isEmpty()) {
                    return;
                }
                guide.select(entry.get());
                // Ticking after select lets maxLayout reflect the chosen recipe. Four planks at
                // two per stick set should give 2 sets; fewer or more fails after 40 ticks.
                guide.tick();
                if (guide.maxLayout().sets() != 2) {
                    if (ticks > 40) {
                        fail("Shift + Lay out offered "
                                + guide.maxLayout().sets() + " stick sets instead of 2");
                    }
                    return;
                }
                table.recipeBook.layOut(true);
                // Laying out is expected to start at once, so an idle station right after the call
                // is a failure, not a reason to wait.
                if (!table.busy()) {
                    fail("Shift + Lay out did not start laying");
                    return;
                }
                stage = 45;
                ticks = 0;
            }
            case 45 -> {
                if (!(mc.f_91074_.f_36096_ instanceof CraftingMenu menu)) {
                    return;
                }
                // Two stick sets need four planks on the grid.
                if (!menu.m_38853_(0).m_7993_().m_150930_(Items.f_42398_)
                        || Scene.station.busy()) {
                    return;
                }
                int planks = 0;
                for (int slot = 1; slot <= 9; slot++) {
                    planks += menu.m_38853_(slot).m_7993_().m_150930_(Items.f_42647_)
                            ? menu.m_38853_(slot).m_7993_().m_41613_() : 0;
                }
                if (planks != 4) {
                    return;
                }
                Cinematic.LOGGER.info("[ClientOnlySmoke] Shift + Lay out put two stick sets down");
                // The true flag crafts every laid set at once, as the stage-46 check of 8 sticks
                // expects.
                Scene.station(TableStation.class).craft(true);
                stage = 46;
                ticks = 0;
            }
            case 46 -> {
                // Two sets at 4 sticks each give exactly 8 sticks in the inventory.
                if (mc.f_91074_.m_150109_().m_18947_(
                        Items.f_42398_) != 8) return;
                Cinematic.LOGGER.info("[ClientOnlySmoke] crafting every laid set gave 8 sticks");
                // With a recipe viewer installed, open its page for sticks over
                // the scene; otherwise go straight on to the shift-click.
                if (RecipeViewers.get() != null) {
                    Scene.consult(() -> RecipeViewers.get().showHowToGet(
                            new net.minecraft.world.item.ItemStack(Items.f_42398_)));
                    stage = 47;
                } else {
                    stage = 49;
                }
                ticks = 0;
            }
            case 47 -> {
                // The page is recognised only by its screen class name starting with "mezz.jei".
                // Any other screen keeps this stage waiting.
                if (mc.f_91080_ == null
                        || !mc.f_91080_.getClass().getName().startsWith("mezz.jei")) {
                    return;
                }
                if (!Scene.clientOnly() || Scene.phase != Scene.Phase.ACTIVE
                        || !(mc.f_91074_.f_36096_ instanceof CraftingMenu)) {
                    fail("JEI's page over a client-only scene dropped the scene or the vanilla menu");
                    return;
                }
                // Closes the viewer's screen. Stage 48 then expects the scene screen back with its
                // scene and crafting menu intact.
                mc.f_91080_.m_7379_();
                stage = 48;
                ticks = 0;
            }
            case 48 -> {
                if (!(mc.f_91080_ instanceof SceneScreen)) return;
                if (!Scene.clientOnly() || Scene.phase != Scene.Phase.ACTIVE
                        || !(mc.f_91074_.f_36096_ instanceof CraftingMenu)) {
                    fail("back from JEI, the client-only scene or its vanilla menu was gone");
                    return;
                }
                Cinematic.LOGGER.info("[ClientOnlySmoke] JEI's page opened over the client-only scene and handed the work back");
                stage = 49;
                ticks = 0;
            }
            case 49 -> {
                // Runs only while the scene screen is open and its station is idle.
                if (!(mc.f_91080_ instanceof SceneScreen screen)) return;
                if (Scene.station.busy()) return;
                // Shift-click the sticks from the inventory onto the table.
                int slot = inventorySlot(mc, Items.f_42398_);
                if (slot < 0) { fail("no sticks to shift-click onto the table"); return; }
                // Hotbar indices 0 to 8 become 36 to 44 and main-inventory indices 9 to 35 pass
                // unchanged. The true argument makes it a shift-click.
                screen.panelClick(slot < 9 ? 36 + slot : slot, 0, true);
                stage = 50;
                ticks = 0;
            }
            case 50 -> {
                if (!(mc.f_91074_.f_36096_ instanceof CraftingMenu menu)) return;
                if (Scene.station.busy()) return;
                int onTable = 0;
                // Counts sticks across grid slots 1 to 9. Success also needs none left in the
                // inventory and an empty cursor.
                for (int i = 1; i <= 9; i++)
                    onTable += menu.m_38853_(i).m_7993_().m_150930_(Items.f_42398_)
                            ? menu.m_38853_(i).m_7993_().m_41613_() : 0;
                if (onTable == 8
                        && mc.f_91074_.m_150109_().m_18947_(Items.f_42398_) == 0
                        && menu.m_142621_().m_41619_()) {
                    Cinematic.LOGGER.info("[ClientOnlySmoke] shift-click laid all 8 sticks on one cell with vanilla clicks");
                    // Leaving here is what lets stage 5 see the scene end and the inventory menu
                    // return.
                    Scene.leave();
                    stage = 5;
                    ticks = 0;
                } else if (ticks > 60) {
                    fail("shift-click put " + onTable + " sticks on the table");
                }
            }
            case 5 -> {
                if (Scene.active()) return;
                // The scene is over, the inventory menu is back, and the player
                // must not have moved.
                if (mc.f_91074_.f_36096_ != mc.f_91074_.f_36095_) {
                    return;
                }
                if (mc.f_91074_.m_20182_().m_82557_(original) > 0.01) {
                    fail("the player moved on exit");
                    return;
                }
                // Next, use the furnace once both it and the anvil are in place.
                if (!StationKind.FURNACE.matches(mc.f_91073_.m_8055_(FURNACE))
                        || !StationKind.ANVIL.matches(mc.f_91073_.m_8055_(ANVIL))) return;
                // Hits the south face of the furnace at (1, 64, 1), where z 2 is its south edge.
                // This is a direct call, not stage 1's simulated key, so no swing check follows.
                mc.f_91072_.m_233732_(mc.f_91074_, net.minecraft.world.InteractionHand.MAIN_HAND,
                        new net.minecraft.world.phys.BlockHitResult(
                                new net.minecraft.world.phys.Vec3(1.5, 64.5, 2),
                                net.minecraft.core.Direction.SOUTH, FURNACE, false));
                stage = 6;
                ticks = 0;
            }
            case 6 -> {
                if (!Scene.clientOnly() || Scene.phase != Scene.Phase.ACTIVE
                        || Scene.station.kind() != StationKind.FURNACE
                        || !(mc.f_91074_.f_36096_ instanceof AbstractFurnaceMenu)
                        || !(mc.f_91080_ instanceof SceneScreen screen)) return;
                // Shift-click raw iron, sticks and dirt in from the inventory;
                // the dirt is expected to stay where it was.
                List<net.minecraft.world.item.Item> loads = List.of(
                        Items.f_151050_, Items.f_42398_, Items.f_42329_);
                for (net.minecraft.world.item.Item item : loads) {
                    int slot = inventorySlot(mc, item);
                    if (slot >= 0) screen.panelClick(slot < 9 ? 36 + slot : slot, 0, true);
                }
                // Recorded after the clicks. Stage 60 requires this slot to still hold dirt, and
                // -1 when no dirt is found makes that check false.
                dirtSlot = inventorySlot(mc, Items.f_42329_);
                stage = 60;
                ticks = 0;
            }
            case 60 -> {
                if (!(mc.f_91074_.f_36096_ instanceof AbstractFurnaceMenu furnace)) return;
                // In the vanilla furnace menu, slot 0 is the input, 1 the fuel and 2 the output.
                // The failure message lists all three.
                boolean ore = furnace.m_38853_(0).m_7993_().m_150930_(Items.f_151050_);
                boolean fuel = furnace.m_38853_(1).m_7993_().m_150930_(Items.f_42398_);
                boolean dirtStays = dirtSlot >= 0
                        && mc.f_91074_.m_150109_().m_8020_(dirtSlot).m_150930_(Items.f_42329_);
                if (ore && fuel && dirtStays) {
                    Cinematic.LOGGER.info("[ClientOnlySmoke] furnace shift-clicks: raw iron in at the top, sticks into the fire, dirt left where it was");
                    Scene.leave();
                    stage = 7;
                    ticks = 0;
                } else if (ticks > 60) {
                    fail("furnace shift-clicks: ore=" + ore + " fuel=" + fuel
                            + " dirt stays=" + dirtStays
                            + " furnace=" + furnace.m_38853_(0).m_7993_() + "/"
                            + furnace.m_38853_(1).m_7993_() + "/"
                            + furnace.m_38853_(2).m_7993_()
                            + " sticks in pack=" + mc.f_91074_.m_150109_().m_18947_(Items.f_42398_));
                }
            }
            case 7 -> {
                if (Scene.active()) return;
                if (mc.f_91074_.f_36096_ != mc.f_91074_.f_36095_) return;
                // Hits the west face of the anvil at (1, 64, 3), where x 1.0 is its west edge and
                // z 3.5 its middle.
                mc.f_91072_.m_233732_(mc.f_91074_, InteractionHand.MAIN_HAND,
                        new BlockHitResult(new Vec3(1.0, 64.5, 3.5), Direction.WEST, ANVIL, false));
                stage = 8;
                ticks = 0;
            }
            case 8 -> {
                // Nothing is done inside the anvil scene. Once it is client-only, ACTIVE and over
                // an anvil menu, it is left at once.
                if (!Scene.clientOnly() || Scene.phase != Scene.Phase.ACTIVE
                        || Scene.station.kind() != StationKind.ANVIL
                        || !(mc.f_91074_.f_36096_ instanceof AnvilMenu)) return;
                Scene.leave();
                stage = 9;
                ticks = 0;
            }
            case 9 -> {
                if (Scene.active()) return;
                if (mc.f_91074_.f_36096_ != mc.f_91074_.f_36095_) return;
                // A last movement check covers the furnace and anvil scenes, since stage 5 checked
                // only the table.
                if (mc.f_91074_.m_20182_().m_82557_(original) > 0.01) {
                    fail("the player moved during a furnace or anvil scene");
                    return;
                }
                Cinematic.LOGGER.info("[ClientOnlySmoke] PASS: vanilla server, crafting result, left-drag sharing, Shift lay-out of every set, shift-click into table and furnace, furnace and anvil scenes, menu close, no player movement");
                stage = 99;
                mc.m_91395_();
            }
            default -> {}
        }
    }

    /**
     * Projects a world point to GUI coordinates and writes it into the mouse handler's position in
     * window pixels. Each axis is scaled by the ratio of the window's two sizes, so a GUI x of 100
     * at ratio 4 becomes 400. An unprojectable point leaves the pointer unchanged.
     */
    private static void pointAt(Minecraft mc, net.minecraft.world.phys.Vec3 world) {
        double[] gui = Picking.toGui(world);
        if (gui == null) {
            return;
        }
        // Convert GUI-scaled coordinates into window pixels for the mouse handler.
        mc.f_91067_.f_91507_ = gui[0] * mc.m_91268_().m_85443_()
                / mc.m_91268_().m_85445_();
        mc.f_91067_.f_91508_ = gui[1] * mc.m_91268_().m_85444_()
                / mc.m_91268_().m_85446_();
    }

    /**
     * Searches the nine logical cells, row logical/3 and column logical%3, for the one TableGrid
     * places at the given world cell. It returns that cell plus one, because menu slot 0 is the
     * result. If worldIndex returned row*3+col, world cell 8 would give slot 9. Returns -1 when no
     * cell matches.
     */
    private static int menuSlot(net.minecraft.core.Direction side, int world) {
        for (int logical = 0; logical < 9; logical++) {
            if (TableGrid.worldIndex(side, logical / 3, logical % 3)
                    == world) {
                return logical + 1;
            }
        }
        return -1;
    }

    /**
     * Stores the hit as the client's current target, then reflectively invokes the client's own
     * use handling so the normal key path runs against that hit. Any reflective or runtime failure
     * escapes tick as an IllegalStateException.
     */
    private static void clickAsPlayer(Minecraft mc,
            net.minecraft.world.phys.BlockHitResult hit) {
        mc.f_91077_ = hit;
        try {
            java.lang.reflect.Method use = net.minecraftforge.fml.util.ObfuscationReflectionHelper
                    .findMethod(Minecraft.class, "m_91277_");
            use.invoke(mc);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalStateException("Cannot simulate the use key", e);
        }
    }

    /**
     * Inventory index of the dirt after the furnace shift-clicks, or -1. It is written in stage 6
     * and read in stage 60.
     */
    private static int dirtSlot = -1;

    /**
     * Returns the first matching index, so hotbar stacks are found before main-inventory ones; -1
     * if none match.
     */
    private static int inventorySlot(Minecraft mc, net.minecraft.world.item.Item item) {
        // Main inventory 0-35 (hotbar is 0-8).
        for (int i = 0; i < 36; i++) {
            if (mc.f_91074_.m_150109_().m_8020_(i).m_150930_(item)) return i;
        }
        return -1;
    }

    /**
     * Setting stage to -1 makes later ticks return at once. The run then ends through the same
     * client call the pass path makes.
     */
    private static void fail(String reason) {
        Cinematic.LOGGER.error("[ClientOnlySmoke] FAIL: {}", reason);
        stage = -1;
        Minecraft.m_91087_().m_91395_();
    }
}
