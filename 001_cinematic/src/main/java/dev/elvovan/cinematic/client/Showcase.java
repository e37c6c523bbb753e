package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.Cinematic;
import dev.elvovan.cinematic.station.StationKind;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.minecraft.world.phys.Vec3;

/**
 * Drives the scripted showcase run: opens or creates the showcase world, steps through
 * the acts and takes screenshots at set moments.
 */
public final class Showcase {

    private Showcase() {}

    /**
     * Read once at class load from a -D system property. Without the property, every entry point
     * returns immediately.
     */
    public static final boolean ENABLED = Boolean.getBoolean("cinematic.showcase");
    /** Code of the act to start with; anything unknown starts at the crafting table. */
    private static final String FROM = System.getProperty("cinematic.showcase.from", "0");
    private static final boolean ONLY = Boolean.getBoolean("cinematic.showcase.only");
    private static final boolean EDITOR_BATCH = Boolean.getBoolean("cinematic.showcase.editorBatch");
    /** Name of the world used for the run. */
    private static final String WORLD = System.getProperty("cinematic.showcase.world", "cinematic-showcase");
    private static final BlockPos TABLE = new BlockPos(0, -60, 2);
    private static final BlockPos FURNACE = TABLE.m_122024_();
    private static final BlockPos SMOKER = new BlockPos(2, -60, 2);
    private static final BlockPos BLAST = new BlockPos(4, -60, 2);
    private static final BlockPos ENCHANT = new BlockPos(-5, -60, 8);
    private static final BlockPos ANVIL = new BlockPos(8, -60, 5);
    private static final BlockPos GRINDSTONE = new BlockPos(10, -60, 5);
    private static final BlockPos SMITHING = new BlockPos(12, -60, 5);
    private static final BlockPos STONECUTTER = new BlockPos(14, -60, 5);
    private static final BlockPos LOOM = new BlockPos(8, -60, 11);
    private static final BlockPos CARTOGRAPHY = new BlockPos(10, -60, 11);
    private static final BlockPos BREWING = new BlockPos(12, -60, 11);
    private static final BlockPos CAMPFIRE = new BlockPos(11, -60, 17);
    private static final BlockPos SOUL_CAMPFIRE = new BlockPos(15, -60, 17);
    private static final BlockPos LECTERN = new BlockPos(6, -60, 21);
    private static final BlockPos BEACON = new BlockPos(22, -56, 22);
    private static final BlockPos SHELF = new BlockPos(3, -60, 21);
    /** Hit points on the shelf's face, one per slot. */
    private static final Vec3[] SHELF_SLOTS = {new Vec3(0.19, 0.72, 1.0), new Vec3(0.5, 0.75, 1.0),
            new Vec3(0.81, 0.75, 1.0), new Vec3(0.19, 0.25, 1.0), new Vec3(0.5, 0.22, 1.0), new Vec3(0.81, 0.25, 1.0)};
    private static final BlockPos JUKEBOX = new BlockPos(19, -60, 17);
    private static final int HEIGHTS_X = -10;

    private static boolean requested;

    public static void onScreen(Screen screen) {
        // The requested flag makes this a one-shot check: only the first title screen of the
        // process starts the showcase.
        if (!ENABLED || requested || !(screen instanceof TitleScreen)) return;
        requested = true;
        // Reopen the showcase world if it exists, otherwise create it.
        Minecraft mc = Minecraft.m_91087_();
        mc.execute(() -> {
            try {
                // If checking or reopening throws, the code falls through and creates a fresh
                // world with the same name.
                if (mc.m_91392_().m_78255_(WORLD)) {
                    mc.m_231466_().m_233133_(new TitleScreen(), WORLD);
                    return;
                }
            } catch (Exception e) {
                Cinematic.LOGGER.warn("[Showcase] could not reopen world", e);
            }
            LevelSettings settings = new LevelSettings(WORLD, GameType.SURVIVAL, false,
                    Difficulty.PEACEFUL, true, new GameRules(), WorldDataConfiguration.f_244649_);
            // The seed is fixed, so every new showcase world is generated the same way and the
            // station coordinates above line up with it.
            mc.m_231466_().m_233157_(WORLD, settings, new WorldOptions(20261010L, false, false),
                    registries -> registries.m_175515_(Registries.f_256729_)
                            .m_246971_(WorldPresets.f_226438_).m_203334_().m_247748_());
        });
    }

    /** One entry of the action queue: a delay in ticks and a step. */
    private record Step(int delay, Runnable action) {}

    /**
     * A value of -1 means the world has not yet been entered. The tick that first counts makes t
     * 0, and setup runs on the next tick.
     */
    private static int t = -1;
    private static int wait;
    private static final Deque<Step> STEPS = new ArrayDeque<>();
    private static final List<String> REPORT = new ArrayList<>();
    private static String act = "0";
    private static boolean waitingForActive;
    private static int waitingTicks;
    private static boolean done;
    /** Intro progress at which a screenshot is taken. Outro progress is the scene
     *  time divided by 1.05. */
    private static final double[] INTRO_SHOTS = {0.15, 0.35, 0.55, 0.75, 0.92};
    private static int introShot;
    private static final double[] OUTRO_SHOTS = {0.10, 0.25, 0.45, 0.65, 0.85};
    private static int outroShot;
    /** Progress of a jukebox move at which a screenshot is taken. */
    private static final double[] MOVE_SHOTS = {0.15, 0.35, 0.55, 0.75, 0.95};
    private static int moveShot;

    public static void tick() {
        if (!ENABLED || done) return;
        Minecraft mc = Minecraft.m_91087_();
        // Only run while a single-player world is loaded.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.m_91092_() == null) return;
        // An open screen pauses the run only before the first counted tick. Once t has started,
        // screens opened by the acts do not stop the clock.
        if (mc.f_91080_ != null && t < 0) return; // waiting for the entry into the world
        t++;

        // The schedule is counted in ticks from entering the world: setup at 1, the first
        // screenshot at 70, and the chosen act at 75.
        if (t == 1) setup();
        else if (t == 70) shot("00_before");
        else if (t == 75) {
            // Start the act chosen by FROM; anything else starts at the crafting table.
            switch (FROM) {
                case "ip" -> nextAct("ip", new Vec3(0.7, -60.0, 5.6), 172f, TABLE, new Vec3(0.5, 1, 0.8), Direction.UP);
                case "ji" -> nextAct("ji", new Vec3(0.7, -60.0, 5.6), 172f, TABLE, new Vec3(0.5, 1, 0.8), Direction.UP);
                case "3" -> nextAct("3", new Vec3(-3.2, -60.0, 4.6), 200f, FURNACE, new Vec3(0.5, 0.6, 1), Direction.SOUTH);
                case "4" -> nextAct("4", new Vec3(2.5, -60.0, 5.4), 180f, SMOKER, new Vec3(0.5, 0.6, 1), Direction.SOUTH);
                case "5" -> nextAct("5", new Vec3(4.5, -60.0, 5.4), 180f, BLAST, new Vec3(0.5, 0.6, 1), Direction.SOUTH);
                // These codes only add a report line and queue a finish, without opening any
                // station.
                case "i", "r" -> {
                    // The crafter is not in Minecraft 1.20.1, so these acts only report and finish.
                    REPORT.add("act " + FROM + ": the crafter is not in Minecraft 1.20.1");
                    step(2, () -> finish(Minecraft.m_91087_()));
                }
                case "6" -> nextAct("6", new Vec3(-4.5, -60.0, 11.6), 180f, ENCHANT, new Vec3(0.5, 0.75, 0.6), Direction.UP);
                case "a" -> smithyAct("a", ANVIL);
                case "g" -> smithyAct("g", GRINDSTONE);
                case "s" -> smithyAct("s", SMITHING);
                case "c" -> smithyAct("c", STONECUTTER);
                case "l" -> {
                    restock();
                    smithyAct("l", LOOM);
                }
                case "m" -> {
                    restock();
                    smithyAct("m", CARTOGRAPHY);
                }
                case "b" -> {
                    restock();
                    smithyAct("b", BREWING);
                }
                case "f" -> {
                    restock();
                    campfireAct();
                }
                case "u" -> {
                    restock();
                    soulCampfireAct();
                }
                case "k" -> {
                    restock();
                    lecternAct();
                }
                case "n" -> {
                    restock();
                    beaconAct();
                }
                case "h" -> heightAct();
                case "o" -> optionsAct();
                case "t" -> transitionAct();
                case "y" -> layoutAct();
                case "v" -> lookAct();
                case "j" -> jukeboxAct();
                case "q" -> quickAct();
                case "e" -> {
                    restock();
                    shelfAct();
                }
                case "w" -> watchAct();
                case "pn" -> penchantAct();
                case "av" -> anvilRulesAct();
                case "sq" -> quickMoveAct();
                case "cr" -> customRecipesAct();
                case "fm" -> foreignMenuAct();
                case "d" -> nextAct("d", new Vec3(0.7, -60.0, 5.6), 172f, TABLE, new Vec3(0.5, 1, 0.8), Direction.UP);
                case "p" -> nextAct("p", new Vec3(-3.2, -60.0, 4.6), 200f, FURNACE, new Vec3(0.5, 0.6, 1), Direction.SOUTH);
                case "z" -> {
                    developerOptionsScript();
                    step(3, () -> finish(Minecraft.m_91087_()));
                }
                // Unknown codes only use the crafting table, and the act stays at its initial "0".
                default -> use(TABLE, new Vec3(0.5, 1, 0.8), Direction.UP);
            }
        }

        // Screenshots when the scene clock reaches a key time.
        if (Scene.phase == Scene.Phase.INTRO && introShot < INTRO_SHOTS.length
                && Scene.introProgress() >= INTRO_SHOTS[introShot]) {
            // For example, act "3" passing progress 0.15 gives "31_intro_15". The index advances
            // by one per tick, so several thresholds crossed at once are taken on consecutive
            // ticks.
            shot(String.format("%s1_intro_%02d", act, Math.round(INTRO_SHOTS[introShot++] * 100)));
        }
        if (Scene.phase == Scene.Phase.OUTRO && outroShot < OUTRO_SHOTS.length
                && Scene.time / 1.05 >= OUTRO_SHOTS[outroShot]) {
            // For example, act "3" at the first outro threshold gives "38_outro_10".
            shot(String.format("%s8_outro_%02d", act, Math.round(OUTRO_SHOTS[outroShot++] * 100)));
        }

        // Screenshots of the jukebox moves; moveName() gives the move and its progress.
        if (Scene.station instanceof JukeboxStation ju && Scene.phase == Scene.Phase.ACTIVE) {
            String[] mv = ju.moveName().split(" ");
            // The second word of moveName() must be a number. Its comma is turned into a dot so
            // that a decimal written with a comma still parses. A missing second word throws here.
            double f = Double.parseDouble(mv[1].replace(',', '.'));
            // The "none" check comes after the parse, so the "none" entry also has to carry a
            // numeric second word.
            if (!mv[0].equals("none") && moveShot < MOVE_SHOTS.length && f >= MOVE_SHOTS[moveShot]) {
                // For example, act "j" with a move named spin at progress 0.36 gives "j5_spin_35"
                // for the 0.35 shot.
                shot(String.format("%s5_%s_%02d", act, mv[0], Math.round(MOVE_SHOTS[moveShot++] * 100)));
            }
        }

        // A scene that has not started after 300 ticks is reported and the script runs anyway.
        if (waitingForActive && Scene.phase == Scene.Phase.NONE && ++waitingTicks > 300) {
            check("scene of act " + act + " started", false,
                    "refused=" + Scene.refused + " screen=" + Minecraft.m_91087_().f_91080_);
            closeWindow();
            waitingTicks = 0;
            waitingForActive = false;
            runScript();
        }
        // This reset keeps a later wait from starting with ticks left over from an earlier one.
        if (!waitingForActive) waitingTicks = 0;

        // Run the act's script once its scene is active.
        if (waitingForActive && Scene.phase == Scene.Phase.ACTIVE && Scene.time > 0.9) {
            waitingForActive = false;
            runScript();
        }

        if (wait > 0) {
            wait--;
        } else if (!STEPS.isEmpty()) {
            // At most one step runs per tick. A step that queues further steps adds them behind
            // any steps still waiting.
            Step step = STEPS.poll();
            try {
                step.action().run();
            } catch (RuntimeException e) {
                // A failing step is reported and the act goes on.
                check("step in act " + act + " ran", false, e.toString());
                Cinematic.LOGGER.warn("[Showcase] a step failed", e);
            }
            // The next step's delay is loaded only after the current step has run, so a delay
            // counts ticks from the previous step. A step queued while the queue is empty is
            // polled on the very next tick with wait at 0, so its own delay has no effect.
            wait = STEPS.isEmpty() ? 0 : STEPS.peek().delay();
        }

        // This hard limit on the tick count ends a run that never reaches its own finish step.
        if (t > 40000) {
            REPORT.add("timed out");
            finish(mc);
        }
    }

    private static void runScript() {
        switch (act) {
            case "ji" -> fieldGuideScript();
            case "ip" -> inventoryEffectsScript();
            case "0" -> tableScript();
            case "3" -> furnaceScript();
            case "4" -> smokerScript();
            case "5" -> blastScript();
            case "6" -> enchantScript();
            case "a" -> anvilScript();
            case "g" -> grindstoneScript();
            case "s" -> smithingScript();
            case "c" -> stonecutterScript();
            case "l" -> loomScript();
            case "m" -> cartographyScript();
            case "b" -> brewingScript();
            case "u" -> soulCampfireScript();
            case "k" -> lecternScript();
            case "e" -> shelfScript();
            case "n" -> beaconScript();
            case "cr" -> customRecipesScript();
            case "d" -> {
                tableGridEditorScript();
                step(30, () -> finish(Minecraft.m_91087_()));
            }
            case "p" -> {
                // Editor pass through furnace, smoker and blast furnace in turn.
                StationKind stationKind = Scene.station.kind();
                furnaceEditorScript();
                step(3, Scene::leave);
                // This empty step only adds a 45-tick gap before the next act's queued steps.
                step(45, () -> {});
                // The chain runs furnace, then smoker, then blast furnace, and then finishes. Each
                // new act runs this same branch again because its code stays "p".
                if (stationKind == StationKind.FURNACE) {
                    nextAct("p", new Vec3(2.5, -60.0, 5.4), 180f, SMOKER, new Vec3(0.5, 0.6, 1), Direction.SOUTH);
                } else if (stationKind == StationKind.SMOKER) {
                    nextAct("p", new Vec3(4.5, -60.0, 5.4), 180f, BLAST, new Vec3(0.5, 0.6, 1), Direction.SOUTH);
                } else {
                    developerOptionsScript();
                    step(3, () -> finish(Minecraft.m_91087_()));
                }
            }
            // Codes not listed here, such as "f", run the campfire script.
            default -> campfireScript();
        }
    }
}
