package dev.elvovan.cinematic.client;
import dev.elvovan.cinematic.furnace.FurnaceLayout;
import dev.elvovan.cinematic.furnace.FurnaceZones;
import dev.elvovan.cinematic.station.StationKind;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.armortrim.ArmorTrim;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.model.data.ModelData;

/**
 * Scripted, screenshot-verified demonstration of the stations.
 */
public final class Showcase {
    /**
     * The furnace seat is derived from TABLE rather than being a literal, so moving TABLE moves
     * the furnace with it.
     */
    private static final BlockPos FURNACE = TABLE.m_122024_();
    private static final BlockPos SMOKER = new BlockPos(2, -60, 2);
    private static final BlockPos BLAST = new BlockPos(4, -60, 2);
    private static final BlockPos ENCHANT = new BlockPos(-5, -60, 8);
    private static final BlockPos ANVIL = new BlockPos(8, -60, 5);
    private static final BlockPos GRINDSTONE = new BlockPos(10, -60, 5);
    private static final BlockPos SMITHING = new BlockPos(12, -60, 5);
    private static final BlockPos STONECUTTER = new BlockPos(14, -60, 5);
    /**
     * Failures from the cursor checks collect here, so a missed click does not stop the run. The
     * script carries on and the miss is listed later.
     */
    private static final List<String> REPORT = new ArrayList<>();

    private static void furnaceScript() {
        furnaceEditorScript();

        // fueling: carry the fuel and place it in the fuel slot
        shot("35_active");
        step(4, () -> inventoryClick(41, 0));
        step(3, () -> pointZone(FURNACE, 1));
        step(12, () -> { shot("36_carry_fuel"); });
        step(2, () -> clickZone(1, 0));
        step(8, () -> shot("37_fueled"));

        // charge: carry the ore and place it one at a time on the input
        step(4, () -> inventoryClick(42, 0));
        step(3, () -> pointZone(FURNACE, 0));
        step(12, () -> shot("38_carry_ore"));
        // Button 1 sets down a single ore per click. Three clicks leave three on the input, and
        // the clicking on the inventory slot afterwards returns what is still carried.
        step(2, () -> clickZone(0, 1));
        step(6, () -> clickZone(0, 1));
        step(6, () -> clickZone(0, 1));
        step(6, () -> inventoryClick(42, 0)); // the rest goes back to the inventory
        step(4, () -> pointLedge(FURNACE));
        step(30, () -> shot("39_lit"));

        // hover the charged input
        step(2, () -> pointZone(FURNACE, 0));
        step(8, () -> shot("40_input_tooltip"));
        step(2, () -> pointLedge(FURNACE));

        // wait out the smelt
        step(380, () -> shot("42_smelted"));
        step(2, () -> pointZone(FURNACE, 2));
        step(10, () -> shot("43_result_hover"));

        // take the ingot
        step(2, () -> clickZone(2, 0));
        step(10, () -> {
            shot("44_ingot_in_hand");
        });
        step(2, () -> inventoryClick(43, 0));
        // carry an item that is not fuel to the fuel slot, then put it back
        step(4, () -> inventoryClick(40, 0));
        step(3, () -> pointZone(FURNACE, 1));
        step(10, () -> {
            shot("45_not_fuel");
        });
        step(2, () -> clickZone(1, 0));
        step(4, () -> inventoryClick(40, 0));
        step(4, () -> pointLedge(FURNACE));
        step(6, () -> report("furnace before leaving"));

        step(2, Scene::leave);
        step(50, () -> shot("39_after"));
        nextAct("4", new Vec3(2.5, -60, 5.4), 180, SMOKER, new Vec3(0.5, 0.6, 1.0), Direction.SOUTH);
    }
    private static void smokerScript() {
        furnaceEditorScript();

        // fuel, then charge the food ledge
        shot("45_active");
        step(4, () -> inventoryClick(9, 0));
        step(3, () -> pointZone(SMOKER, 1));
        step(12, () -> shot("46_carry_fuel"));
        step(2, () -> clickZone(1, 0));
        step(6, () -> inventoryClick(11, 0));
        step(3, () -> pointZone(SMOKER, 0));
        step(12, () -> shot("47_carry_food"));
        step(2, () -> clickZone(0, 1));
        step(6, () -> clickZone(0, 1));
        step(6, () -> inventoryClick(11, 0));
        step(4, () -> pointLedge(SMOKER));
        step(40, () -> shot("48_lit"));

        // hover the charged input
        step(2, () -> pointZone(SMOKER, 0));
        step(8, () -> shot("49_input_tooltip"));
        step(2, () -> pointLedge(SMOKER));

        // wait out the smoking
        step(180, () -> shot("50_smoked"));
        step(2, () -> pointZone(SMOKER, 2));
        step(10, () -> shot("51_result_hover"));
        step(2, () -> report("smoker before taking"));
        // The result is taken by calling the station directly with the shift flag, not with
        // clickZone. That path bypasses the cursor-miss check.
        step(2, () -> {
            pointZone(SMOKER, 2);
            FurnaceStation st = Scene.station(FurnaceStation.class);
            if (st != null) st.click(0, true);
        });
        step(10, () -> report("smoker after taking"));

        step(2, Scene::leave);
        step(50, () -> shot("49_after"));
        nextAct("5", new Vec3(4.5, -60, 5.4), 180, BLAST, new Vec3(0.5, 0.6, 1.0), Direction.SOUTH);
    }
    private static void blastScript() {
        furnaceEditorScript();

        shot("55_active");
        step(4, () -> inventoryClick(16, 0));
        step(3, () -> pointZone(BLAST, 1));
        step(12, () -> shot("56_carry_fuel"));
        step(2, () -> clickZone(1, 0));
        step(6, () -> inventoryClick(15, 0));
        step(3, () -> pointZone(BLAST, 0));
        step(12, () -> shot("57_carry_ore"));
        // Button 0 drops the whole carried stack on the input at once, unlike the one-at-a-time
        // charge used at the furnace and the smoker.
        step(2, () -> clickZone(0, 0));
        step(8, () -> shot("58_charged"));
        step(4, () -> pointZone(BLAST, 2));
        step(40, () -> shot("59_lit"));

        step(170, () -> shot("60_blasted"));
        step(4, () -> shot("61_result_hover"));
        step(2, () -> report("blast furnace before taking"));
        step(2, () -> pointZone(BLAST, 2));
        step(2, () -> clickZone(2, 0));
        step(10, () -> shot("62_ingots_in_hand"));
        step(2, () -> inventoryClick(17, 0));
        step(6, () -> report("blast furnace after taking"));

        step(2, Scene::leave);
        step(50, () -> shot("59_after"));
        nextAct("6", new Vec3(-4.5, -60, 11.6), 180, ENCHANT, new Vec3(0.5, 0.75, 0.6), Direction.UP);
    }

    /** Point in world at a slot seat on a station's face. */
    private static void pointZone(BlockPos pos, int slot) {
        // The layout is looked up from the block actually standing at pos. Smoker, blast furnace
        // and furnace can therefore share this helper even if their zones differ.
        StationKind kind = StationKind.of(Minecraft.m_91087_().f_91073_.m_8055_(pos));
        FurnaceLayout layout = FurnaceLayout.of(kind);
        FurnaceLayout.Zone z = layout.zone(slot);
        double[] c = layout.center(slot);
        // Zone coordinates are resolved on the SOUTH face, and every station in these acts is
        // faced from the south.
        pointAt(FurnaceZones.point(pos, Direction.SOUTH, z.face(), c[0], c[1], 0));
    }

    private static void pointLedge(BlockPos pos) {
        // The ledge point is a fixed spot at the middle and 0.45 height of the south face.
        // Pointing there moves the cursor off every slot zone, so tooltips close.
        pointAt(FurnaceZones.point(pos, Direction.SOUTH, 0.5, 0.45, 0));
    }

    /** Click a furnace slot seat, asserting the cursor actually found it. */
    private static void clickZone(int slot, int button) {
        FurnaceStation st = Scene.station(FurnaceStation.class);
        if (st == null || st.hoverZone != slot)
            REPORT.add("cursor missed furnace zone " + slot + ": hover="
                    + (st == null ? "-" : st.hoverZone));
        screenClick(button);
    }

    // ========================================================================
    // The enchanting table
    // ========================================================================
    private static void enchantScript() {
        Runnable restoreLayout = spatialEditorScript();
        shot("65_active");
        step(2, Showcase::pointAside);
        step(8, () -> {
            shot("65a_lapis_socket_empty");
            Minecraft mc = Minecraft.m_91087_();
            double[] p = Picking.toGui(enchant().corner());
            double w = mc.m_91268_().m_85445_();
            double h = mc.m_91268_().m_85446_();
            // The socket must project inside the central band of the window, between 10 and 90
            // percent across and 15 and 85 percent down. A null projection means the socket is
            // behind the camera.
            boolean safeInFrame = p != null
                    && p[0] > w * 0.10 && p[0] < w * 0.90
                    && p[1] > h * 0.15 && p[1] < h * 0.85;
            check("lapis socket stays in the usable frame", safeInFrame,
                    p == null ? "behind camera"
                            : String.format("screen=%.3f,%.3f", p[0] / w, p[1] / h));
        });
        step(2, () -> pointAt(enchant().corner()));
        step(6, () -> {
            shot("65b_lapis_socket_hover");
            check("empty lapis socket is reachable",
                    enchant().target == EnchantStation.Target.LAPIS
                            && enchant().lapis() == 0,
                    "target=" + enchant().target + " lapis=" + enchant().lapis());
        });
        step(4, () -> invClickItem(Items.f_42388_));
        step(3, () -> pointAt(EnchantFx.top(ENCHANT).m_82520_(0, 0, 0.10)));
        step(12, () -> shot("66_carry_sword"));
        step(2, () -> clickEnchant(EnchantStation.Target.SURFACE, 0));
        step(20, () -> shot("67_sword_floats"));
        // lapis on the corner socket
        step(2, () -> invClickItem(Items.f_42534_));
        step(3, () -> pointAt(enchant().corner()));
        step(10, () -> shot("68_carry_lapis"));
        step(2, () -> clickEnchant(EnchantStation.Target.LAPIS, 0));
        step(8, () -> {
            shot("68a_lapis_socket_filled");
            // Twelve lapis in the socket at this point is the count the rest of the act assumes.
            checkLapisCount("lapis placed in the visible socket", 12);
        });
        step(4, Showcase::pointAside);
        step(16, () -> shot("69_offers"));

        // hover the first and the third offer
        step(2, () -> pointAt(enchant().sigilPos(0)));
        step(10, () -> shot("70_hover_first"));
        step(2, () -> pointAt(enchant().sigilPos(2)));
        step(10, () -> shot("71_hover_third"));

        // take the third offer — the rite begins
        step(2, () -> report("enchanting before the rite"));
        step(2, () -> clickEnchant(EnchantStation.Target.OFFER, 0));
        // Developer mode is switched on only so that key 71 can try to open the grid editor
        // mid-rite. The check expects the editor to stay closed while the station reports busy,
        // and then the previous setting is restored.
        step(2, () -> {
            boolean was = Settings.developerMode();
            Settings.set(Settings.DEVELOPER_MODE, true);
            Minecraft.m_91087_().f_91080_.m_7933_(71, 0, 0);
            check("enchant editor blocked during rite", !enchant().gridEditor.editing() && enchant().busy(),
                    "ritual continues");
            Settings.set(Settings.DEVELOPER_MODE, was);
            shot("72_rite_010");
        });
        step(3, () -> shot("72_rite_025"));
        step(3, () -> shot("72_rite_040"));
        step(3, () -> shot("72_rite_055"));
        step(3, () -> shot("72_rite_070"));
        step(6, () -> shot("72_rite_100"));
        step(10, () -> shot("72_rite_150"));
        step(20, () -> shot("73_enchanted"));
        step(2, () -> {
            // The third offer costs three lapis, which takes the count from 12 to 9. The client
            // and the server must both agree.
            checkLapisCount("lapis consumed by the third offer", 9);
            check("edited enchanting produced an enchanted sword",
                    enchant().item().m_150930_(Items.f_42388_) && enchant().item().m_41793_(),
                    "vanilla enchantments applied");
        });

        // hover the enchanted item, then take it
        step(2, () -> pointAt(enchant().itemPos()));
        step(8, () -> shot("74_item_hover"));
        step(2, () -> report("enchanting after the rite"));
        step(2, () -> clickEnchant(EnchantStation.Target.ITEM, 0));
        step(8, () -> shot("75_sword_in_hand"));
        step(2, () -> invClick(18, 0)); // the sword belongs in the pack, not on the table
        step(6, () -> report("enchanting before leaving"));
        step(2, restoreLayout);
        step(25, Showcase::pointAside);
        step(2, Scene::leave);
        step(50, () -> shot("69_after"));
        step(2, () -> report("enchanting after leaving"));
        smithyAct("a", ANVIL);
    }

    private static EnchantStation enchant() {
        return Scene.station(EnchantStation.class);
    }

    private static void checkLapisCount(String label, int expected) {
        check(label + " client", enchant() != null && enchant().lapis() == expected,
                "lapis=" + (enchant() == null ? "-" : enchant().lapis()) + " expected=" + expected);
        server(player -> {
            // A count of -1 marks the case where the player's open menu is not an enchanting menu,
            // so the check fails instead of throwing.
            int actual = player.f_36096_ instanceof EnchantmentMenu menu
                    ? menu.m_38853_(1).m_7993_().m_41613_() : -1;
            check(label + " server", actual == expected, "lapis=" + actual + " expected=" + expected);
        });
    }

    private static void clickEnchant(EnchantStation.Target wanted, int button) {
        EnchantStation st = enchant();
        if (st == null || st.target != wanted)
            REPORT.add("cursor missed enchanting target " + wanted + ": was "
                    + (st == null ? "-" : st.target));
        screenClick(button);
    }

    // ========================================================================
    // The anvil and the smithing stations
    // ========================================================================
    private static void smithyAct(String next, BlockPos table) {
        // The stonecutter is aimed lower, at 0.56 of the block height. The other smithy tables are
        // aimed at their top face.
        double y = table.equals(STONECUTTER) ? 0.56 : 1.0;
        // The camera sits half a block in on X and 3.4 blocks south of the table, at the fixed
        // floor height. Yaw 180 faces back toward the table.
        nextAct(next, new Vec3(table.m_123341_() + 0.5, -60, table.m_123343_() + 3.4),
                180, table, new Vec3(0.5, y, 0.5), Direction.UP);
    }

    /**
     * Schedule one shot per listed time in seconds, each at least two ticks
     * after the previous one, named by the time in hundredths of a second.
     */
    private static void moveShots(String base, double... seconds) {
        double prev = 0.0;
        for (double p : seconds) {
            // The clamp to two keeps every scheduled step positive after the minus one below. For
            // times 0.15 and 0.40 this gives 3 ticks, then 5 ticks.
            int ticks = (int) Math.max(2, Math.round((p - prev) * 20.0));
            // prev advances by the ticks actually scheduled, not by the requested time, so a
            // clamped gap pushes later shots back instead of piling up drift.
            prev += ticks / 20.0;
            // The shot name is the requested time in hundredths, padded to three digits. For 1.45
            // it becomes "_145", even when clamping has moved the real shot later.
            String name = String.format("%s_%03d", base, Math.round(p * 100));
            // One tick is taken off, so a step's count of ticks minus one appears to be the delay
            // that step adds before its action. Any change to how step counts its delay shifts
            // every timed shot.
            step(ticks - 1, () -> shot(name));
        }
    }

    private static AnvilStation anvil() {
        return Scene.station(AnvilStation.class);
    }

    private static void clickAnvil(AnvilStation.Target wanted, int button) {
        AnvilStation st = anvil();
        if (st == null || st.target != wanted)
            REPORT.add("cursor missed anvil target " + wanted + ": was "
                    + (st == null ? "-" : st.target));
        screenClick(button);
    }

    private static void anvilScript() {
        Runnable restoreLayout = spatialEditorScript();
        BakedModel hammerModel = HammerModel.model();
        // The fixed seed 42 keeps the quad list reproducible between runs.
        List<BakedQuad> hammerQuads = hammerModel.getQuads(null, null, RandomSource.m_216335_(42),
                ModelData.EMPTY, null);
        HashSet<ResourceLocation> hammerTextures = new HashSet<>();
        for (BakedQuad quad : hammerQuads)
            hammerTextures.add(quad.m_173410_().m_245424_().m_246162_());
        // The hammer must not be the missing model, and must have 24 faces drawn from 4 distinct
        // textures, all in the cinematic namespace under item/prop/hammer_.
        check("imported hammer model and textures loaded",
                hammerModel != Minecraft.m_91087_().m_91304_().m_119409_()
                        && hammerQuads.size() == 24
                        && hammerTextures.size() == 4
                        && hammerTextures.stream().allMatch(texture -> texture.m_135827_().equals("cinematic")
                                && texture.m_135815_().startsWith("item/prop/hammer_")),
                "faces=" + hammerQuads.size() + " textures=" + hammerTextures);
        shot("a5_active");

        // lay the pickaxe on the anvil
        step(4, () -> invClickItem(Items.f_42385_));
        step(3, () -> pointAt(anvil().restPoint(0)));
        step(12, () -> shot("a6_carry_pickaxe"));
        step(2, () -> clickAnvil(AnvilStation.Target.SURFACE, 0));
        step(10, () -> shot("a7_pickaxe_laid"));

        // lay the book and show the cost
        step(2, () -> invClickItem(Items.f_42690_));
        step(3, () -> pointAt(anvil().restPoint(1)));
        step(10, () -> shot("a8_carry_book"));
        step(2, () -> clickAnvil(AnvilStation.Target.SURFACE, 0));
        step(4, Showcase::pointAside);
        step(14, () -> shot("a9_pile_cost"));

        step(2, () -> pointAt(anvil().restPoint(1)));
        step(8, () -> shot("aa_pile_tooltip"));

        step(2, () -> report("anvil before forging"));
        step(2, () -> clickAnvil(AnvilStation.Target.STACK, 0));
        moveShots("ab_forge", 0.25, 0.50, 0.60, 0.70, 0.80, 0.90, 1.0, 1.3, 1.45, 1.65, 1.85, 2.05);
        step(10, () -> shot("ac_forged"));
        step(2, () -> {
            ItemStack result = Minecraft.m_91087_().f_91074_.f_36096_.m_142621_();
            check("hammer forging produces enchanted pickaxe client",
                    result.m_150930_(Items.f_42385_) && result.m_41793_(),
                    "result=" + result);
            server(player -> {
                ItemStack forged = player.f_36096_.m_142621_();
                // On the server both anvil input slots must be empty after forging, which shows
                // that the inputs were consumed and not just hidden on the client.
                check("hammer forging produces enchanted pickaxe server",
                        forged.m_150930_(Items.f_42385_) && forged.m_41793_()
                                && player.f_36096_.m_38853_(0).m_7993_().m_41619_()
                                && player.f_36096_.m_38853_(1).m_7993_().m_41619_(),
                        "result=" + forged);
            });
        });
        step(2, () -> report("anvil after forging"));

        // engrave a name on the forged pickaxe
        step(2, () -> pointAt(anvil().restPoint(0)));
        step(6, () -> clickAnvil(AnvilStation.Target.SURFACE, 0));
        step(8, () -> pointAt(anvil().namePoint()));
        step(8, () -> shot("ad_name_hover"));
        step(2, () -> clickAnvil(AnvilStation.Target.NAME, 0));
        step(6, () -> shot("ae_name_field"));
        // The name is committed straight into the edit field, so the check below compares against
        // this exact string.
        step(2, () -> SceneScreen.commitEdit("Кирка мастера"));
        step(4, Showcase::pointAside);
        step(10, () -> shot("af_renamed"));
        step(2, () -> pointAt(anvil().restPoint(0)));
        step(6, () -> clickAnvil(AnvilStation.Target.STACK, 0));
        step(46, () -> shot("ag_named"));
        step(2, () -> invClick(28, 0));
        step(6, () -> report("anvil before leaving"));
        step(2, () -> server(player -> {
            // The named pickaxe is read back from inventory slot 28, the slot the click just
            // before placed it in.
            ItemStack named = player.m_150109_().m_8020_(28);
            check("hammer engraving preserves the forged item",
                    named.m_150930_(Items.f_42385_)
                            && named.m_41793_()
                            && named.m_41786_().getString().equals("Кирка мастера"),
                    "result=" + named.m_41786_().getString());
        }));
        step(2, restoreLayout);
        step(2, Scene::leave);
        step(50, () -> shot("a9_after"));
        smithyAct("g", GRINDSTONE);
    }

    private static GrindstoneStation grindstone() {
        return Scene.station(GrindstoneStation.class);
    }

    private static void clickGrindstone(GrindstoneStation.Target wanted, int button) {
        GrindstoneStation st = grindstone();
        if (st == null || st.target != wanted)
            REPORT.add("cursor missed grindstone target " + wanted + ": was "
                    + (st == null ? "-" : st.target));
        screenClick(button);
    }

    // ========================================================================
    // The grindstone
    // ========================================================================
    private static void grindstoneScript() {
        Runnable restoreLayout = spatialEditorScript();
        shot("g5_active");
        step(4, () -> invClickItem(Items.f_42430_));
        step(3, () -> pointAt(grindstone().restPoint(0)));
        step(12, () -> shot("g6_carry_sword"));
        step(2, () -> clickGrindstone(GrindstoneStation.Target.PLACE, 0));
        step(4, Showcase::pointAside);
        step(10, () -> shot("g7_on_wheel"));

        step(2, () -> pointAt(grindstone().restPoint(0)));
        step(8, () -> shot("g8_tooltip"));

        step(2, () -> report("grindstone before grinding"));
        step(2, () -> clickGrindstone(GrindstoneStation.Target.ITEM, 0));

        moveShots("g9_grind", 0.15, 0.40, 0.62, 0.80, 1.0, 1.2, 1.4, 1.55, 1.75, 1.95, 2.15, 2.4);
        step(12, () -> shot("ga_ground"));
        step(30, () -> report("grindstone after grinding"));
        step(2, () -> invClick(29, 0));
        step(4, Showcase::pointAside);
        step(2, restoreLayout);
        step(2, Scene::leave);
        step(50, () -> shot("g9_after"));
        smithyAct("s", SMITHING);
    }

    private static SmithingStation smithing() {
        return Scene.station(SmithingStation.class);
    }

    private static void clickSmithing(SmithingStation.Target wanted, int button) {
        SmithingStation st = smithing();
        if (st == null || st.target != wanted)
            REPORT.add("cursor missed smithing target " + wanted + ": was "
                    + (st == null ? "-" : st.target));
        screenClick(button);
    }

    // ========================================================================
    // The smithing table: upgrade, then trim
    // ========================================================================

    /** Carry an item, tap its seat, settle; a null shot name takes no shot. */
    private static void laySmithing(Item item, int seat, String shot, int button) {
        step(4, () -> invClickItem(item));
        step(3, () -> pointAt(smithing().restPoint(seat)));
        // With a null shot name the 10-tick settle step is skipped too, so that lay runs 10 ticks
        // shorter.
        if (shot != null) step(10, () -> shot(shot));
        step(4, () -> clickSmithing(SmithingStation.Target.PLACE, button));
    }

    private static void smithingScript() {
        Runnable restoreLayout = surfaceEditorScript();
        shot("s5_active");

        // upgrade: template, base item, addition
        laySmithing(Items.f_265918_, 0, "s6_carry_template", 0);
        laySmithing(Items.f_42473_, 1, null, 0);
        laySmithing(Items.f_42418_, 2, "s6_carry_ingot", 0);
        step(4, Showcase::pointAside);
        step(10, () -> shot("s7_laid"));

        step(2, () -> pointAt(smithing().restPoint(1)));
        step(8, () -> shot("s8_tooltip"));

        step(2, () -> report("smithing before the upgrade"));
        step(2, () -> clickSmithing(SmithingStation.Target.ITEM, 0));
        moveShots("s9_upgrade", 0.20, 0.40, 0.50, 0.75, 0.95, 1.15, 1.3, 1.4, 1.6, 1.9, 2.2, 2.6);
        step(10, () -> shot("sa_netherite"));
        step(2, () -> check("edited smithing produces netherite",
                carried().m_150930_(Items.f_42481_),
                "real vanilla result=" + carried()));

        // lay the upgraded item back on the base seat
        step(2, () -> report("smithing after the upgrade"));
        step(3, () -> pointAt(smithing().restPoint(1)));
        step(6, () -> clickSmithing(SmithingStation.Target.PLACE, 0));

        // trim: template and addition on their seats
        laySmithing(Items.f_265914_, 0, null, 0);
        // Button 1 places only one piece of the carried addition, and the click on slot 30
        // afterwards returns the rest.
        laySmithing(Items.f_151049_, 2, null, 1); // right = one
        step(4, () -> invClick(30, 0));
        step(2, () -> pointAt(smithing().restPoint(1)));
        step(8, () -> shot("sb_trim_laid"));
        step(2, () -> clickSmithing(SmithingStation.Target.ITEM, 0));
        moveShots("sc_trim", 0.5, 0.95, 1.2, 1.4, 1.9);
        step(16, () -> shot("sd_trimmed"));
        step(2, () -> check("edited smithing applies trim",
                ArmorTrim.m_266285_(Minecraft.m_91087_().f_91073_.m_9598_(), carried()).isPresent(),
                "real trim=" + carried()));
        step(2, () -> invClick(31, 0));
        step(6, () -> report("smithing after the trim"));
        step(2, restoreLayout);
        step(25, Showcase::pointAside);
        step(2, Scene::leave);
        step(50, () -> shot("s9_after"));
        smithyAct("c", STONECUTTER);
    }

    private static StonecutterStation stonecutter() {
        return Scene.station(StonecutterStation.class);
    }
}
