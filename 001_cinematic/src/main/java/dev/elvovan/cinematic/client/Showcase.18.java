package dev.elvovan.cinematic.client;

import com.mojang.authlib.GameProfile;
import dev.elvovan.cinematic.net.MenuDisplayPayload;
import dev.elvovan.cinematic.net.MenuFxPayload;
import dev.elvovan.cinematic.station.StationKind;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.locale.Language;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class Showcase {
    /**
     * Read once at class load from a JVM system property; when true, the quick, watch and later
     * acts are skipped and the run finishes right after the jukebox acts.
     */
    private static final boolean EDITOR_BATCH = Boolean.getBoolean("cinematic.showcase.editorBatch");
    private static final BlockPos TABLE = new BlockPos(0, -60, 2);
    private static final BlockPos FURNACE = TABLE.m_122024_();
    private static final BlockPos ANVIL = new BlockPos(8, -60, 5);
    private static final BlockPos GRINDSTONE = new BlockPos(10, -60, 5);
    private static final BlockPos STONECUTTER = new BlockPos(14, -60, 5);
    private static final BlockPos SHELF = new BlockPos(3, -60, 21);
    private static final BlockPos JUKEBOX = new BlockPos(19, -60, 17);

    private static final List<String> REPORT = new ArrayList<>();
    private static int introShot;
    private static int moveShot;
    /** Which scenario is running. */
    private static String act = "0";

    /**
     * Opens in developer mode so the jukebox scene waits for editing instead of inserting the
     * record on its own; the developer flag is captured first so the last jukebox step can put it
     * back.
     */
    private static void jukeboxAct() {
        if (stopHere("j")) return;
        boolean developer = Settings.developerMode();
        step(35, () -> {
            act = "jx";
            closeWindow();
            Settings.set(Settings.DEVELOPER_MODE, true);
            hold(8, new ItemStack(Items.f_42701_));
            standLooking(new Vec3(JUKEBOX.m_123341_() - 1.6, -60, JUKEBOX.m_123343_() + 0.5), Vec3.m_82512_(JUKEBOX));
        });
        step(20, () -> useAt(JUKEBOX, new Vec3(0.5, 1.0, 0.5), Direction.UP));
        step(75, () -> {
            check("jukebox waits for editing", Scene.phase == Scene.Phase.ACTIVE
                && Scene.station.kind() == StationKind.JUKEBOX && !Scene.station.busy(), "no automatic insertion in developer mode");
            // Runs the spatial editor script while the jukebox scene is waiting; the returned
            // Runnable restores the layout and is only run at the end of the jukebox operations,
            // after the scene-off checks.
            var restoreLayout = spatialEditorScript();
            step(2, Scene::leave);
            // Developer mode is turned off only after leaving the scene, so the next use of the
            // jukebox goes the automatic way.
            step(45, () -> Settings.set(Settings.DEVELOPER_MODE, false));
            // Queues the next steps from inside this step, so they run after the steps just queued
            // above it.
            jukeboxOperations(developer, restoreLayout);
        });
    }

    private static void jukeboxOperations(boolean developer, Runnable restoreLayout) {
        step(40, () -> {
            act = "j";
            closeWindow();
            server(p -> {
                // The record is put in slot 8 and slot 8 is selected on the server, on the local
                // player and through the carried-item packet, so both sides hold the record when
                // the jukebox is used.
                p.m_150109_().m_6836_(8, new ItemStack(Items.f_42701_));
                p.m_150109_().f_35977_ = 8;
            });
            Minecraft.m_91087_().f_91074_.m_150109_().f_35977_ = 8;
            Minecraft.m_91087_().m_91403_().m_104955_(new ServerboundSetCarriedItemPacket(8));
            standLooking(new Vec3(JUKEBOX.m_123341_() - 1.6, -60, JUKEBOX.m_123343_() + 0.5), Vec3.m_82512_(JUKEBOX));
        });
        step(30, () -> shot("j0_before"));
        // The shot counters are reset before each use so the numbered shots of this act start
        // again from zero.
        step(4, () -> { introShot = 0; moveShot = 0; useAt(JUKEBOX, new Vec3(0.5, 1.0, 0.5), Direction.UP); });
        step(110, () -> {
            check("jukebox: a short scene, over by itself", Scene.phase == Scene.Phase.NONE, "phase=" + Scene.phase);
            // Slot 8 being empty is what shows the record was taken from the hand rather than
            // copied into the jukebox.
            server(p -> check("jukebox: the record went in and plays",
                p.m_284548_().m_8055_(JUKEBOX).m_61143_(JukeboxBlock.f_54254_)
                    && p.m_150109_().m_8020_(8).m_41619_(), "slot 8=" + describe(p.m_150109_().m_8020_(8))));
        });
        step(30, () -> { act = "j2"; introShot = 0; moveShot = 0; useAt(JUKEBOX, new Vec3(0.5, 1.0, 0.5), Direction.UP); });
        step(110, () -> server(p -> {
            boolean back = false;
            // The record may come back into any inventory slot, so every slot is scanned instead
            // of slot 8 alone.
            for (ItemStack s : p.m_150109_().f_35974_) back |= s.m_150930_(Items.f_42701_);
            check("jukebox: the record taken out into the inventory",
                !p.m_284548_().m_8055_(JUKEBOX).m_61143_(JukeboxBlock.f_54254_) && back, "back=" + back);
        }));
        step(20, () -> {
            act = "j3";
            Settings.set(Settings.SCENES.get(StationKind.JUKEBOX), false);
            // Moves the first record found back into slot 8 so the scene-off use again has it in
            // hand; the loop stops at the first match.
            server(p -> { for (int i = 0; i < p.m_150109_().f_35974_.size(); i++)
                if (p.m_150109_().f_35974_.get(i).m_150930_(Items.f_42701_)) {
                    p.m_150109_().m_6836_(8, p.m_150109_().m_8016_(i)); break; } });
        });
        step(10, () -> useAt(JUKEBOX, new Vec3(0.5, 1.0, 0.5), Direction.UP));
        step(20, () -> {
            check("jukebox, scene off: no scene", Scene.phase == Scene.Phase.NONE, "phase=" + Scene.phase);
            server(p -> check("jukebox, scene off: the record went in the vanilla way",
                p.m_284548_().m_8055_(JUKEBOX).m_61143_(JukeboxBlock.f_54254_), ""));
        });
        step(10, () -> useAt(JUKEBOX, new Vec3(0.5, 1.0, 0.5), Direction.UP));
        step(20, () -> {
            server(p -> check("jukebox, scene off: the record pops out the vanilla way",
                !p.m_284548_().m_8055_(JUKEBOX).m_61143_(JukeboxBlock.f_54254_), ""));
            Settings.set(Settings.SCENES.get(StationKind.JUKEBOX), true);
            // Puts the jukebox scene, the editor layout and developer mode back as they were
            // before the act, in that order.
            restoreLayout.run();
            Settings.set(Settings.DEVELOPER_MODE, developer);
        });
        quickAct();
    }

    private static void quickAct() {
        if (EDITOR_BATCH) {
            step(5, () -> finish(Minecraft.m_91087_()));
            return;
        }
        if (stopHere("q")) return;
        var atTable = new Vec3(0.5, -60, 3.36);
        // A 12 s quick-return window for the first checks.
        step(40, () -> { act = "q"; closeWindow();
            // A 12-unit quick-return window; the later "past the window" case lowers it to 5 and
            // waits longer than that before using the table again.
            Settings.set(Settings.QUICK_WINDOW, 12);
            standLooking(atTable, Vec3.m_82512_(TABLE)); });
        step(10, () -> useAt(TABLE, new Vec3(0.5, 1.0, 0.8), Direction.UP));
        // The first time in goes the usual way.
        step(70, () -> check("quick return: the first time, the usual way in",
            Scene.phase == Scene.Phase.ACTIVE && !Scene.quick, "quick=" + Scene.quick));
        step(2, Scene::leave);
        step(30, () -> { act = "q2"; introShot = 0; useAt(TABLE, new Vec3(0.5, 1.0, 0.8), Direction.UP); });
        // 34 ticks is about 1.7 s, the bound behind "within a second and a bit" for the quick way
        // in.
        step(34, () -> {
            check("quick return: back at the same table, at work within a second and a bit",
                Scene.quick && Scene.phase == Scene.Phase.ACTIVE, "quick=" + Scene.quick + " phase=" + Scene.phase);
            shot("q3_quick_back");
        });
        step(2, Scene::leave);
        // A different station must not count as a quick return even inside the window, so the
        // phase is still INTRO.
        step(30, () -> { act = "q4"; introShot = 0; useAt(FURNACE, new Vec3(0.5, 0.6, 1.0), Direction.SOUTH); });
        step(20, () -> check("quick return: another station, the usual way in",
            !Scene.quick && Scene.phase == Scene.Phase.INTRO, "quick=" + Scene.quick + " phase=" + Scene.phase));
        step(80, Scene::leave);
        // Past the window, then with quick return turned off.
        step(30, () -> { Settings.set(Settings.QUICK_WINDOW, 5); standLooking(atTable, Vec3.m_82512_(TABLE)); });
        step(10, () -> useAt(TABLE, new Vec3(0.5, 1.0, 0.8), Direction.UP));
        step(70, Scene::leave);
        // A wait of 130 ticks, about 6.5 s, goes past the 5-unit window set just above.
        step(130, () -> useAt(TABLE, new Vec3(0.5, 1.0, 0.8), Direction.UP));
        step(20, () -> check("quick return: past the window, the usual way in",
            !Scene.quick && Scene.phase == Scene.Phase.INTRO, "quick=" + Scene.quick + " phase=" + Scene.phase));
        step(70, Scene::leave);
        step(30, () -> {
            // The window is set back to 12 so that only the QUICK_RETURN switch can explain a
            // usual way in here.
            Settings.set(Settings.QUICK_WINDOW, 12);
            Settings.set(Settings.QUICK_RETURN, false);
            useAt(TABLE, new Vec3(0.5, 1.0, 0.8), Direction.UP);
        });
        step(20, () -> check("quick return turned off: the usual way in",
            !Scene.quick && Scene.phase == Scene.Phase.INTRO, "quick=" + Scene.quick + " phase=" + Scene.phase));
        // Quick return is turned back on before the next act so later acts see the default again.
        step(70, () -> { Settings.set(Settings.QUICK_RETURN, true); Scene.leave(); });
        watchAct();
    }

    /** Another player, watched while working at the stations. */
    private static RemotePlayer smith;

    /** Places the stand-in at a station and records the station it is at. */
    private static void smithAt(Vec3 feet, float yaw, StationKind kind, BlockPos station, boolean sitting) {
        smith.m_7678_(feet.f_82479_, feet.f_82480_, feet.f_82481_, yaw, 30);
        smith.m_5616_(yaw);
        smith.f_20883_ = yaw;
        smith.f_20884_ = yaw;
        smith.f_20886_ = yaw;
        smith.m_20260_(sitting);
        smith.m_20124_(sitting ? Pose.CROUCHING : Pose.STANDING);
        ClientPayloads.AT_STATION.put(424242, new ClientPayloads.AtStation(kind, station));
    }

    /** Feeds the client the display and move cue the server would send for the stand-in's move. */
    private static void smithMoves(BlockPos station, StationKind kind, Direction facing,
                                   List<ItemStack> grid, ItemStack outcome, boolean pile) {
        ClientPayloads.menuDisplay(new MenuDisplayPayload(station, kind, facing.m_122416_(), grid));
        // A pile flag of true is sent as 1 and false as 0.
        ClientPayloads.menuFx(new MenuFxPayload(station, kind, 424242, MenuFxPayload.Cue.MOVE,
            pile ? 1 : 0, grid, outcome));
    }

    /** A bookshelf cue for the stand-in, through the real menuFx path. */
    private static void smithShelf(MenuFxPayload.Cue cue, int number, ItemStack book) {
        ClientPayloads.menuFx(new MenuFxPayload(SHELF, StationKind.CHISELED_BOOKSHELF, 424242,
            cue, number, List.of(), book));
    }

    /** The stand-in works the anvil, grindstone, stonecutter and shelf while the player watches. */
    private static void watchAct() {
        if (stopHere("w")) return;
        step(40, () -> {
            act = "w";
            closeWindow();
            var mc = Minecraft.m_91087_();
            smith = new RemotePlayer(mc.f_91073_,
                new GameProfile(UUID.nameUUIDFromBytes(new byte[]{7}), "Smith"));
            smith.m_20234_(424242);
            // The entity must have id 424242 before it is added, because every cue and check in
            // this act looks it up by that id.
            mc.f_91073_.m_104630_(424242, smith);
            smithAt(new Vec3(ANVIL.m_123341_() + 0.5, -60, ANVIL.m_123343_() + 0.5 + 0.86), 180, StationKind.ANVIL, ANVIL, false);
            standLooking(new Vec3(ANVIL.m_123341_() + 3.1, -60, ANVIL.m_123343_() + 1.7), new Vec3(ANVIL.m_123341_() + 0.5, -59, ANVIL.m_123343_() + 1.0));
        });
        step(20, () -> shot("w0_smith"));
        // Anvil.
        step(2, () -> {
            var out = new ItemStack(Items.f_42385_);
            out.m_41663_(Enchantments.f_44984_, 3);
            smithMoves(ANVIL, StationKind.ANVIL, Direction.SOUTH, List.of(
                new ItemStack(Items.f_42385_), EnchantedBookItem.m_41161_(new EnchantmentInstance(
                    Enchantments.f_44984_, 3))), out, false);
        });
        // The check runs one tick after the move cue, so the time since the move must still be
        // under 0.3 s and the anvil result must carry the enchantment.
        step(1, () -> check("watching: onlookers are told the smith began forging",
            ClientMenus.sinceMove(424242) < 0.3
                && ClientMenus.BLOCKS.get(ANVIL) != null
                && ClientMenus.BLOCKS.get(ANVIL).moveResult.m_41793_(),
            "since=" + ClientMenus.sinceMove(424242)));
        moveShots("w1_anvil", 0.2, 0.45, 0.6, 0.66, 0.7, 0.8, 1.02, 1.3, 1.5, 1.75, 2.05);
        // The hammer count must be back to zero once the anvil shots are over.
        step(2, () -> check("watching: the hammer is put away after forging",
            PropLayer.hammer(smith) == 0, "shown=" + PropLayer.hammer(smith)));
        // Grindstone.
        step(20, () -> {
            smithAt(new Vec3(GRINDSTONE.m_123341_() + 0.5, -60, GRINDSTONE.m_123343_() + 0.5 + 0.90), 180, StationKind.GRINDSTONE, GRINDSTONE, false);
            standLooking(new Vec3(GRINDSTONE.m_123341_() + 3.0, -60, GRINDSTONE.m_123343_() + 2.0), new Vec3(GRINDSTONE.m_123341_() + 0.5, -59.2, GRINDSTONE.m_123343_() + 1.0));
        });
        step(16, () -> {
            var out = new ItemStack(Items.f_42430_);
            out.m_41663_(Enchantments.f_44977_, 3);
            // The grindstone grid holds the enchanted sword and an empty second slot, and the
            // plain sword is the result.
            smithMoves(GRINDSTONE, StationKind.GRINDSTONE, Direction.SOUTH, List.of(out, ItemStack.f_41583_),
                new ItemStack(Items.f_42430_), false);
        });
        moveShots("w2_grind", 0.2, 0.45, 0.7, 1.0, 1.3, 1.55, 1.9, 2.2);
        // Stonecutter.
        step(20, () -> {
            smithAt(new Vec3(STONECUTTER.m_123341_() + 0.5, -60, STONECUTTER.m_123343_() + 0.5 + 0.95), 180, StationKind.STONECUTTER, STONECUTTER, false);
            standLooking(new Vec3(STONECUTTER.m_123341_() - 2.3, -60, STONECUTTER.m_123343_() + 2.1), new Vec3(STONECUTTER.m_123341_() + 0.5, -59.3, STONECUTTER.m_123343_() + 1.0));
        });
        step(16, () -> smithMoves(STONECUTTER, StationKind.STONECUTTER, Direction.SOUTH,
            List.of(new ItemStack(Items.f_41905_, 24)), new ItemStack(Items.f_42018_), false));
        moveShots("w3_cut", 0.15, 0.3, 0.45, 0.6, 0.8, 1.0);
        // Shelf: pull a book, read one, put it back.
        step(20, () -> {
            smithAt(new Vec3(SHELF.m_123341_() + 0.5, -60, SHELF.m_123343_() + 0.5 + 1.77), 180, StationKind.CHISELED_BOOKSHELF, SHELF, true);
            standLooking(new Vec3(SHELF.m_123341_() + 2.4, -60, SHELF.m_123343_() + 1.4), new Vec3(SHELF.m_123341_() + 0.3, -59.4, SHELF.m_123343_() + 1.9));
        });
        step(16, () -> smithShelf(MenuFxPayload.Cue.PULL, 5, new ItemStack(Items.f_42690_)));
        moveShots("w4_pull", 0.1, 0.3, 0.5, 0.75);
        step(30, () -> smithShelf(MenuFxPayload.Cue.READ, 1, new ItemStack(Items.f_42614_)));
        moveShots("w5_read", 0.25, 0.6, 0.9, 1.3, 2.0);
        // Reading must be true after READ and false again after READ_END; the check below covers
        // the second half.
        step(2, () -> check("watching: the stand-in reads a book off the shelf",
            ShelfBooks.reading(424242), ""));
        step(2, () -> smithShelf(MenuFxPayload.Cue.READ_END, 1, new ItemStack(Items.f_42614_)));
        moveShots("w6_back", 0.2, 0.5, 0.85, 1.2);
        step(10, () -> {
            check("watching: the book is back on the shelf", !ShelfBooks.reading(424242), "");
            // The station entry is removed before the entity is discarded, so no station record is
            // left for an id without an entity.
            ClientPayloads.AT_STATION.remove(Integer.valueOf(424242));
            Minecraft.m_91087_().f_91073_.m_171642_(424242, Entity.RemovalReason.DISCARDED);
        });
        step(30, Showcase::thirdPersonShots);
    }

    /** Uses the station block through the real interaction path. */
    private static void useAt(BlockPos pos, Vec3 point, Direction side) {
        var mc = Minecraft.m_91087_();
        // Goes through the game-mode use path, not a direct block call, so the same hooks a real
        // click reaches are exercised.
        mc.f_91072_.m_233732_(mc.f_91074_, InteractionHand.MAIN_HAND,
            new BlockHitResult(
                Vec3.m_82528_(pos).m_82549_(point), side, pos, false));
    }

    private static void paceCase(String name, Vec3 feet, BlockPos station, boolean crafting) {
        step(2, () -> { act = name; standLooking(feet, Vec3.m_82512_(station)); });
        step(10, () -> useAt(station, new Vec3(0.5, 1.0, 0.7), Direction.UP));
        step(18, () -> {
            // At 10 + 18 ticks, about 0.9 s after the use is queued, a crafting station should
            // already be ACTIVE, while another should still be in INTRO.
            check(name + ": " + (crafting ? "already working" : "still leaning in") + " after 0.9 s",
                crafting ? Scene.phase == Scene.Phase.ACTIVE : Scene.phase == Scene.Phase.INTRO, "phase=" + Scene.phase + " why=" + Scene.refused);
            shot(name);
        });
        // Only an ACTIVE scene is left; an INTRO scene is left to run on during the empty 36-tick
        // step that follows.
        step(30, () -> { if (Scene.phase == Scene.Phase.ACTIVE) Scene.leave(); });
        step(36, () -> {});
    }

    /** Click a button on the current screen by its label. */
    private static void clickWidget(String label) {
        var mc = Minecraft.m_91087_();
        // With no screen open there is nothing to click, and nothing is recorded in the report.
        if (mc.f_91080_ == null) return;
        for (GuiEventListener child : mc.f_91080_.m_6702_()) {
            if (child instanceof AbstractWidget w
                    && w.m_6035_().getString().equals(label)) {
                // Clicks the centre of the widget, sending a press and then a release with the
                // left button, as a real click would.
                double x = w.m_252754_() + w.m_5711_() / 2.0, y = w.m_252907_() + w.m_93694_() / 2.0;
                mc.f_91080_.m_6375_(x, y, 0);
                mc.f_91080_.m_6348_(x, y, 0);
                return;
            }
        }
        // A missing label goes into the report instead of throwing, so the run carries on.
        REPORT.add("no widget \"" + label + "\" on " + mc.f_91080_.getClass().getSimpleName());
    }

    private static void noticeCase(int j, String name, BlockPos pos, Vec3 feetRel, Vec3 point, Direction face, String key) {
        var feet = Vec3.m_82528_(heightSpot(j)).m_82549_(feetRel);
        step(2, () -> { act = name; closeWindow(); standLooking(feet, Vec3.m_82512_(pos)); });
        step(18, () -> {
            // The refusal reason is cleared before the use so the failure text below shows only
            // this attempt's reason.
            Scene.refused = "";
            var mc = Minecraft.m_91087_();
            mc.f_91072_.m_233732_(mc.f_91074_, InteractionHand.MAIN_HAND,
                new BlockHitResult(
                    Vec3.m_82528_(pos).m_82549_(point), face, pos, false));
        });
        step(12, () -> {
            var mc = Minecraft.m_91087_();
            // Only the translated text before the first %s is compared, since the notice fills in
            // values after it.
            String head = Language.m_128107_().m_6834_("cinematic.notice." + key).split("%s")[0];
            String got = ReachNotice.text();
            check(name + ": a notice instead of a window",
                mc.f_91080_ == null && !Scene.active() && got != null && got.contains(head),
                "screen=" + (mc.f_91080_ == null ? "-" : mc.f_91080_.getClass().getSimpleName()) + " notice=" + got + " why=" + Scene.refused);
            shot(name);
        });
    }

}
