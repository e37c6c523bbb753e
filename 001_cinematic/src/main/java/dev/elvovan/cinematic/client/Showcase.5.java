package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.station.Sessions;
import dev.elvovan.cinematic.station.StationKind;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

public final class Showcase {

    /**
     * Fixed block positions the scripted acts walk the player to; the teleport targets and hit
     * vectors below are offsets from these, so moving a station means moving both.
     */
    private static final BlockPos ENCHANT = new BlockPos(-5, -60, 8);
    private static final BlockPos ANVIL = new BlockPos(8, -60, 5);
    private static final List<String> REPORT = new ArrayList<>();

    /**
     * Keyed by round tag such as "survival scene"; insertion order is kept so the closing
     * comparison reads in the order rounds ran.
     */
    private static final Map<String, String> ANVIL_RESULTS = new LinkedHashMap<>();
    private static double devSpineY;

    private static boolean hasThorns(ItemStack s) {
        Enchantment thorns = Enchantments.f_44972_;
        return EnchantmentHelper.m_44843_(thorns, s) > 0;
    }

    /**
     * One anvil round takes five timed steps: set up, use the anvil, move sword and book in, read
     * the result, then close and wait.
     */
    private static void anvilRound(boolean creative, boolean scene) {
        String tag = (creative ? "creative" : "survival") + (scene ? " scene" : " window");
        step(4, () -> {
            Settings.set(Settings.SCENES.get(StationKind.ANVIL), scene);
            server(p -> {
                p.m_143403_(creative ? GameType.CREATIVE : GameType.SURVIVAL);
                // Thirty levels, so cost alone never blocks the Thorns book from applying.
                p.m_9174_(30);
                // Clears any sword or book left over from a previous round, so each round starts
                // with exactly one of each.
                p.m_150109_().m_36022_(s -> s.m_150930_(Items.f_42383_) || s.m_150930_(Items.f_42690_),
                        -1, p.f_36095_.m_39730_());
                Enchantment thorns = Enchantments.f_44972_;
                p.m_150109_().m_36054_(new ItemStack(Items.f_42383_));
                p.m_150109_().m_36054_(EnchantedBookItem.m_41161_(
                        new EnchantmentInstance(thorns, 3)));
                p.m_8999_(p.m_284548_(), ANVIL.m_123341_() + 0.5, -60, ANVIL.m_123343_() + 3.4, 180, 20);
            });
        });
        step(20, () -> {
            Minecraft mc = Minecraft.m_91087_();
            mc.f_91072_.m_233732_(mc.f_91074_, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.m_82528_(ANVIL).m_82520_(0.5, 1, 0.5),
                            Direction.UP, ANVIL, false));
        });
        // A scene needs far longer to settle than a plain window before the menu can be clicked.
        step(scene ? 80 : 20, () -> {
            Minecraft mc = Minecraft.m_91087_();
            // In scene mode the open check is the scene's phase, not a vanilla anvil screen,
            // because the scene stands in for the window.
            boolean open = mc.f_91074_.f_36096_ instanceof AnvilMenu
                    && (scene ? Scene.phase == Scene.Phase.ACTIVE : mc.f_91080_ instanceof AnvilScreen);
            check(tag + ": the anvil is open", open, "phase=" + Scene.phase + " screen=" + mc.f_91080_);
            AbstractContainerMenu menu = mc.f_91074_.f_36096_;
            for (Item item : List.of(Items.f_42383_, Items.f_42690_)) {
                for (int i = 0; i < menu.f_38839_.size(); i++)
                    if (menu.f_38839_.get(i).f_40218_ == mc.f_91074_.m_150109_()
                            && menu.f_38839_.get(i).m_7993_().m_150930_(item)) {
                        mc.f_91072_.m_171799_(menu.f_38840_, i, 0, ClickType.QUICK_MOVE, mc.f_91074_);
                        // Only the first matching stack is moved for each item.
                        break;
                    }
            }
        });
        step(12, () -> {
            Minecraft mc = Minecraft.m_91087_();
            // The client's result slot is copied now, before the server runs, so both sides are
            // read at the same moment.
            ItemStack client = mc.f_91074_.f_36096_.m_38853_(2).m_7993_().m_41777_();
            server(p -> {
                ItemStack result = p.f_36096_ instanceof AnvilMenu menu ? menu.m_38853_(2).m_7993_() : ItemStack.f_41583_;
                // A cost of -1 marks that the server had no anvil menu open.
                int cost = p.f_36096_ instanceof AnvilMenu menu ? menu.m_39028_() : -1;
                String line = (result.m_41619_() ? "no result" : describe(result) + (hasThorns(result) ? " with Thorns" : " without Thorns"))
                        + ", cost " + cost;
                // The same tag in a later round replaces the earlier entry.
                ANVIL_RESULTS.put(tag, line);
                REPORT.add("anvil " + tag + ": server " + line + "; client shows "
                        + (client.m_41619_() ? "nothing" : describe(client) + (hasThorns(client) ? " with Thorns" : ""))
                        + "; mods " + loadedEnchantMods());
            });
            shot("av_" + (creative ? "creative" : "survival") + "_" + (scene ? "scene" : "window"));
        });
        step(4, () -> {
            if (scene) Scene.leave();
            else if (Minecraft.m_91087_().f_91080_ != null) Minecraft.m_91087_().f_91080_.m_7379_();
        });
        // Scene mode waits longer so the leave animation ends before the next round teleports the
        // player.
        step(scene ? 50 : 10, () -> {});
    }

    private static String loadedEnchantMods() {
        List<String> found = new ArrayList<>();
        for (String id : List.of("penchant", "apotheosis", "apothic_enchanting", "enchdesc", "easymagic",
                "enchantmentlevelcapindicator"))
            if (ModList.get().isLoaded(id)) found.add(id);
        return found.isEmpty() ? "none" : String.join(",", found);
    }

    private static void anvilRulesAct() {
        // Survival runs before creative; both rounds per mode must finish before the comparison
        // step reads ANVIL_RESULTS.
        for (boolean creative : new boolean[]{false, true}) {
            anvilRound(creative, true);
            anvilRound(creative, false);
        }
        step(4, () -> {
            for (String mode : List.of("survival", "creative")) {
                String inScene = ANVIL_RESULTS.get(mode + " scene");
                String inWindow = ANVIL_RESULTS.get(mode + " window");
                check("anvil, " + mode + ": the scene gives what the plain window gives",
                        inScene != null && inScene.equals(inWindow), "scene=" + inScene + " | window=" + inWindow);
            }
            // Scenes are turned back on and survival restored so later acts start from the default
            // state.
            Settings.set(Settings.SCENES.get(StationKind.ANVIL), true);
            server(p -> p.m_143403_(GameType.SURVIVAL));
        });
        step(4, () -> finish(Minecraft.m_91087_()));
    }

    private static boolean penchantWindow() {
        Screen screen = Minecraft.m_91087_().f_91080_;
        // Penchant is detected by its screen's package name, because its classes are not
        // referenced directly.
        return screen != null && screen.getClass().getName().startsWith("archives.tater.penchant");
    }

    private static void penchantAct() {
        boolean penchant = ModList.get().isLoaded("penchant");
        step(2, () -> server(p -> {
            p.m_150109_().m_36054_(new ItemStack(Items.f_42383_));
            p.m_8999_(p.m_284548_(), -4.5, -60, 11.6, 180, 20);
        }));
        step(30, () -> {
            Minecraft mc = Minecraft.m_91087_();
            mc.f_91072_.m_233732_(mc.f_91074_, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.m_82528_(ENCHANT).m_82520_(0.5, 0.75, 0.6),
                            Direction.UP, ENCHANT, false));
        });
        // Without Penchant the act only confirms the vanilla enchanting scene plays, then ends
        // early.
        if (!penchant) {
            step(60, () -> check("without Penchant the enchanting scene plays",
                    Scene.phase != Scene.Phase.NONE && Scene.station != null && Scene.station.kind() == StationKind.ENCHANTING,
                    "phase=" + Scene.phase));
            step(4, Scene::leave);
            step(40, () -> finish(Minecraft.m_91087_()));
            return;
        }
        step(30, () -> {
            Minecraft mc = Minecraft.m_91087_();
            check("Penchant's own window opens at the enchanting table", penchantWindow(),
                    "screen=" + mc.f_91080_);
            // With Penchant installed the scene must stay out of the way and leave no session
            // behind.
            check("the scene stepped aside for it", Scene.phase == Scene.Phase.NONE, "phase=" + Scene.phase);
            server(p -> {
                check("no session is left on the server", Sessions.get(p) == null, "session");
                check("the server keeps Penchant's menu open",
                        p.f_36096_.getClass().getName().startsWith("archives.tater.penchant"),
                        "menu=" + p.f_36096_.getClass().getSimpleName());
            });
            shot("pn1_penchant_window");
        });
        step(4, () -> {
            Minecraft mc = Minecraft.m_91087_();
            AbstractContainerMenu menu = mc.f_91074_.f_36096_;
            for (int i = 0; i < menu.f_38839_.size(); i++)
                if (menu.f_38839_.get(i).f_40218_ == mc.f_91074_.m_150109_()
                        && menu.f_38839_.get(i).m_7993_().m_150930_(Items.f_42383_)) {
                    mc.f_91072_.m_171799_(menu.f_38840_, i, 0, ClickType.QUICK_MOVE, mc.f_91074_);
                    break;
                }
        });
        step(20, () -> {
            Minecraft mc = Minecraft.m_91087_();
            AbstractContainerMenu menu = mc.f_91074_.f_36096_;
            boolean placed = false;
            for (Slot slot : menu.f_38839_)
                placed |= slot.f_40218_ != mc.f_91074_.m_150109_() && slot.m_7993_().m_150930_(Items.f_42383_);
            check("the sword went into Penchant's table and its window lives on", placed && penchantWindow(),
                    "screen=" + mc.f_91080_);
            shot("pn2_sword_in");
            mc.f_91080_.m_7379_();
        });
        step(10, () -> {
            Minecraft mc = Minecraft.m_91087_();
            check("closing gives the sword back",
                    mc.f_91080_ == null && mc.f_91074_.f_36096_ == mc.f_91074_.f_36095_
                            && mc.f_91074_.m_150109_().m_18947_(Items.f_42383_) == 1,
                    "screen=" + mc.f_91080_);
            server(p -> check("the server closed it too", p.f_36096_ == p.f_36095_ && Sessions.get(p) == null, "menu"));
        });
        step(10, () -> {
            Minecraft mc = Minecraft.m_91087_();
            mc.f_91072_.m_233732_(mc.f_91074_, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.m_82528_(ENCHANT).m_82520_(0.5, 0.75, 0.6),
                            Direction.UP, ENCHANT, false));
            // This is checked in the same tick as the use, so it only proves the scene did not
            // start at once.
            check("used again, no scene starts", Scene.phase == Scene.Phase.NONE, "phase=" + Scene.phase);
        });
        step(20, () -> {
            check("Penchant's window opens again", penchantWindow(), "screen=" + Minecraft.m_91087_().f_91080_);
            // The window is closed only if it opened, so a failed check does not throw here.
            if (penchantWindow()) Minecraft.m_91087_().f_91080_.m_7379_();
        });
        step(10, () -> server(p -> check("nothing left open", p.f_36096_ == p.f_36095_ && Sessions.get(p) == null, "menu")));
        step(4, () -> finish(Minecraft.m_91087_()));
    }

    private static FieldGuide guide() {
        // Null when the current screen is not a SceneScreen; callers dereference it without
        // checking.
        return Minecraft.m_91087_().f_91080_ instanceof SceneScreen s ? s.guide : null;
    }

    private static void typeText(String text) {
        // Characters are sent one by one to the open screen with no modifiers, as if typed.
        for (char c : text.toCharArray()) Minecraft.m_91087_().f_91080_.m_5534_(c, 0);
    }

    private static boolean viewerOpen() {
        Screen screen = Minecraft.m_91087_().f_91080_;
        // A scene screen is excluded even when it sits in a JEI package.
        return screen != null && !(screen instanceof SceneScreen) && screen.getClass().getName().startsWith("mezz.jei");
    }

    private static void guideFind(String query, Item item) {
        step(3, () -> {
            double[] at = guide().searchPoint();
            pointGui(at[0], at[1]);
            screenClick(0);
        });
        step(3, () -> {
            double[] at = guide().searchPoint();
            pointGui(at[0], at[1]);
            // clear the search field with backspace before typing
            for (int i = 0; i < 24; i++) Minecraft.m_91087_().f_91080_.m_7933_(259, 0, 0);
            typeText(query);
        });
        step(6, () -> {
            int index = guide().indexOf(item);
            // The entry must also be within the first 24 results.
            check("guide finds " + query, index >= 0 && index < 24, "index=" + index + " items=" + guide().itemCount());
            if (index >= 0) {
                double[] at = guide().entryPoint(index);
                pointGui(at[0], at[1]);
            }
        });
        step(3, () -> screenClick(0));
    }

    private static void guideButton(String key) {
        double[] at = guide().buttonPoint(key);
        // A null point means the button was not drawn, so the click is skipped.
        check("guide button " + key, at != null, "drawn");
        if (at != null) {
            pointGui(at[0], at[1]);
            screenClick(0);
        }
    }

}
