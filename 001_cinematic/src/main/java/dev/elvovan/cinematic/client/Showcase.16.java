package dev.elvovan.cinematic.client;
import dev.elvovan.cinematic.station.Sessions;
import dev.elvovan.cinematic.station.StationKind;
import java.util.Arrays;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;

public final class Showcase {

    /**
     * Read once, from the JVM system property cinematic.showcase.editorBatch, when the class
     * loads. Setting it later in the run has no effect.
     */
    private static final boolean EDITOR_BATCH = Boolean.getBoolean("cinematic.showcase.editorBatch");

    private static final BlockPos TABLE     = new BlockPos(0, -60, 2);
    /**
     * FURNACE is derived from TABLE, so moving TABLE moves the furnace with it. The pick point in
     * transitionAct depends on the two staying side by side.
     */
    private static final BlockPos FURNACE   = TABLE.m_122024_();
    private static final BlockPos LOOM      = new BlockPos(8, -60, 11);

    /**
     * The cartography table sits 2 along x from LOOM. The walk check at line 415 expects the
     * player to end more than 1.2 past LOOM's x.
     */
    private static final BlockPos CARTOGRAPHY = new BlockPos(10, -60, 11);

    private static int introShot = 0;

    /** Which act is running. */
    private static String act = "0";

    private static void heightAct() {
        // In editor batch mode the height, options and transition acts are all skipped. Only the
        // developer options script and the jukebox act run.
        if (EDITOR_BATCH) {
            developerOptionsScript();
            jukeboxAct();
            return;
        }
        // stopHere("h") ends the chain here. optionsAct is then never queued, and neither are the
        // acts after it.
        if (stopHere("h")) return;
        BlockPos b;

        b = heightSpot(0);
        heightCase(0, "h0_table_on_pillar", b.m_7494_(),
            new Vec3(0.5, 0, 2.2), new Vec3(0.5, 0.5, 1), Direction.SOUTH, false, null);

        b = heightSpot(1);
        heightCase(1, "h1_furnace_on_block", b.m_7494_(),
            new Vec3(0.5, 0, 2.4), new Vec3(0.5, 0.5, 1), Direction.SOUTH, true,
            () -> check("furnace on a block: the camera stays with the head, the player stands up",
                cameraOverEyes() <= 0.17 && !Minecraft.m_91087_().f_91074_.m_6047_(),
                String.format("over eyes=%.2f", cameraOverEyes())));

        b = heightSpot(2);
        heightCase(2, "h2_furnace_two_up", b.m_6630_(2),
            new Vec3(0.5, 0, 2.0), new Vec3(0.5, 0.5, 1), Direction.SOUTH, false, null);

        b = heightSpot(3);
        heightCase(3, "h3_table_below_floor", b,
            new Vec3(0.5, 1, 2.4), new Vec3(0.5, 1, 0.7), Direction.UP, true,
            () -> check("table below the floor: the player crouches to it",
                Minecraft.m_91087_().f_91074_.m_6047_() && cameraOverEyes() >= -0.97,
                String.format("over eyes=%.2f", cameraOverEyes())));

        b = heightSpot(4);
        heightCase(4, "h4_table_flush", b.m_7495_(),
            new Vec3(0.5, 0, 2.2), new Vec3(0.5, 1, 0.7), Direction.UP, true,
            () -> check("table flush with the ground: the player bends down to it",
                Minecraft.m_91087_().f_91074_.m_6047_(),
                ""));

        b = heightSpot(5);
        heightCase(5, "h5_table_in_a_hole", b.m_6625_(2),
            new Vec3(0.5, 0, 1.9), new Vec3(0.5, 1, 0.5), Direction.UP, false, null);

        b = heightSpot(6);
        heightCase(6, "h6_furnace_sunk_facing", b.m_7495_(),
            new Vec3(0.5, 0, 2.35), new Vec3(0.5, 0.5, 1), Direction.SOUTH, true,
            () -> check("sunk furnace facing the player: bending down to it",
                Scene.station instanceof FurnaceStation
                && Minecraft.m_91087_().f_91074_.m_6047_(),
                String.format("over eyes=%.2f", cameraOverEyes())));

        b = heightSpot(7);
        heightCase(7, "h7_furnace_sunk_away", b.m_7495_(),
            new Vec3(0.5, 0, 1.4), new Vec3(0.5, 1, 0.6), Direction.UP, true,
            () -> check("sunk furnace facing away: the player walks round to its front",
                Scene.station instanceof FurnaceStation
                && Minecraft.m_91087_().f_91074_.m_20189_() < heightSpot(7).m_123343_() - 0.4,
                String.format("z=%.2f", Minecraft.m_91087_().f_91074_.m_20189_())));

        b = heightSpot(8);
        heightCase(8, "h8_table_covered", b,
            new Vec3(0.5, 0, 2.2), new Vec3(0.5, 0.5, 1), Direction.SOUTH, false, null);

        b = heightSpot(9);
        heightCase(9, "h9_standing_on_table", b,
            new Vec3(0.5, 1, 0.5), new Vec3(0.5, 1, 0.5), Direction.UP, false, null);

        b = heightSpot(10);
        heightCase(10, "ha_lava_in_front", b,
            new Vec3(0.5, 0, 3.4), new Vec3(0.5, 0.5, 1), Direction.SOUTH, true,
            () -> check("lava before the furnace: the player goes round it and works from beside, crouching",
                Scene.station instanceof FurnaceStation
                && Math.abs(Scene.station.swing) > 1.0
                && Minecraft.m_91087_().f_91074_.m_6047_()
                && Math.abs(Minecraft.m_91087_().f_91074_.m_20185_() - (heightSpot(10).m_123341_() + 0.5)) > 0.75,
                String.format("swing=%.0f x=%.2f z=%.2f",
                    Scene.station == null ? 0.0 : Scene.station.swing,
                    Minecraft.m_91087_().f_91074_.m_20185_() - heightSpot(10).m_123341_(),
                    Minecraft.m_91087_().f_91074_.m_20189_() - heightSpot(10).m_123343_())));

        // Spot 23 is also reused below by the o6_no_way notice case, so both must keep the same
        // layout.
        heightCase(23, "hp_lava_all_round", heightSpot(23),
            new Vec3(0.5, 0, 4.6), new Vec3(0.5, 0.5, 1), Direction.SOUTH, false, null);

        // Three sunk stations on the far side of a pit.
        String[] names = {"hg_furnace_sunk_far", "hh_smoker_sunk_far", "hi_blast_furnace_sunk_far"};
        for (int k = 0; k < names.length; k++) {
            // Spots 16 to 18 hold the three sunk stations on the far side of the pit, one per
            // entry of names. Adding a name here also needs a matching spot.
            int spot = 16 + k;
            heightCase(spot, names[k], heightSpot(spot).m_7495_(),
                new Vec3(0.5, 0, 4.6), new Vec3(0.5, 1, 0.6), Direction.UP, true,
                () -> {
                    // The lambda reads names[spot - 16] rather than names[k], because k changes in
                    // the loop and cannot be captured; spot is a fresh local on each pass, so spot
                    // - 16 gives back the index (spot 17 gives 1, the smoker).
                    check(names[spot - 16] + ": walked to the edge of the pit and bends down",
                        Scene.station instanceof FurnaceStation
                        && Minecraft.m_91087_().f_91074_.m_6047_()
                        && Minecraft.m_91087_().f_91074_.m_20189_() < heightSpot(spot).m_123343_() + 2.3,
                        String.format("z=%.2f",
                            Minecraft.m_91087_().f_91074_.m_20189_() - heightSpot(spot).m_123343_()));
                    // The resting hands must stay near the camera while bending down.
                    Vec3 eye = CameraRig.last() == null
                        ? Vec3.f_82478_ : CameraRig.last().pos();
                    // The larger of the two hand distances is used, so one hand drifting into the
                    // pit fails the check even if the other stays close.
                    double arm = Math.max(
                        Hands.position(true).m_82554_(eye),
                        Hands.position(false).m_82554_(eye));
                    check(names[spot - 16] + ": the resting hands are not stretched down into the pit",
                        arm < 1.15,
                        String.format("hands from the camera=%.2f", arm));
                });
        }

        // Spots 19 to 23 come after 16 to 18 in order, and 12 to 15 and 11 run last. The order of
        // the calls, not the spot number, decides when each case runs.
        heightCase(19, "hj_furnace_below_floor_far", heightSpot(19),
            new Vec3(0.5, 1, 4.6), new Vec3(0.5, 0.5, 1), Direction.SOUTH, true,
            () -> check("furnace below the floor's edge: walked to the edge and bends down",
                Scene.station instanceof FurnaceStation
                && Minecraft.m_91087_().f_91074_.m_6047_(),
                String.format("z=%.2f", Minecraft.m_91087_().f_91074_.m_20189_() - heightSpot(19).m_123343_())));

        heightCase(20, "hk_furnace_behind_wall", heightSpot(20),
            new Vec3(0.5, 0, 4.5), new Vec3(0.5, 0.5, 1), Direction.SOUTH, true,
            () -> check("furnace behind a wall: the player went round it",
                Scene.station instanceof FurnaceStation
                && Math.abs(Minecraft.m_91087_().f_91074_.m_20189_() - heightSpot(20).m_123343_() - 1.42) < 0.2,
                String.format("z=%.2f", Minecraft.m_91087_().f_91074_.m_20189_() - heightSpot(20).m_123343_())));

        heightCase(21, "hm_furnace_buried", heightSpot(21).m_7495_(),
            new Vec3(0.5, 0, 3.0), new Vec3(0.5, 1, 0.5), Direction.UP, false, null);

        heightCase(22, "hn_furnace_facing_wall", heightSpot(22),
            new Vec3(0.5, 0, 1.6), new Vec3(0.5, 1, 0.5), Direction.UP, false, null);

        b = heightSpot(12);
        heightCase(12, "hc_furnace_front_against_floor", b,
            new Vec3(0.5, 1, 2.2), new Vec3(0.5, 1, 0.6), Direction.UP, false, null);

        b = heightSpot(13);
        heightCase(13, "hd_furnace_sunk_sideways", b.m_7495_(),
            new Vec3(0.9, 0, 1.6), new Vec3(0.5, 1, 0.5), Direction.UP, true,
            () -> check("sunk furnace facing sideways: the player walks round to its front",
                Scene.station instanceof FurnaceStation
                && Minecraft.m_91087_().f_91074_.m_20185_() > heightSpot(13).m_123341_() + 1.4,
                String.format("x=%.2f", Minecraft.m_91087_().f_91074_.m_20185_() - heightSpot(13).m_123341_())));

        b = heightSpot(14);
        heightCase(14, "he_brewing_below_floor", b,
            new Vec3(0.5, 1.0, 2.3), new Vec3(0.5, 0.5, 0.5),
            Direction.SOUTH, true,
            () -> check("brewing stand below the floor: bending down to it",
                Scene.station instanceof BrewingStation
                && Minecraft.m_91087_().f_91074_.m_6047_() && cameraOverEyes() >= -0.97,
                String.format("over eyes=%.2f", cameraOverEyes())));

        b = heightSpot(15);
        heightCase(15, "hf_lectern_carpet_in_front", b,
            new Vec3(0.5, 0x1 / 16f, 2.6), new Vec3(0.5, 0.9, 0.6),
            Direction.UP, true,
            () -> check("lectern with a carpet in front: reading it",
                Scene.station instanceof LecternStation,
                "station=" + Scene.station));

        // The ground under the player is removed while working.
        b = heightSpot(11);
        // This case passes false as its last argument. The step that follows checks the fall
        // itself, so it has to come straight after.
        heightCase(11, "hb_ground_gives_way", b,
            new Vec3(0.5, 0, 2.2), new Vec3(0.5, 1, 0.7), Direction.UP, true,
            () -> server(player -> {
                // Both blocks under the player are set to the Blocks.f_50016_ default state, on
                // the server side. This must happen while the player is working, so the phase
                // check below sees the player let go.
                BlockPos under = player.m_20183_().m_7495_();
                player.m_284548_().m_46597_(under, Blocks.f_50016_.m_49966_());
                player.m_284548_().m_46597_(under.m_7495_(), Blocks.f_50016_.m_49966_());
            }),
            false);

        // Waits 2 steps for the fall, then expects the phase to have left ACTIVE.
        step(2, () -> {
            check("falling lets the player go", Scene.phase != Scene.Phase.ACTIVE,
                "phase=" + Scene.phase);
            shot("hb_ground_gives_way_6_fallen");
        });

        optionsAct();
    }

    /** The options act: the settings screen and the runtime options. */
    private static void optionsAct() {
        if (stopHere("o")) return;

        // The screen is built through the mod's ConfigScreenHandler factory, the same path the
        // mods list uses. orElseThrow stops the run if the mod id "cinematic" or its config screen
        // is not registered.
        step(30, () -> {
            act = "o";
            closeWindow();
            Minecraft mc = Minecraft.m_91087_();
            ModContainer mod = ModList.get()
                .getModContainerById("cinematic").orElseThrow();
            Screen screen = mod.getCustomExtension(
                    ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow()
                .screenFunction().apply(mc, null);
            mc.m_91152_(screen);
            check("the settings screen opens", mc.f_91080_ != null,
                mc.f_91080_ == null ? "-" : mc.f_91080_.getClass().getName());
            // The pointer goes near the bottom edge, 4 below the window's height, so no tooltip
            // covers the first shot.
            pointGui(mc.m_91268_().m_85445_() * 0.5, mc.m_91268_().m_85446_() - 4);
        });
        step(20, () -> shot("o1_settings_scenes"));
        // The pointer is at 30% of the width and a fixed height of 143, over a widget whose
        // tooltip the o2 shot captures. Moving that widget breaks the shot.
        step(2, () -> pointGui(Minecraft.m_91087_().m_91268_().m_85445_() * 0.30, 143));
        step(16, () -> shot("o2_settings_tooltip"));
        step(2, () -> {
            Minecraft mc = Minecraft.m_91087_();
            pointGui(mc.m_91268_().m_85445_() * 0.5, mc.m_91268_().m_85446_() * 0.6);
            // The list is scrolled by -6.0 at the middle of the width and 60% of the height, so
            // the o3 shot shows the block settings further down.
            mc.f_91080_.m_6050_(mc.m_91268_().m_85445_() * 0.5, mc.m_91268_().m_85446_() * 0.6, -6.0);
        });
        step(20, () -> shot("o3_settings_blocks"));
        step(2, () -> clickWidget(Component.m_237115_("cinematic.settings.interface").getString()));
        step(16, () -> shot("o4_settings_interface"));
        step(2, () -> clickWidget(Component.m_237115_("cinematic.settings.camera").getString()));
        step(16, () -> shot("o5_settings_camera"));

        step(2, () -> check("multiplayer tab opens",
            clickSettingsSection(Minecraft.m_91087_().f_91080_,
                Component.m_237115_("cinematic.configuration.multiplayer").getString()),
            "client-only switch visible in-game"));
        step(16, () -> shot("o5a_settings_multiplayer"));
        step(2, () -> check("developer tab opens",
            clickSettingsSection(Minecraft.m_91087_().f_91080_,
                Component.m_237115_("cinematic.configuration.developer").getString()),
            "profile selectors available"));
        step(16, () -> {
            verifyProfileControls();
            shot("o5_settings_developer");
        });
        step(2, () -> {
            // The screen is closed before the notice cases, which need the world to take the
            // clicks.
            Minecraft.m_91087_().m_91152_(null);
        });

        // With the height logic off, each refused case only shows a notice.
        step(10, () -> Settings.set(Settings.HEIGHT_LOGIC, false));
        noticeCase(0, "o6_too_high", heightSpot(0).m_7494_(),
            new Vec3(0.5, 0, 2.2), new Vec3(0.5, 0.5, 1), Direction.SOUTH, "too_high");
        noticeCase(5, "o6_too_low", heightSpot(5).m_6625_(2),
            new Vec3(0.5, 0, 1.9), new Vec3(0.5, 1, 0.5), Direction.UP, "too_low");
        noticeCase(22, "o6_facing_wall", heightSpot(22),
            new Vec3(0.5, 0, 1.6), new Vec3(0.5, 1, 0.5), Direction.UP, "no_way");
        noticeCase(8, "o6_covered", heightSpot(8),
            new Vec3(0.5, 0, 2.2), new Vec3(0.5, 0.5, 1), Direction.SOUTH, "covered");
        noticeCase(9, "o6_on_top", heightSpot(9),
            new Vec3(0.5, 1, 0.5), new Vec3(0.5, 1, 0.5), Direction.UP, "on_top");
        noticeCase(23, "o6_no_way", heightSpot(23),
            new Vec3(0.5, 0, 4.6), new Vec3(0.5, 0.5, 1), Direction.SOUTH, "no_way");
        // The height logic is switched back on so the later acts run with the normal behaviour.
        step(2, () -> Settings.set(Settings.HEIGHT_LOGIC, true));

        // The approach pace, fast and usual.
        Vec3 atTable = Vec3.m_82528_(heightSpot(4)).m_82520_(0.5, 0.0, 1.36);
        BlockPos flush = heightSpot(4).m_7495_();
        // QUICK_RETURN is off during the pace cases and turned back on before the lean cases. The
        // pace shots depend on that order.
        step(4, () -> {
            Settings.set(Settings.APPROACH_SPEED, 200);
            Settings.set(Settings.QUICK_RETURN, false);
        });
        paceCase("o9_pace_fast", atTable, flush, true);
        // 100 is the usual pace and 200 the fast one. Set the speed before each paceCase, because
        // that call reads it while it runs.
        step(4, () -> Settings.set(Settings.APPROACH_SPEED, 100));
        paceCase("o9_pace_usual", atTable, flush, false);

        // The camera lean, at 0% and at 100%.
        step(4, () -> {
            Settings.set(Settings.LEAN_STRENGTH, 0);
            Settings.set(Settings.QUICK_RETURN, true);
        });
        step(2, () -> {
            act = "o8_lean_0";
            standLooking(atTable, Vec3.m_82512_(flush));
        });
        step(10, () -> useAt(flush, new Vec3(0.5, 1.0, 0.7), Direction.UP));
        // With the lean at 0 the camera must stay within 0.08 of the player's eyes after 60 steps.
        step(60, () -> {
            Minecraft mc = Minecraft.m_91087_();
            Vec3 eye = mc.f_91074_.m_146892_();
            // 99.0 stands for "no camera pose yet", so the 0.08 check fails instead of passing.
            double off = CameraRig.last() == null ? 99.0 : CameraRig.last().pos().m_82554_(eye);
            check("camera lean 0%: the camera stays at the eyes",
                Scene.phase == Scene.Phase.ACTIVE && off < 0.08,
                String.format("off the eyes=%.3f", off));
            shot("o8_lean_0");
        });
        step(2, Scene::leave);
        // The 36-step wait lets the leave finish before the next setting and the next approach.
        step(36, () -> Settings.set(Settings.LEAN_STRENGTH, 100));
        step(2, () -> {
            act = "o8_lean_100";
            standLooking(atTable, Vec3.m_82512_(flush));
        });
        step(10, () -> useAt(flush, new Vec3(0.5, 1.0, 0.7), Direction.UP));
        step(60, () -> shot("o8_lean_100"));
        step(2, Scene::leave);
        // An empty step that only waits out the leave before the table scene is turned off.
        step(36, () -> {});

        // With the table scene switched off.
        step(2, () -> Settings.set(Settings.SCENES.get(StationKind.TABLE), false));
        heightCase(4, "o7_table_scene_off", heightSpot(4).m_7495_(),
            new Vec3(0.5, 0, 2.2), new Vec3(0.5, 1, 0.7), Direction.UP, false, null);
        // The table scene is switched back on so the transition act can work at TABLE.
        step(2, () -> Settings.set(Settings.SCENES.get(StationKind.TABLE), true));

        transitionAct();
    }

    /** Moving from one station to the one beside it while working. */
    private static void transitionAct() {
        if (stopHere("t")) return;

        step(10, () -> {
            act = "t";
            closeWindow();
            standLooking(new Vec3(0.5, -60, 3.36), Vec3.m_82512_(TABLE));
        });
        step(10, () -> useAt(TABLE, new Vec3(0.5, 1, 0.8), Direction.UP));
        step(70, () -> check("moving over: working at the table",
            Scene.station instanceof TableStation && Scene.phase == Scene.Phase.ACTIVE,
            "phase=" + Scene.phase));
        step(2, () -> pointGui(Minecraft.m_91087_().m_91268_().m_85445_() * 0.5,
            Minecraft.m_91087_().m_91268_().m_85446_() * 0.6));
        // This holds an item so that the later check can see it put away and returned to the
        // inventory on the server.
        step(4, () -> invClickItem(Items.f_42647_));
        step(4, () -> pointAt(new Vec3(FURNACE.m_123341_() + 0.6, FURNACE.m_123342_() + 1.0,
            FURNACE.m_123343_() + 0.75)));
        step(8, () -> {
            check("moving over: the furnace beside is offered", FURNACE.equals(Scene.neighbor),
                "neighbor=" + Scene.neighbor + " cursor=" + Arrays.toString(Picking.mouseGui()));
            shot("t0_offer_furnace");
        });
        step(2, () -> {
            act = "t2";
            // introShot is reset before each move, so each arrival records its own intro shots.
            introShot = 0;
            screenClick(1);
        });
        // Two steps after the click, the carried item must already be empty, before the walk to
        // the furnace.
        step(2, () -> check("moving over: the item in hand is put away", Hands.carried().m_41619_(),
            "carried=" + describe(Hands.carried())));
        step(60, () -> {
            check("moving over: working at the furnace, no window",
                Scene.station instanceof FurnaceStation && Scene.phase == Scene.Phase.ACTIVE
                && Minecraft.m_91087_().f_91080_ instanceof SceneScreen,
                "phase=" + Scene.phase + " station=" + Scene.station);
            shot("t5_at_furnace");
            server(player -> {
                Sessions.Session session = Sessions.get(player);
                boolean planks = false;
                // Every inventory slot is scanned. Planks in any slot count, and the cursor stack
                // on the player's open menu must be empty.
                for (ItemStack stack : player.m_150109_().f_35974_) {
                    planks |= stack.m_150930_(Items.f_42647_);
                }
                check("moving over: the server moved the session, the planks are back",
                    session != null && session.kind() == StationKind.FURNACE && planks
                    && player.f_36096_.m_142621_().m_41619_(),
                    "session=" + (session == null ? "-" : session.kind()) + " planks=" + planks);
            });
        });
        step(2, () -> pointAt(new Vec3(TABLE.m_123341_() + 0.3, TABLE.m_123342_() + 0.9,
            TABLE.m_123343_() + 1.0)));
        step(8, () -> {
            check("moving over: the table beside is offered", TABLE.equals(Scene.neighbor),
                "neighbor=" + Scene.neighbor + " cursor=" + Arrays.toString(Picking.mouseGui()));
            shot("t6_offer_table");
        });
        step(2, () -> {
            act = "t7";
            introShot = 0;
            screenClick(1);
        });
        step(60, () -> {
            check("moving over: back at the table",
                Scene.station instanceof TableStation && Scene.phase == Scene.Phase.ACTIVE,
                "phase=" + Scene.phase);
            shot("t9_back_at_table");
        });
        step(2, Scene::leave);

        // From the loom to the cartography table beside it.
        step(40, () -> {
            act = "u_t";
            // The player stands 1.86 in front of the loom along z, centred on it along x.
            standLooking(new Vec3(LOOM.m_123341_() + 0.5, -60, LOOM.m_123343_() + 1.86), Vec3.m_82512_(LOOM));
        });
        step(10, () -> useAt(LOOM, new Vec3(0.5, 1, 0.7), Direction.UP));
        step(70, () -> check("moving over: working at the loom",
            Scene.station instanceof LoomStation && Scene.phase == Scene.Phase.ACTIVE,
            "phase=" + Scene.phase));
        step(2, () -> pointAt(new Vec3(CARTOGRAPHY.m_123341_() + 0.3, CARTOGRAPHY.m_123342_() + 1.0,
            CARTOGRAPHY.m_123343_() + 0.6)));
        step(8, () -> {
            check("moving over: the cartography table is offered", CARTOGRAPHY.equals(Scene.neighbor),
                "neighbor=" + Scene.neighbor + " cursor=" + Arrays.toString(Picking.mouseGui()));
            shot("t10_offer_cartography");
        });
        step(2, () -> {
            act = "t11";
            introShot = 0;
            screenClick(1);
        });
        step(90, () -> {
            check("moving over: walked to the cartography table",
                Scene.station instanceof CartographyStation && Scene.phase == Scene.Phase.ACTIVE
                && Minecraft.m_91087_().f_91074_.m_20185_() > LOOM.m_123341_() + 1.2,
                String.format("phase=%s x=%.2f side=%s", Scene.phase,
                    Minecraft.m_91087_().f_91074_.m_20185_(),
                    Scene.station == null ? "-" : Scene.station.sideDirection()));
            shot("t15_at_cartography");
        });
        step(2, Scene::leave);

        layoutAct();
    }
}
