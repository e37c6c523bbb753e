package dev.elvovan.cinematic.client;
import dev.elvovan.cinematic.client.guide.RecipeViewers;
import dev.elvovan.cinematic.station.Sessions;
import dev.elvovan.cinematic.station.StationKind;
import dev.elvovan.cinematic.table.TableStore;
import java.util.Locale;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

import org.lwjgl.glfw.GLFW;

/**
 * Scripted client walkthrough over fixed blocks near y = -60. Each script runs once per station,
 * chooses its branch from the station the scene is on, and queues timed steps that check state,
 * take screenshots and move on to the next station.
 */
public final class Showcase {

    private static final BlockPos TABLE = new BlockPos(0, -60, 2);
    /**
     * The furnace sits on the block next to the table, so both are reached from one spot in the
     * scene.
     */
    private static final BlockPos FURNACE = TABLE.m_122024_();
    private static final BlockPos SMOKER = new BlockPos(2, -60, 2);
    private static final BlockPos ANVIL = new BlockPos(8, -60, 5);

    /**
     * Set to -1 here, as the value before any step has run.
     */
    private static int t = -1;
    // The guide toggle's height under developer mode, compared once the mode is restored.
    private static double devSpineY;

    // === PATH:field-guide ===
    // The recipe viewers working over the scene, and the profession viewer naming
    // the smoker's villager.
    private static void fieldGuideScript() {
        // Without any recipe viewer, only check that the guide stays away and the table's own
        // recipe list (over 100 entries) still works, then end the run.
        if (RecipeViewers.get() == null) {
            step(10, () -> {
                check("no recipe viewer: no field guide", guide() == null || !guide().present(),
                    "absent");
                check("no recipe viewer: the table's reference is still there",
                    Scene.station instanceof TableStation t
                        && t.recipeBook.guide.entries.size() > 100,
                    "entries");
            });
            step(3, () -> finish(Minecraft.m_91087_()));
            return;
        }
        if (Scene.station instanceof TableStation) {
            // Read before developer mode is switched on, so the user's own setting is put back
            // later instead of being left on.
            boolean originalDev = Settings.developerMode();
            step(10, () -> {
                Settings.set(Settings.DEVELOPER_MODE, true);
                pointAside();
            });
            step(6, () -> {
                double[] spine = guide().togglePoint();
                double[] gear = table().gridEditor.togglePoint();
                // Developer mode must stack the guide toggle at least 20 units above the grid
                // editor's gear and keep the two within 2 units sideways, so the spine can be
                // clicked without hitting the gear.
                check("developer mode: the guide sits above the gear",
                    gear[1] - spine[1] >= 20.0 && Math.abs(gear[0] - spine[0]) < 2.0,
                    "spine=" + Math.round(spine[1]) + " gear=" + Math.round(gear[1]));
                // Remembered to check the plain-mode position against.
                devSpineY = spine[1];
                pointGui(spine[0], spine[1]);
            });
            step(4, () -> {
                shot("ji0_dev_toggles");
                screenClick(0);
            });
            step(16, () -> {
                check("developer mode: the spine opens the guide, not the editor",
                    guide().opened() && !table().gridEditor.visible(), "opened");
                double[] at = guide().closePoint();
                pointGui(at[0], at[1]);
            });
            step(3, () -> screenClick(0));
            step(16, () -> {
                // Restores the setting captured before the test rather than forcing it off.
                Settings.set(Settings.DEVELOPER_MODE, originalDev);
                pointAside();
            });
            step(4, () -> {
                double[] spine = guide().togglePoint();
                double[] gear = table().gridEditor.togglePoint();
                check("without developer mode the guide is back in place",
                    !guide().opened() && spine[1] - devSpineY >= 20.0
                        && Math.abs(spine[1] - gear[1]) < 3.0,
                    "spine=" + Math.round(spine[1]) + " before=" + Math.round(devSpineY));
                shot("ji0_plain_toggle");
            });
            step(10, () -> {
                double[] at = guide().togglePoint();
                pointGui(at[0], at[1]);
                shot("ji0_toggle");
                screenClick(0);
            });
            step(16, () -> check("guide opens beside the table", guide().opened(), "opened"));

            // 1. A recipe lookup moves nothing.
            guideFind("torch", Items.f_42000_);
            step(8, () -> {
                check("guide: torch recipes at the table", guide().recipeCount() >= 1,
                    "recipes=" + guide().recipeCount());
                pointAside();
                shot("ji1_guide_recipe");
            });
            step(3, () -> guideButton("show_table"));
            step(12, () -> {
                TableRecipeGuide.Entry chosen = table().recipeBook.guide.selected;
                check("guide shows the torch on the tabletop",
                    chosen != null && chosen.holder.id().m_135815_().equals("torch"),
                    "selected=" + (chosen == null ? "-" : chosen.holder.id()));
                // The lookup must leave the table itself untouched.
                server(p -> check("looking a recipe up moves nothing",
                    TableStore.get(p.m_284548_()).get(TABLE) == null
                        || TableStore.get(p.m_284548_()).get(TABLE).items.stream()
                            .allMatch(ItemStack::m_41619_), "table empty"));
                pointAside();
                shot("ji2_table_hint");
            });

            // 2. JEI over the scene.
            step(3, () -> guideButton("how_to_get"));
            step(14, () -> {
                // Scene.consulting must be set while the viewer's page is up, so the scene stays
                // ACTIVE under the other screen and is not left.
                check("JEI's page opens over the scene, which holds",
                    viewerOpen() && Scene.phase == Scene.Phase.ACTIVE && Scene.consulting,
                    "screen=" + Minecraft.m_91087_().f_91080_ + " phase=" + Scene.phase);
                server(p -> check("the session stays while JEI is open",
                    Sessions.get(p) != null, "session"));
                shot("ji3_jei_page");
                // Closed only if it is open, so a failed check does not close the scene screen
                // itself.
                if (viewerOpen()) Minecraft.m_91087_().f_91080_.m_7379_();
            });
            step(10, () -> {
                check("back from JEI to the work",
                    Minecraft.m_91087_().f_91080_ instanceof SceneScreen
                        && Scene.phase == Scene.Phase.ACTIVE && !Scene.consulting,
                    "screen=" + Minecraft.m_91087_().f_91080_);
                pointAside();
                shot("ji4_back");
            });
            // The same page, asked for with the viewer's own key over the guide:
            // it must open a single page.
            step(4, () -> {
                double[] at = guide().entryPoint(guide().indexOf(Items.f_42000_));
                pointGui(at[0], at[1]);
            });
            step(4, () -> {
                Minecraft mc = Minecraft.m_91087_();
                // A press (action 1) and then a release (action 0) of R through the keyboard
                // handler act as one real keystroke. Sending both in the same step checks that
                // this opens a single page, not two stacked ones.
                int scan = GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_R);
                mc.f_91068_.m_90893_(mc.m_91268_().m_85439_(),
                    GLFW.GLFW_KEY_R, scan, 1, 0);
                mc.f_91068_.m_90893_(mc.m_91268_().m_85439_(),
                    GLFW.GLFW_KEY_R, scan, 0, 0);
            });
            step(12, () -> {
                check("JEI's recipe key over the guide opens one page",
                    viewerOpen() && Scene.consulting && Scene.phase == Scene.Phase.ACTIVE,
                    "screen=" + Minecraft.m_91087_().f_91080_);
                if (viewerOpen()) Minecraft.m_91087_().f_91080_.m_7379_();
            });
            // One close must land back on SceneScreen. If a second page had been stacked, this
            // would find a viewer screen instead.
            step(10, () -> check("one close brings the work back",
                Minecraft.m_91087_().f_91080_ instanceof SceneScreen
                    && Scene.phase == Scene.Phase.ACTIVE,
                "screen=" + Minecraft.m_91087_().f_91080_));

            // 3. JER: where rotten flesh comes from.
            if (ModList.get().isLoaded("jeresources")) {
                guideFind("rotten", Items.f_42583_);
                step(8, () -> {
                    check("JER knows where rotten flesh comes from", guide().sourceCount() >= 1,
                        "sources=" + guide().sourceCount());
                    double[] at = guide().tabPoint("sources");
                    pointGui(at[0], at[1]);
                    screenClick(0);
                });
                step(8, () -> {
                    check("guide: sources page", guide().tabName().equals("SOURCES"),
                        "tab=" + guide().tabName());
                    pointAside();
                    shot("ji5_sources");
                    double[] at = guide().sourcePoint(0);
                    pointGui(at[0], at[1]);
                    screenClick(0);
                });
                step(14, () -> {
                    check("JER's own page opens over the scene",
                        viewerOpen() && Scene.phase == Scene.Phase.ACTIVE,
                        "screen=" + Minecraft.m_91087_().f_91080_);
                    shot("ji6_jer_page");
                    if (viewerOpen()) Minecraft.m_91087_().f_91080_.m_7379_();
                });
                step(10, () -> check("back from JER to the work",
                    Minecraft.m_91087_().f_91080_ instanceof SceneScreen
                        && Scene.phase == Scene.Phase.ACTIVE,
                    "screen=" + Minecraft.m_91087_().f_91080_));
                // Switch back to the recipes tab so the next guideFind starts from the same tab as
                // the first one.
                step(3, () -> {
                    double[] at = guide().tabPoint("recipes");
                    pointGui(at[0], at[1]);
                    screenClick(0);
                });
            }

            // 4. Walking away while JEI is open lets the scene go and leaves nothing behind.
            guideFind("torch", Items.f_42000_);
            step(16, () -> guideButton("uses"));
            step(14, () -> {
                // Teleports the player to z = 12.5, about ten blocks from the table, facing away.
                // The scene should end because of the distance while the viewer screen is still
                // open.
                server(p -> p.m_8999_(p.m_284548_(), 0.5, -60.0, 12.5, 180.0F, 20.0F));
            });
            // The 60-tick wait gives the scene time to notice the distance. The viewer screen must
            // still be open here, which proves the scene let go underneath it.
            step(60, () -> {
                check("the scene let go under JEI", Scene.phase == Scene.Phase.NONE
                    && viewerOpen(), "phase=" + Scene.phase);
                if (viewerOpen()) Minecraft.m_91087_().f_91080_.m_7379_();
            });
            step(10, () -> {
                // After closing, no screen may be left at all. A value other than null would mean
                // the viewer handed back a stale SceneScreen.
                check("JEI hands back nothing stale",
                    Minecraft.m_91087_().f_91080_ == null && !Scene.active(),
                    "screen=" + Minecraft.m_91087_().f_91080_);
                server(p -> check("no session left behind",
                    Sessions.get(p) == null, "session"));
            });

            nextAct("ji", new Vec3(-3.2, -60.0, 4.6), 200.0F,
                FURNACE, new Vec3(0.5, 0.6, 1.0), Direction.SOUTH);
        } else if (Scene.station != null && Scene.station.kind() == StationKind.FURNACE) {
            step(10, () -> {
                double[] at = guide().togglePoint();
                pointGui(at[0], at[1]);
                screenClick(0);
            });
            step(16, () -> check("guide opens beside the furnace", guide().opened(), "opened"));
            guideFind("iron ingot", Items.f_42416_);
            step(8, () -> check("guide: iron ingot smelts here", guide().recipeCount() >= 1,
                "recipes=" + guide().recipeCount()));
            step(3, () -> guideButton("show_furnace"));
            step(16, () -> {
                check("the raw item shows in the furnace", !furnace().guideHint().m_41619_(),
                    "hint=" + describe(furnace().guideHint()));
                pointAside();
                shot("ji7_furnace_hint");
            });
            step(4, Scene::leave);
            // An empty step that waits 45 ticks so the leave can finish before the next act
            // starts.
            step(45, () -> { });
            nextAct("ji", new Vec3(2.5, -60.0, 5.4), 180.0F,
                SMOKER, new Vec3(0.5, 0.6, 1.0), Direction.SOUTH);
        } else {
            // 5. The smoker's villager profession, and JEP's page for it when installed.
            step(10, () -> {
                double[] at = guide().togglePoint();
                pointGui(at[0], at[1]);
                screenClick(0);
            });
            // Compared by resolved text against the translation key, so the check passes in any
            // language.
            step(16, () -> check("the smoker's villager: butcher",
                guide().profession() != null && guide().profession().getString()
                    .equals(Component.m_237115_("entity.minecraft.villager.butcher").getString()),
                "profession=" + guide().profession()));
            if (ModList.get().isLoaded("justenoughprofessions")) {
                step(4, () -> {
                    check("JEP has the profession's page",
                        guide().professionPageReady(), "page");
                    double[] at = guide().tabPoint("profession");
                    pointGui(at[0], at[1]);
                    screenClick(0);
                });
                step(8, () -> { pointAside(); shot("ji8_profession"); });
                step(3, () -> guideButton("open_jep"));
                step(14, () -> {
                    check("JEP's page opens over the scene",
                        viewerOpen() && Scene.phase == Scene.Phase.ACTIVE,
                        "screen=" + Minecraft.m_91087_().f_91080_);
                    shot("ji9_jep_page");
                    if (viewerOpen()) Minecraft.m_91087_().f_91080_.m_7379_();
                });
                step(10, () -> check("back from JEP to the work",
                    Minecraft.m_91087_().f_91080_ instanceof SceneScreen
                        && Scene.phase == Scene.Phase.ACTIVE,
                    "screen=" + Minecraft.m_91087_().f_91080_));
            } else {
                // Without JEP the profession page must report not ready, so its tab does not show.
                step(4, () -> check("without JEP the profession tab stays hidden",
                    !guide().professionPageReady(), "hidden"));
            }
            // 6. Fold the guide away: the work stays on.
            step(4, () -> {
                double[] at = guide().closePoint();
                pointGui(at[0], at[1]);
            });
            step(4, () -> { shot("ji10_close_hover"); screenClick(0); });
            step(16, () -> {
                check("the ribbon folds the guide away", !guide().opened(), "closed");
                check("folding the guide leaves the work on",
                    Scene.phase == Scene.Phase.ACTIVE, "phase=" + Scene.phase);
                pointAside();
                shot("ji11_closed");
            });
            step(4, Scene::leave);
            step(45, () -> finish(Minecraft.m_91087_()));
        }
    }
    // === PATH:inventory-effects ===
    // Drives the inventory effects probe through the table, the furnace and the anvil.
    private static void inventoryEffectsScript() {
        if (Scene.station instanceof TableStation) {
            // Single-element arrays let the step lambdas keep values from one step for later
            // steps.
            float[] angle = new float[1];
            int[] scale = new int[1];
            step(3, InventoryEffectsProbe::defaults);
            step(3, () -> { drawerPoint(3); screenClick(0); });
            step(12, () -> pointAside());
            step(30, () -> {
                check("inventory effects carried stack",
                    Hands.carried().m_150930_(Items.f_42451_) && InventoryEffectsProbe.cursor() == Items.f_42451_,
                    "actual=" + Hands.carried() + " native=" + InventoryEffectsProbe.cursor());
                check("inventory effects native cursor particles",
                    InventoryEffectsProbe.particles() > 0,
                    "count=" + InventoryEffectsProbe.particles());
                check("inventory effects native physics",
                    !InventoryEffectsProbe.hasInteractions()
                        || InventoryEffectsProbe.physicsItem() == Items.f_42451_,
                    "installed=" + InventoryEffectsProbe.hasInteractions()
                        + " native=" + InventoryEffectsProbe.physicsItem());
                // The current angle is kept so the next steps can prove the physics item turned
                // once the cursor swept from x = 40 to 40 short of the right edge.
                angle[0] = InventoryEffectsProbe.angle();
                shot("ip1_cursor");
                pointGui(40.0, 120.0);
            });
            step(4, () -> pointGui(Minecraft.m_91087_().f_91080_.f_96543_ - 40, 120.0));
            step(4, () -> {
                // Passes when the physics part is not installed. Otherwise the angle must be
                // finite and must have changed by more than 0.1.
                check("inventory effects physics follows motion",
                    !InventoryEffectsProbe.hasInteractions()
                        || Float.isFinite(InventoryEffectsProbe.angle())
                            && Math.abs(InventoryEffectsProbe.angle() - angle[0]) > 0.1,
                    "installed=" + InventoryEffectsProbe.hasInteractions()
                        + " angle=" + InventoryEffectsProbe.angle());
                point(1, 1);
                // Cleared so that later particle counts come only from the world-hand move.
                InventoryEffectsProbe.clear();
            });
            step(25, () -> {
                check("inventory effects world hand hides GUI copy",
                    Hands.itemInHand() && InventoryEffectsProbe.cursor() == Items.f_41852_,
                    "inHand=" + Hands.itemInHand()
                        + " cursor=" + InventoryEffectsProbe.cursor());
                double[] at = Picking.toGui(Hands.heldPoint());
                check("inventory effects follow world hand",
                    at != null && InventoryEffectsProbe.near(at[0], at[1]),
                    "particles=" + InventoryEffectsProbe.particles());
                shot("ip2_hand");
                InventoryEffectsProbe.actionOnly();
                clickCell(1, 1, 1);
            });
            step(7, () -> {
                // Cell 4 is the middle of the 3x3 grid that clickCell(1, 1, ...) places into. Its
                // screen position is projected so the particles can be checked to land on the cell
                // and not on the cursor.
                double[] at = Picking.toGui(table().cellPoint(4));
                check("inventory effects placement uses projected cell",
                    InventoryEffectsProbe.particles() > 0 && at != null
                        && InventoryEffectsProbe.near(at[0], at[1]),
                    "particles=" + InventoryEffectsProbe.particles()
                        + InventoryEffectsProbe.positions()
                        + (at == null ? " cell off screen"
                            : String.format(Locale.ROOT, " cell (%.0f, %.0f)", at[0], at[1])));
                server(p -> check("inventory effects real table placement",
                    TableStore.get(p.m_284548_()).get(TABLE) != null
                        && TableStore.get(p.m_284548_()).get(TABLE).items.get(4)
                            .m_150930_(Items.f_42451_),
                    "server table"));
                shot("ip3_placed");
                drawerPoint(3);
                screenClick(0);
            });
            step(8, () -> { InventoryEffectsProbe.clear(); point(1, 1); });
            step(5, () -> clickCell(1, 1, 0));
            step(7, () -> {
                check("inventory effects taking from world cell",
                    Hands.carried().m_150930_(Items.f_42451_) && Hands.carried().m_41613_() == 1
                        && InventoryEffectsProbe.particles() > 0,
                    "carried=" + Hands.carried() + " particles="
                        + InventoryEffectsProbe.particles());
                drawerPoint(3);
                screenClick(0);
            });
            step(10, InventoryEffectsProbe::disable);
            step(2, () -> { drawerPoint(3); screenClick(0); pointAside(); });
            step(18, () -> {
                check("inventory effects respect particle toggles",
                    InventoryEffectsProbe.particles() == 0
                        && Hands.carried().m_150930_(Items.f_42451_),
                    "no particles, normal transfer");
                // The GUI scale is saved before it is forced to 3 and is put back in the next
                // step. m_5741_ resizes the window so the new scale takes effect.
                scale[0] = Minecraft.m_91087_().f_91066_.m_231928_().m_231551_();
                Minecraft.m_91087_().f_91066_.m_231928_().m_231514_(3);
                Minecraft.m_91087_().m_5741_();
                InventoryEffectsProbe.defaults();
                pointGui(40.0, 100.0);
            });
            step(14, () -> {
                // At scale 3 the probe must still report GUI coordinates (40, 100) to within 1,
                // not raw window pixels.
                check("inventory effects GUI scale coordinates",
                    Math.abs(InventoryEffectsProbe.x() - 40.0) < 1.0
                        && Math.abs(InventoryEffectsProbe.y() - 100.0) < 1.0,
                    "native=" + InventoryEffectsProbe.x()
                        + "," + InventoryEffectsProbe.y());
                shot("ip4_scale3");
                Minecraft.m_91087_().f_91066_.m_231928_().m_231514_(scale[0]);
                Minecraft.m_91087_().m_5741_();
            });
            step(10, () -> {
                Settings.set(Settings.DEVELOPER_MODE, true);
                // Key 71 is G, which opens the grid editor under developer mode. Key 256 (Escape)
                // closes it later.
                Minecraft.m_91087_().f_91080_.m_7933_(71, 0, 0);
            });
            step(15, () -> {
                check("inventory effects editor hides carried effects",
                    table().gridEditor.visible()
                        && InventoryEffectsProbe.cursor() == Items.f_41852_
                        && InventoryEffectsProbe.particles() == 0,
                    "editor remains usable");
                shot("ip5_editor");
                Minecraft.m_91087_().f_91080_.m_7933_(256, 0, 0);
                Settings.set(Settings.DEVELOPER_MODE, false);
            });
            // Key 342 is left Alt, held for free look. The matching release (m_7920_) follows in
            // the next step.
            step(8, () -> Minecraft.m_91087_().f_91080_.m_7933_(342, 0, 0));
            step(16, () -> {
                check("inventory effects free look hides carried effects",
                    FreeLook.looking() && InventoryEffectsProbe.cursor() == Items.f_41852_
                        && InventoryEffectsProbe.particles() == 0,
                    "no GUI trail over third-person view");
                Minecraft.m_91087_().f_91080_.m_7920_(342, 0, 0);
            });
            step(16, Showcase::pointAside);
            step(8, () -> { drawerPoint(3); screenClick(0); Scene.leave(); });
            step(45, () -> check("inventory effects scene exits",
                Scene.phase == Scene.Phase.NONE, "phase=" + Scene.phase));
            nextAct("ip", new Vec3(-3.2, -60.0, 4.6), 200.0F,
                FURNACE, new Vec3(0.5, 0.6, 1.0), Direction.SOUTH);
        } else if (Scene.station instanceof FurnaceStation) {
            step(3, InventoryEffectsProbe::actionOnly);
            step(3, () -> { drawerPoint(5); screenClick(0); });
            step(10, () -> { InventoryEffectsProbe.clear(); pointZone(FURNACE, 1); });
            step(5, () -> screenClick(1));
            step(7, () -> {
                check("inventory effects furnace server transfer",
                    ClientFurnaces.item(FURNACE, 1).m_150930_(Items.f_42413_),
                    "fuel=" + ClientFurnaces.item(FURNACE, 1));
                check("inventory effects furnace action particles",
                    InventoryEffectsProbe.particles() > 0,
                    "particles=" + InventoryEffectsProbe.particles());
                shot("ip6_furnace");
                drawerPoint(5);
                screenClick(0);
            });
            step(8, Scene::leave);
            step(45, () -> { });
            nextAct("ip", new Vec3(8.5, -60.0, 8.4), 180.0F, ANVIL,
                new Vec3(0.5, 1.0, 0.7), Direction.UP);
        } else {
            int[] ambientParticles = new int[1];
            // Copies the stack in slot 17 into hotbar slot 3, so the drawer click there picks up
            // an item for the anvil.
            step(3, () -> server(p -> p.m_150109_().m_6836_(3, p.m_150109_().m_8020_(17).m_41777_())));
            step(10, InventoryEffectsProbe::actionOnly);
            step(3, () -> { drawerPoint(3); screenClick(0); });
            step(10, () -> {
                InventoryEffectsProbe.clear();
                pointAt(((AnvilStation) Scene.station).layoutPoint(0));
            });
            step(5, () -> screenClick(0));
            step(7, () -> {
                check("inventory effects vanilla menu transfer",
                    ((AnvilStation) Scene.station).slot(0).m_150930_(Items.f_42385_),
                    "real anvil menu input");
                check("inventory effects vanilla menu particles",
                    InventoryEffectsProbe.particles() > 0,
                    "particles=" + InventoryEffectsProbe.particles());
                shot("ip7_anvil");
                InventoryEffectsProbe.allSlots();
                pointAside();
                server(p -> p.m_150109_().m_6836_(8, new ItemStack(Items.f_42000_, 16)));
            });
            // Twelve samples, 8 ticks apart, keep the peak particle count, because slot particles
            // come and go and a single sample could read zero.
            for (int i = 0; i < 12; i++) step(8, () -> ambientParticles[0]
                = Math.max(ambientParticles[0], InventoryEffectsProbe.particles()));
            step(1, () -> {
                check("inventory effects stationary slot particles",
                    ambientParticles[0] > 0, "peak=" + ambientParticles[0]);
                shot("ip8_slots");
                InventoryEffectsProbe.defaults();
                // Copies slot 19 into slot 4 as the anvil's second input, which the forge recipe
                // checked below needs.
                server(p -> p.m_150109_().m_6836_(4, p.m_150109_().m_8020_(19).m_41777_()));
            });
            step(8, () -> { drawerPoint(4); screenClick(0); });
            step(8, () -> pointAt(((AnvilStation) Scene.station).layoutPoint(1)));
            step(5, () -> screenClick(0));
            step(7, () -> {
                check("inventory effects real forge recipe",
                    !((AnvilStation) Scene.station).slot(2).m_41619_(),
                    "enchantment output available");
                pointAt(((AnvilStation) Scene.station).restPoint(0));
            });
            step(5, () -> { InventoryEffectsProbe.actionOnly(); screenClick(0); });
            step(4, () -> check("inventory effects special move hides GUI copy",
                ((AnvilStation) Scene.station).moving()
                    && InventoryEffectsProbe.cursor() == Items.f_41852_,
                "hammer animation owns the carried item"));
            step(13, () -> {
                check("inventory effects animation beat particles",
                    InventoryEffectsProbe.particles() > 0
                        && ((AnvilStation) Scene.station).moving(),
                    "particles=" + InventoryEffectsProbe.particles());
                shot("ip9_forge_beat");
            });
            step(27, Showcase::pointAside);
            step(8, () -> {
                // After the hammer animation the carried item must be the enchanted output, and
                // the cursor copy must show again.
                check("inventory effects restore cursor after forging",
                    Hands.carried().m_150930_(Items.f_42385_) && Hands.carried().m_41793_()
                        && InventoryEffectsProbe.cursor() == Items.f_42385_,
                    "real output=" + Hands.carried()
                        + " enchanted=" + Hands.carried().m_41793_()
                        + " inHand=" + Hands.itemInHand()
                        + " cursor=" + InventoryEffectsProbe.cursor());
                shot("ipa_forged");
                Scene.leave();
            });
            step(50, () -> finish(Minecraft.m_91087_()));
        }
    }
    // === END ===
}
