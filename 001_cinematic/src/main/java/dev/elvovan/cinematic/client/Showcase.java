package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.Cinematic;
import dev.elvovan.cinematic.client.guide.RecipeViewers;
import dev.elvovan.cinematic.furnace.FurnaceLayout;
import dev.elvovan.cinematic.furnace.FurnaceZones;
import dev.elvovan.cinematic.net.MenuDisplayPayload;
import dev.elvovan.cinematic.net.MenuFxPayload;
import dev.elvovan.cinematic.net.StationActionPayload;
import dev.elvovan.cinematic.station.Sessions;
import dev.elvovan.cinematic.station.StationKind;
import dev.elvovan.cinematic.table.TableActions;
import dev.elvovan.cinematic.table.TableCrafting;
import dev.elvovan.cinematic.table.TableGrid;
import dev.elvovan.cinematic.table.TableStore;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.EnchantmentScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.armortrim.ArmorTrim;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BrewingStandBlock;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.GrindstoneBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.LoomBlock;
import net.minecraft.world.level.block.StonecutterBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.entity.ChiseledBookShelfBlockEntity;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import org.lwjgl.glfw.GLFW;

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

    private static void setup() {
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        mc.f_91066_.f_92062_ = false;

        for (String c : new String[]{
                "gamerule doDaylightCycle false",
                "gamerule doWeatherCycle false",
                "gamerule doMobSpawning false",
                "weather clear",
                "time set 4000",
                "gamerule announceAdvancements false",
        }) {
            cmd(c);
        }

        server(player -> {
            ServerLevel level = player.m_284548_();

            // This wall runs along z=0 behind the first row of stations, from x -4 to 6; its top
            // layer at y -57 uses a different block from the rows below.
            for (int x = -4; x <= 6; x++)
                for (int y = -60; y <= -57; y++)
                    level.m_46597_(new BlockPos(x, y, 0),
                            y == -57 ? Blocks.f_50741_.m_49966_() : Blocks.f_50222_.m_49966_());

            level.m_46597_(TABLE, Blocks.f_50091_.m_49966_());
            level.m_46597_(FURNACE, Blocks.f_50094_.m_49966_()
                    .m_61124_(AbstractFurnaceBlock.f_48683_, Direction.SOUTH));
            level.m_46597_(TABLE.m_122029_(), Blocks.f_50618_.m_49966_());
            level.m_46597_(SMOKER, Blocks.f_50619_.m_49966_()
                    .m_61124_(AbstractFurnaceBlock.f_48683_, Direction.SOUTH));
            level.m_46597_(BLAST, Blocks.f_50620_.m_49966_()
                    .m_61124_(AbstractFurnaceBlock.f_48683_, Direction.SOUTH));
            level.m_46597_(SMOKER.m_122029_(), Blocks.f_50741_.m_49966_());
            level.m_46597_(FURNACE.m_122024_(), Blocks.f_50000_.m_49966_());
            level.m_46597_(FURNACE.m_122024_().m_7494_(), Blocks.f_50681_.m_49966_());
            level.m_46597_(ENCHANT, Blocks.f_50201_.m_49966_());
            // Two layers of the same block are placed at distance 2 from the ENCHANT block: a back
            // row at z-2 and two side columns at z-1 and z.
            for (int y = 0; y <= 1; y++) {
                for (int dx = -2; dx <= 2; dx++)
                    level.m_46597_(ENCHANT.m_7918_(dx, y, -2), Blocks.f_50078_.m_49966_());
                for (int dz = -1; dz <= 0; dz++) {
                    level.m_46597_(ENCHANT.m_7918_(-2, y, dz), Blocks.f_50078_.m_49966_());
                    level.m_46597_(ENCHANT.m_7918_(2, y, dz), Blocks.f_50078_.m_49966_());
                }
            }
            level.m_46597_(ENCHANT.m_7918_(-2, 2, -2), Blocks.f_152482_.m_49966_()
                    .m_61124_(CandleBlock.f_152791_, true));
            level.m_46597_(ENCHANT.m_7918_(2, 2, -2), Blocks.f_152482_.m_49966_()
                    .m_61124_(CandleBlock.f_152791_, true));

            for (int x = 7; x <= 15; x++)
                for (int y = -60; y <= -58; y++)
                    level.m_46597_(new BlockPos(x, y, 3),
                            y == -58 ? Blocks.f_50741_.m_49966_() : Blocks.f_152589_.m_49966_());
            level.m_46597_(ANVIL, Blocks.f_50322_.m_49966_()
                    .m_61124_(AnvilBlock.f_48764_, Direction.EAST));
            level.m_46597_(GRINDSTONE, Blocks.f_50623_.m_49966_()
                    .m_61124_(GrindstoneBlock.f_54117_, Direction.SOUTH));
            level.m_46597_(SMITHING, Blocks.f_50625_.m_49966_());
            level.m_46597_(STONECUTTER, Blocks.f_50679_.m_49966_()
                    .m_61124_(StonecutterBlock.f_57063_, Direction.SOUTH));
            level.m_46597_(new BlockPos(9, -60, 4), Blocks.f_50620_.m_49966_()
                    .m_61124_(AbstractFurnaceBlock.f_48683_, Direction.SOUTH));
            level.m_46597_(new BlockPos(11, -57, 3), Blocks.f_50681_.m_49966_());
            level.m_46597_(new BlockPos(13, -57, 3), Blocks.f_50681_.m_49966_());
            level.m_46597_(new BlockPos(15, -60, 4), Blocks.f_50069_.m_49966_());

            for (int x = 7; x <= 15; x++)
                for (int y = -60; y <= -58; y++)
                    level.m_46597_(new BlockPos(x, y, 10),
                            y == -58 ? Blocks.f_50741_.m_49966_() : Blocks.f_50222_.m_49966_());
            level.m_46597_(LOOM, Blocks.f_50617_.m_49966_()
                    .m_61124_(LoomBlock.f_54117_, Direction.SOUTH));
            level.m_46597_(CARTOGRAPHY, Blocks.f_50621_.m_49966_());
            level.m_46597_(BREWING, Blocks.f_50255_.m_49966_());
            level.m_46597_(new BlockPos(11, -57, 10), Blocks.f_50681_.m_49966_());
            level.m_46597_(CAMPFIRE, Blocks.f_50683_.m_49966_());
            level.m_46597_(SOUL_CAMPFIRE, Blocks.f_50684_.m_49966_());

            level.m_46597_(LECTERN, Blocks.f_50624_.m_49966_()
                    .m_61124_(LecternBlock.f_54465_, Direction.SOUTH));
            // The book is put on the lectern after the lectern block has been placed, since it is
            // handed the state just set at that position.
            LecternBlock.m_269125_(null, level, LECTERN, level.m_8055_(LECTERN), storyBook());
            level.m_46597_(LECTERN.m_122024_(), Blocks.f_50078_.m_49966_());
            level.m_46597_(LECTERN.m_122024_().m_7494_(), Blocks.f_50681_.m_49966_());
            level.m_46597_(LECTERN.m_122029_(), Blocks.f_50078_.m_49966_());

            Block[] layers = {Blocks.f_50075_, Blocks.f_50074_, Blocks.f_50268_, Blocks.f_50090_};
            // The beacon pyramid narrows as it rises: radius 4 at y-4, then 3, 2 and 1 at y-1. The
            // beacon itself sits on top at BEACON.
            for (int layer = 0; layer < 4; layer++) {
                int radius = 4 - layer;
                for (int dx = -radius; dx <= radius; dx++)
                    for (int dz = -radius; dz <= radius; dz++)
                        level.m_46597_(BEACON.m_7918_(dx, -4 + layer, dz), layers[layer].m_49966_());
            }
            level.m_46597_(BEACON, Blocks.f_50273_.m_49966_());

            level.m_46597_(JUKEBOX, Blocks.f_50131_.m_49966_());
            buildHeights(level);

            player.m_150109_().m_6211_();
            player.m_150109_().m_6836_(0, new ItemStack(Items.f_42647_, 24));
            player.m_150109_().m_6836_(1, new ItemStack(Items.f_42398_, 12));
            player.m_150109_().m_6836_(2, new ItemStack(Items.f_42594_, 40));
            player.m_150109_().m_6836_(3, new ItemStack(Items.f_42451_, 9));
            player.m_150109_().m_6836_(4, new ItemStack(Items.f_42416_, 5));
            player.m_150109_().m_6836_(5, new ItemStack(Items.f_42413_, 8));
            player.m_150109_().m_6836_(6, new ItemStack(Items.f_151050_, 6));
            player.m_150109_().m_6836_(9, new ItemStack(Items.f_42413_, 16));
            player.m_150109_().m_6836_(10, new ItemStack(Items.f_42000_, 16));
            player.m_150109_().m_6836_(11, new ItemStack(Items.f_42579_, 4));
            player.m_150109_().m_6836_(12, new ItemStack(Items.f_42410_, 3));
            player.m_150109_().m_6836_(13, new ItemStack(Items.f_42388_));
            player.m_150109_().m_6836_(14, new ItemStack(Items.f_42534_, 12));
            player.m_150109_().m_6836_(15, new ItemStack(Items.f_151050_, 4));
            player.m_150109_().m_6836_(16, new ItemStack(Items.f_42413_, 16));
            ItemStack worn = new ItemStack(Items.f_42385_);
            // The item is set to damage 140 and starts out worn.
            worn.m_41721_(140);
            player.m_150109_().m_6836_(17, worn);
            player.m_150109_().m_6836_(19, EnchantedBookItem.m_41161_(
                    new EnchantmentInstance(Enchantments.f_44984_, 3)));
            ItemStack golden = new ItemStack(Items.f_42430_);
            golden.m_41663_(Enchantments.f_44977_, 3);
            golden.m_41663_(Enchantments.f_44982_, 2);
            player.m_150109_().m_6836_(20, golden);

            BlockState shelfState = Blocks.f_244299_.m_49966_()
                    .m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.SOUTH);
            level.m_46597_(SHELF, shelfState);
            level.m_46597_(SHELF.m_7494_(), shelfState);
            // The shelves are filled only when the block entity exists, so a missing entity skips
            // filling without an error.
            if (level.m_7702_(SHELF) instanceof ChiseledBookShelfBlockEntity shelf) {
                shelf.m_6836_(0, EnchantedBookItem.m_41161_(new EnchantmentInstance(Enchantments.f_44977_, 4)));
                shelf.m_6836_(1, notesBook());
                shelf.m_6836_(3, storyBook());
                shelf.m_6836_(4, new ItemStack(Items.f_42517_));
                shelf.m_6836_(5, EnchantedBookItem.m_41161_(new EnchantmentInstance(Enchantments.f_44962_, 1)));
            }
            if (level.m_7702_(SHELF.m_7494_()) instanceof ChiseledBookShelfBlockEntity shelf2) {
                shelf2.m_6836_(0, new ItemStack(Items.f_42517_));
                shelf2.m_6836_(2, new ItemStack(Items.f_42517_));
                shelf2.m_6836_(3, new ItemStack(Items.f_42614_));
                shelf2.m_6836_(4, new ItemStack(Items.f_42517_));
            }

            player.m_150109_().m_6836_(21, new ItemStack(Items.f_265918_));
            player.m_150109_().m_6836_(22, new ItemStack(Items.f_42473_));
            player.m_150109_().m_6836_(23, new ItemStack(Items.f_42418_));
            player.m_150109_().m_6836_(24, new ItemStack(Items.f_265914_));
            player.m_150109_().m_6836_(25, new ItemStack(Items.f_151049_, 3));
            player.m_150109_().m_6836_(26, new ItemStack(Items.f_41905_, 24));
            player.m_150109_().m_6836_(27, new ItemStack(Items.f_151035_, 16));

            // Slot 0 is selected so that the main hand, set just below from slot 0, matches the
            // selected slot.
            player.m_150109_().f_35977_ = 0;
            player.m_6749_(30);
            // The start pose is 0.7, -60, 5.6, looking with yaw 172 and pitch 18.
            player.m_8999_(level, 0.7, -60, 5.6, 172f, 18f);
            player.m_21008_(InteractionHand.MAIN_HAND, player.m_150109_().m_8020_(0));
        });
    }

    /** Uses block {@code pos} like a player would, and records the scene state it found. */
    private static void use(BlockPos pos, Vec3 local, Direction face) {
        Minecraft mc = Minecraft.m_91087_();
        // The hit point is the block's corner plus the local offset; a local value of (0.5, 1.0,
        // 0.5) hits the middle of the top face.
        BlockHitResult hit = new BlockHitResult(Vec3.m_82528_(pos).m_82549_(local), face, pos, false);
        mc.f_91072_.m_233732_(mc.f_91074_, InteractionHand.MAIN_HAND, hit);
        REPORT.add("used " + pos.m_123344_() + ", phase=" + Scene.phase
                + " intro=" + String.format("%.2f", Scene.introLength)
                + " station=" + (Scene.station == null ? "-" : Scene.station.kind()));
        introShot = 0;
        outroShot = 0;
        // Each use resets both shot counters and waits for activation again, so shots from the
        // previous station are not carried over.
        waitingForActive = true;
    }

    private static boolean stopHere(String code) {
        // When a single case is requested, every other case ends the run after two ticks and tells
        // the caller to skip its steps.
        if (ONLY && !code.equals(FROM)) {
            step(2, () -> finish(Minecraft.m_91087_()));
            return true;
        }
        return false;
    }

    private static void nextAct(String next, Vec3 from, float yaw, BlockPos station, Vec3 local, Direction face) {
        // This repeats the single-case rule of stopHere for the next act: if that act is not the
        // requested one, the run finishes instead of moving on.
        if (ONLY && !next.equals(FROM)) {
            step(2, () -> finish(Minecraft.m_91087_()));
            return;
        }
        // The act code changes before the teleport, so the later shot and use are filed under the
        // new act.
        step(2, () -> { act = next; server(p -> p.m_8999_(p.m_284548_(), from.f_82479_, from.f_82480_, from.f_82481_, yaw, 20f)); });
        step(30, () -> shot(next + "0_before"));
        step(4, () -> use(station, local, face));
    }

    /**
     * One click in a quick station check: prepares the player, clicks a slot, then tests the result
     * after at least {@code settle} ticks.
     */
    private record QuickCase(String name, Consumer<ServerPlayer> before, int slot, Predicate<ServerPlayer> expect, int settle) {
        QuickCase(String name, int slot, Predicate<ServerPlayer> expect) {
            this(name, p -> { }, slot, expect, 0);
        }
    }

    private static ItemStack inv(ServerPlayer player, int slot) {
        return player.m_150109_().m_8020_(slot);
    }

    private static boolean holds(ItemStack stack, Item item, int count) {
        // A count of zero means the slot must be empty, whatever item is given; otherwise both the
        // item and the exact count must match.
        return count == 0 ? stack.m_41619_() : stack.m_150930_(item) && stack.m_41613_() == count;
    }

    private static List<ItemStack> menuItems(ServerPlayer player) {
        List<ItemStack> items = new ArrayList<>();
        for (Slot slot : player.f_36096_.f_38839_)
            if (slot.f_40218_ != player.m_150109_()) items.add(slot.m_7993_());
        return items;
    }

    private static String describeAll(List<ItemStack> items) {
        StringBuilder sb = new StringBuilder("[");
        for (ItemStack stack : items) sb.append(describe(stack)).append(' ');
        return sb.append(']').toString();
    }

    private static void quickStation(String name, Consumer<ServerPlayer> setup, Runnable enter, int settle,
                                     Function<ServerPlayer, String> state,
                                     List<QuickCase> cases) {
        // Fresh start: empty inventory, last hotbar slot selected.
        step(4, () -> server(player -> {
            // Slots 0-35 cover the hotbar and main inventory only, so armour and offhand stay as
            // they were.
            for (int i = 0; i < 36; i++) player.m_150109_().m_6836_(i, ItemStack.f_41583_);
            player.m_150109_().f_35977_ = 8;
            setup.accept(player);
            // The server inventory was changed directly, so the menu is told to send its changes
            // to the client.
            player.f_36095_.m_38946_();
        }));
        // The client keeps its own selected slot, so the client is moved to slot 8 as well and the
        // server is told through a carried-item packet; otherwise the two sides could disagree
        // about the held stack.
        step(4, () -> {
            var connection = Minecraft.m_91087_().m_91403_();
            Minecraft.m_91087_().f_91074_.m_150109_().f_35977_ = 8;
            connection.m_104955_(new ServerboundSetCarriedItemPacket(8));
        });
        enter.run();
        step(settle, () -> check(name + ": the scene is at work",
                Scene.phase == Scene.Phase.ACTIVE && Minecraft.m_91087_().f_91080_ instanceof SceneScreen,
                "phase=" + Scene.phase + " station=" + (Scene.station == null ? "-" : Scene.station.kind())));

        for (QuickCase quickCase : cases) {
            step(4, () -> server(quickCase.before));
            step(4, () -> {
                Screen screen = Minecraft.m_91087_().f_91080_;
                if (screen instanceof SceneScreen scene)
                    scene.panelClick(quickCase.slot < 9 ? 36 + quickCase.slot : quickCase.slot, 0, true);
            });
            // Every case waits at least 8 ticks, even if its own settle is shorter, so the click
            // has time to reach the server before the expectation is tested.
            step(Math.max(8, quickCase.settle),
                    () -> server(player -> check(name + ": " + quickCase.name, quickCase.expect.test(player),
                            "slot " + quickCase.slot + "=" + describe(inv(player, quickCase.slot))
                                    + " station=" + state.apply(player))));
        }

        step(2, () -> shot("sq_" + name.replace(' ', '_')));
        // Leaving runs only while the scene is still active, so a case that already ended the
        // scene does not call leave a second time.
        step(2, () -> { if (Scene.phase == Scene.Phase.ACTIVE) Scene.leave(); });
        // The 50-tick wait gives the session time to close on the server before its absence is
        // checked.
        step(50, () -> server(player -> check(name + ": no session after leaving",
                Sessions.get(player) == null, "session")));
    }

    /** Puts the tester on {@code feet}, then uses the station - the walk-up, minus the walking. */
    private static Runnable enterAt(Vec3 feet, float yaw, BlockPos station, Vec3 hit, Direction face) {
        return () -> {
            step(2, () -> server(p -> p.m_8999_(p.m_284548_(), feet.f_82479_, feet.f_82480_, feet.f_82481_, yaw, 20f)));
            step(20, () -> useAt(station, hit, face));
        };
    }

    /** Walks up to a smithy station from the south; the stonecutter's top sits lower than a full block. */
    private static Runnable enterSmithy(BlockPos station) {
        // A stonecutter is shorter than a full block, so it is clicked at a height of 0.56 instead
        // of 1.0 to hit its top face.
        double eye = station.equals(STONECUTTER) ? 0.56 : 1.0;
        // The player stands 3.4 blocks south of the station's centre, facing north (yaw 180), and
        // clicks its top face.
        return enterAt(new Vec3(station.m_123341_() + 0.5, -60, station.m_123343_() + 3.4), 180f,
                station, new Vec3(0.5, eye, 0.5), Direction.UP);
    }

    private static ItemStack tableCell(ServerPlayer player, int world) {
        var store = TableStore.get(player.m_284548_());
        TableStore.Table table = store.get(TABLE);
        // With no table stored at TABLE, the cell reads as empty instead of failing.
        return table == null ? ItemStack.f_41583_ : table.items.get(world);
    }

    private static int tableWorld(int logical) {
        // Cell order depends on the side the station faces. With no station open, south is used. A
        // logical index of 5 becomes row 1, column 2 before it is mapped.
        Direction front = Scene.station != null ? Scene.station.sideDirection() : Direction.SOUTH;
        return TableGrid.worldIndex(front, logical / 3, logical % 3);
    }

    private static List<ItemStack> furnaceItems(ServerPlayer player, BlockPos pos) {
        // Any other block at pos gives an empty list, so a check that expects three slots fails
        // instead of throwing.
        if (!(player.m_284548_().m_7702_(pos) instanceof AbstractFurnaceBlockEntity furnace))
            return List.of();
        return List.of(furnace.m_8020_(0), furnace.m_8020_(1), furnace.m_8020_(2));
    }

    private static void setFurnace(ServerPlayer player, BlockPos pos, ItemStack input, ItemStack fuel) {
        if (player.m_284548_().m_7702_(pos) instanceof AbstractFurnaceBlockEntity furnace) {
            furnace.m_6836_(0, input);
            furnace.m_6836_(1, fuel);
            // The output slot is cleared every time, so a result left over from an earlier case
            // cannot be counted again.
            furnace.m_6836_(2, ItemStack.f_41583_);
        }
    }

    /**
     * Runs the quick-move cases against one furnace. The food is handed out three times (20, 10
     * and 3) so the partial-fit and blocked-input cases each have a stack of their own to move.
     */
    private static void quickFurnace(String name, BlockPos pos, Vec3 feet, float yaw,
                                     ItemStack food, ItemStack wrong) {
        quickStation(name,
                player -> {
                    // Empties the furnace first, so every case starts from a known, empty input
                    // and fuel slot.
                    setFurnace(player, pos, ItemStack.f_41583_, ItemStack.f_41583_);
                    // Slot 1 is a hotbar slot; slots 12 to 15 are main-pack slots, so the cases
                    // cover both inventory areas.
                    player.m_150109_().m_6836_(1, food.m_255036_(20));
                    player.m_150109_().m_6836_(12, new ItemStack(Items.f_42413_, 10));
                    player.m_150109_().m_6836_(13, wrong.m_41777_());
                    player.m_150109_().m_6836_(14, food.m_255036_(10));
                    player.m_150109_().m_6836_(15, food.m_255036_(3));
                },
                enterAt(feet, yaw, pos, new Vec3(0.5, 0.6, 1.0), Direction.SOUTH), 90,
                player -> describeAll(furnaceItems(player, pos)),
                List.of(
                        // Material goes to the top, fuel to the side.
                        new QuickCase("what smelts goes in at the top (hotbar)", 1,
                                player -> inv(player, 1).m_41619_()
                                        && holds(furnaceItems(player, pos).get(0), food.m_41720_(), 20)),
                        new QuickCase("fuel goes into the fire box (pack)", 12,
                                player -> inv(player, 12).m_41619_()
                                        && furnaceItems(player, pos).get(1).m_150930_(Items.f_42413_)
                                        && furnaceItems(player, pos).get(1).m_41613_() >= 9),
                        new QuickCase("what neither smelts nor burns stays put", 13,
                                player -> holds(inv(player, 13), wrong.m_41720_(), wrong.m_41613_())),
                        new QuickCase("a nearly full opening takes what fits, the rest stays",
                                other -> furnaceItems(other, pos).get(0).m_41764_(60), 14,
                                player -> holds(inv(player, 14), food.m_41720_(), 6)
                                        && holds(furnaceItems(player, pos).get(0), food.m_41720_(), 64), 0),
                        new QuickCase("an opening holding something else takes nothing",
                                other -> setFurnace(other, pos, new ItemStack(Items.f_41833_),
                                        furnaceItems(other, pos).get(1).m_41777_()), 15,
                                player -> holds(inv(player, 15), food.m_41720_(), 3)
                                        && furnaceItems(player, pos).get(0).m_150930_(Items.f_41833_), 0)));
    }

    /** Writes a data pack with a crafting and a smelting recipe, enables it and checks the client sees them. */
    private static void customRecipesAct() {
        // The pack is written into the world's data pack folder on the server side, before it is
        // enabled and the server reloads.
        step(2, () -> server(player -> {
            try {
                Path pack = player.f_8924_.m_129843_(LevelResource.f_78180_)
                        .resolve("cinematic_test");
                Path recipes = pack.resolve("data/cinematic_test/recipes");
                Files.createDirectories(recipes);
                Files.writeString(pack.resolve("pack.mcmeta"),
                        "{\"pack\": {\"pack_format\": 15, \"description\": \"Cinematic Interactions test recipes\"}}");
                Files.writeString(recipes.resolve("named_emeralds.json"),
                        """
                        {"type": "minecraft:crafting_shaped", "pattern": ["C", "S"],
                         "key": {"C": {"item": "minecraft:cobblestone"}, "S": {"item": "minecraft:stick"}},
                         "result": {"item": "minecraft:emerald", "count": 2, "nbt": "{display:{Name:'{\\"text\\":\\"Изумруд из датапака\\"}'}}"}}
                        """);
                // A non-vanilla smelting recipe: an apple does not smelt by default.
                Files.writeString(recipes.resolve("golden_apple.json"),
                        """
                        {"type": "minecraft:smelting", "ingredient": {"item": "minecraft:apple"},
                         "result": "minecraft:golden_apple", "experience": 0.5, "cookingtime": 40}
                        """);
            } catch (IOException e) {
                // A failed write is reported as a failed check instead of stopping the script, so
                // the later recipe checks still run and fail with their own message.
                check("custom recipe pack written", false, e.toString());
            }
        }));
        // The order matters: the pack has to be enabled before the reload, or the reload will not
        // load its recipes.
        step(4, () -> cmd("datapack enable \"file/cinematic_test\""));
        step(4, () -> cmd("reload"));
        // Recipes reach the client with the sync that follows the reload.
        step(60, () -> {
            RecipeManager recipes = Minecraft.m_91087_().f_91073_.m_7465_();
            check("custom recipes reach the client",
                    recipes.m_44043_(new ResourceLocation("cinematic_test", "named_emeralds")).isPresent()
                            && recipes.m_44043_(new ResourceLocation("cinematic_test", "golden_apple")).isPresent(),
                    "client recipe book after /reload");
        });
        // Moves on to the crafting table for the next part of this act.
        nextAct("cr", new Vec3(0.7, -60, 5.6), 172, TABLE, new Vec3(0.5, 1, 0.8), Direction.UP);
    }

    /** Crafts the data pack emerald at the table, or smelts the data pack apple when the scene is the furnace. */
    private static void customRecipesScript() {
        // The same act id resumes at the furnace when nextAct is called from the table script, so
        // this dispatch picks the script that matches the current station kind.
        if (Scene.station != null && Scene.station.kind() == StationKind.FURNACE) {
            customSmeltingScript();
            return;
        }
        shot("cr5_table");
        // Middle grid column: cobblestone on top of the stick.
        step(4, () -> invClickItem(Items.f_42594_));
        step(3, () -> point(0, 1));
        step(8, () -> clickCell(0, 1, 1));
        step(4, Showcase::stash);
        step(4, () -> invClickItem(Items.f_42398_));
        step(3, () -> point(1, 1));
        step(8, () -> clickCell(1, 1, 1));
        step(4, Showcase::stash);
        step(4, Showcase::pointAside);
        step(12, () -> shot("cr6_custom_recipe"));
        // Take the result off the output slot.
        step(2, () -> pointAt(table().resultPosition()));
        step(8, () -> shot("cr7_custom_result"));
        step(2, Showcase::clickResult);
        step(30, () -> {
            ItemStack carried = carried();
            // The client sees both the count and the display name, which the recipe's nbt sets; a
            // vanilla recipe could not give this name.
            check("data pack recipe crafted on the table",
                    carried.m_150930_(Items.f_42616_) && carried.m_41613_() == 2
                            && carried.m_41786_().getString().equals("Изумруд из датапака"),
                    "carried=" + carried + " name=" + carried.m_41786_().getString());
        });
        step(2, () -> server(player -> {
            ItemStack carried = player.f_36095_.m_142621_();
            // The server check only looks for some custom name, without comparing the text, which
            // is compared on the client above.
            check("server holds the named result",
                    carried.m_150930_(Items.f_42616_) && carried.m_41788_(),
                    "server carried=" + carried + " tag=" + carried.m_41783_());
        }));
        step(4, Showcase::stash);
        step(4, Scene::leave);
        step(45, () -> { });
        // Leaving and waiting before the next nextAct gives the table scene time to close before
        // the furnace scene starts.
        nextAct("cr", new Vec3(-3.2, -60, 4.6), 200, FURNACE, new Vec3(0.5, 0.6, 1.0), Direction.SOUTH);
    }

    private static void customSmeltingScript() {
        shot("cr8_furnace");
        // Two apples are handed out on the server; the client then moves them through the scene's
        // input zone like a player would.
        step(2, () -> server(player -> player.m_150109_().m_36054_(new ItemStack(Items.f_42410_, 2))));
        step(6, () -> invClickItem(Items.f_42410_));
        step(3, () -> pointZone(FURNACE, 0));
        step(8, () -> shot("cr8_apple_over_input"));
        step(2, () -> clickZone(0, 1));
        step(4, Showcase::stash);
        step(4, () -> invClickItem(Items.f_42413_));
        step(3, () -> pointZone(FURNACE, 1));
        step(8, () -> clickZone(1, 1));
        step(4, Showcase::stash);
        step(4, Showcase::pointAside);
        // The long wait gives the 40-tick cooking time set in the recipe room to finish before the
        // output is read.
        step(70, () -> shot("cr9_smelted"));
        step(2, () -> server(player -> {
            BlockEntity blockEntity = player.m_284548_().m_7702_(FURNACE);
            // Output slot 2 is read only when the block entity really is a furnace; anything else
            // counts as empty and fails the check.
            ItemStack result = blockEntity instanceof AbstractFurnaceBlockEntity furnace
                    ? furnace.m_8020_(2) : ItemStack.f_41583_;
            check("data pack smelting in the furnace scene", result.m_150930_(Items.f_42436_),
                    "result=" + describe(result));
        }));
        // ClientFurnaces shows what watchers see, so this checks that the server result was synced
        // to the client.
        step(2, () -> check("watchers see the custom result in the furnace",
                ClientFurnaces.item(FURNACE, 2).m_150930_(Items.f_42436_),
                "client=" + describe(ClientFurnaces.item(FURNACE, 2))));
        step(4, Scene::leave);
        step(40, () -> finish(Minecraft.m_91087_()));
    }

    /** Another menu's window takes over, and the station is usable again once it closes. */
    private static void foreignMenuAct() {
        step(2, () -> server(player -> {
            player.m_150109_().m_36054_(new ItemStack(Items.f_42383_));
            // Puts the player in front of the enchanting table at a fixed position and angle so
            // the use hit lands on its top face.
            player.m_8999_(player.m_284548_(), -4.5, -60, 11.6, 180, 20);
        }));
        step(30, () -> use(ENCHANT, new Vec3(0.5, 0.75, 0.6), Direction.UP));
        step(80, () -> {
            check("the enchanting scene plays",
                    Scene.phase == Scene.Phase.ACTIVE && Scene.station != null
                            && Scene.station.kind() == StationKind.ENCHANTING,
                    "phase=" + Scene.phase);
            shot("fm1_scene");
            // A menu that is not a station opens its own window mid-scene.
            server(player -> player.m_5893_(new SimpleMenuProvider(
                    (id, inventory, viewer) -> ChestMenu.m_39255_(id, inventory),
                    Component.m_237113_("Foreign menu"))));
        });
        step(30, () -> {
            Minecraft mc = Minecraft.m_91087_();
            check("the scene steps aside for the other menu", Scene.phase == Scene.Phase.NONE,
                    "phase=" + Scene.phase);
            check("the other menu's own window is open",
                    mc.f_91080_ instanceof ContainerScreen
                            && mc.f_91074_.f_36096_ instanceof ChestMenu,
                    "screen=" + mc.f_91080_);
            // The server's session has to be gone as well, not only the client-side scene.
            server(player -> check("no session is left on the server", Sessions.get(player) == null,
                    "menu=" + player.f_36096_.getClass().getSimpleName()));
            shot("fm2_window");
        });
        // The open window works like any other: an item is quick-moved into it.
        step(4, () -> {
            Minecraft mc = Minecraft.m_91087_();
            AbstractContainerMenu menu = mc.f_91074_.f_36096_;
            // Only a slot backed by the player's own inventory that holds the test item is
            // shift-clicked; only the first match is used.
            for (int i = 0; i < menu.f_38839_.size(); i++) {
                if (menu.f_38839_.get(i).f_40218_ == mc.f_91074_.m_150109_()
                        && menu.f_38839_.get(i).m_7993_().m_150930_(Items.f_42383_)) {
                    mc.f_91072_.m_171799_(menu.f_38840_, i, 0, ClickType.QUICK_MOVE, mc.f_91074_);
                    break;
                }
            }
        });
        step(20, () -> {
            Minecraft mc = Minecraft.m_91087_();
            AbstractContainerMenu menu = mc.f_91074_.f_36096_;
            boolean placed = false;
            for (Slot slot : menu.f_38839_) {
                // The item counts as placed only if it is now in a slot that is not backed by the
                // player's inventory, which is the chest side.
                placed |= slot.f_40218_ != mc.f_91074_.m_150109_()
                        && slot.m_7993_().m_150930_(Items.f_42383_);
            }
            check("the window works on (an item went in)", placed && mc.f_91080_ instanceof ContainerScreen,
                    "screen=" + mc.f_91080_);
            mc.f_91080_.m_7379_();
        });
        step(10, () -> server(player -> {
            // Clears the leftover item from the player's inventory.
            player.m_150109_().m_36022_(stack -> stack.m_150930_(Items.f_42383_), -1,
                    player.f_36095_.m_39730_());
            // When the window closes, the server's open menu goes back to the player's own
            // inventory menu.
            check("the server closed it", player.f_36096_ == player.f_36095_,
                    "menu=" + player.f_36096_.getClass().getSimpleName());
        }));
        // The station is back to work.
        step(10, () -> use(ENCHANT, new Vec3(0.5, 0.75, 0.6), Direction.UP));
        step(30, () -> {
            Minecraft mc = Minecraft.m_91087_();
            // After the foreign menu, using the station has to open its own window straight away,
            // without starting a scene.
            check("used again: its own window, no scene first",
                    Scene.phase == Scene.Phase.NONE && mc.f_91080_ instanceof EnchantmentScreen,
                    "screen=" + mc.f_91080_ + " phase=" + Scene.phase);
            shot("fm3_own_window");
            closeWindow();
        });
        step(10, () -> finish(Minecraft.m_91087_()));
    }

    // ---- the table: instant moves and the diagram walking its own pieces -------------------------------------------

    private static void quickMoveAct() {
        // Instant moving against the real table: a shift-click takes a whole stack in a single
        // step, passes full cells for the next free one, tops up only similar stacks,
        // and a full table takes nothing
        quickStation("table", p -> {
                    // Removing the stored table first means every run starts from an empty table,
                    // whatever an earlier run left behind.
                    var s = TableStore.get(p.m_284548_());
                    s.remove(TABLE);
                    // The hotbar slot 0 and pack slots 9 to 12 each feed one case below: a full
                    // 64, then 10 and 60 of the same item to test packing and topping up, then a
                    // single tool for the full-table case.
                    p.m_150109_().m_6836_(0, new ItemStack(Items.f_42647_, 64));
                    p.m_150109_().m_6836_(9, new ItemStack(Items.f_42647_, 10));
                    p.m_150109_().m_6836_(10, new ItemStack(Items.f_42647_, 60));
                    p.m_150109_().m_6836_(11, new ItemStack(Items.f_42383_));
                    p.m_150109_().m_6836_(12, new ItemStack(Items.f_42398_, 5));
                },
                enterAt(new Vec3(0.7, -60, 5.6), 172.0f, TABLE, new Vec3(0.5, 1.0, 0.8), Direction.UP),
                90, p -> {
                    // A table never opened or emptied has no entry, so the state line shows an
                    // empty list instead of failing on null.
                    var t = TableStore.get(p.m_284548_()).get(TABLE);
                    return t == null ? "[]" : describeAll(t.items);
                },
                List.of(
                        new QuickCase("a whole stack from the hotbar lands on the first cell", 0,
                                p -> inv(p, 0).m_41619_()
                                        && holds(tableCell(p, tableWorld(0)), Items.f_42647_, 64)),
                        // First empty, not the nearest: cell 0 is full, so the next goes to 1
                        new QuickCase("a full cell is passed over for the next free one (pack)", p -> {}, 9,
                                p -> inv(p, 9).m_41619_()
                                        && holds(tableCell(p, tableWorld(1)), Items.f_42647_, 10), 16),
                        // Top up only what's already there
                        new QuickCase("a partial stack tops up the cell with the same item, the rest stays", p -> {}, 10,
                                p -> holds(inv(p, 10), Items.f_42647_, 6)
                                        && holds(tableCell(p, tableWorld(1)), Items.f_42647_, 64), 16),
                        new QuickCase("a full table takes nothing", q -> {
                            // Fills every still-empty cell with a full stack, so no cell can take
                            // the tool in slot 11 and it must stay with a count of 1.
                            var t = TableStore.get(q.m_284548_()).getOrCreate(TABLE);
                            for (int i = 0; i < 9; i++) if (t.items.get(i).m_41619_())
                                t.items.set(i, new ItemStack(Items.f_42329_, 64));
                        }, 11, p -> holds(inv(p, 11), Items.f_42383_, 1), 16))
        );

        // The table with the torch diagram shown: each ingredient goes to its diagram cell
        quickStation("table recipe", p -> {
                    // Same clean start as the first table pass, so the recipe cases are not skewed
                    // by what the first pass left.
                    TableStore.get(p.m_284548_()).remove(TABLE);
                    p.m_150109_().m_6836_(12, new ItemStack(Items.f_42398_, 5));
                    p.m_150109_().m_6836_(13, new ItemStack(Items.f_42413_, 4));
                },
                () -> {
                    // The table has to be open before the recipe book exists, hence the tick 95
                    // step after entering.
                    enterAt(new Vec3(0.7, -60, 5.6), 172.0f, TABLE, new Vec3(0.5, 1.0, 0.8), Direction.UP).run();
                    // Show the torch recipe once the table is open
                    step(95, () -> {
                        // Finds the torch entry by its path alone; if no entry matches, nothing is
                        // shown and both recipe cases fail.
                        var torch = table().recipeBook.guide.entries.stream()
                                .filter(e -> e.holder.id().m_135815_().equals("torch")).findFirst();
                        torch.ifPresent(table().recipeBook::show);
                    });
                },
                100, p -> {
                    var t = TableStore.get(p.m_284548_()).get(TABLE);
                    return t == null ? "[]" : describeAll(t.items);
                },
                List.of(
                        // The destination of a move is the diagram cell the ingredient corresponds to,
                        // found from the grid
                        new QuickCase("the stick goes to the diagram's stick cell", p -> {}, 12, p -> {
                            // The expected cell is read from the diagram grid rather than written
                            // in, so the check stays right however the recipe is laid out; the
                            // first non-empty cell that accepts a stick is the one expected.
                            var g = table().recipeBook.guide;
                            for (int l = 0; l < 9; l++)
                                if (!g.grid[l].m_43947_() && g.grid[l].test(new ItemStack(Items.f_42398_)))
                                    return holds(tableCell(p, tableWorld(l)), Items.f_42398_, 5)
                                            && inv(p, 12).m_41619_();
                            // Reached only when no grid cell takes the item, which counts as a
                            // failure.
                            return false;
                        }, 16),
                        new QuickCase("the coal to the diagram's coal cell", p -> {}, 13, p -> {
                            var g = table().recipeBook.guide;
                            for (int l = 0; l < 9; l++)
                                if (!g.grid[l].m_43947_() && g.grid[l].test(new ItemStack(Items.f_42413_)))
                                    return holds(tableCell(p, tableWorld(l)), Items.f_42413_, 4)
                                            && inv(p, 13).m_41619_();
                            return false;
                        }, 16))
        );
        // Clear the table for the rest of the pass
        step(2, () -> server(p -> TableStore.get(p.m_284548_()).remove(TABLE)));

        // Each furnace type gets one item it can smelt and a stack it cannot, so both acceptance
        // and refusal are checked.
        quickFurnace("furnace", FURNACE,
                new Vec3(-3.2, -60, 4.6), 200.0f, new ItemStack(Items.f_151050_), new ItemStack(Items.f_42329_, 5));
        quickFurnace("smoker", SMOKER,
                new Vec3(2.5, -60, 5.4), 180.0f, new ItemStack(Items.f_42579_), new ItemStack(Items.f_151050_, 5));
        quickFurnace("blast furnace", BLAST,
                new Vec3(4.5, -60, 5.4), 180.0f, new ItemStack(Items.f_151050_), new ItemStack(Items.f_42579_, 5));

        // Enchanting through its place rule: lapis from a stack goes INTO the lapis place, the tool
        // onto the book, and a second tool finds the place taken and stays put
        quickStation("enchanting table", p -> {
                    // Stack of 10 lapis is expected to go whole into menu slot 1; the second tool
                    // then finds menu slot 0 already taken.
                    p.m_150109_().m_6836_(0, new ItemStack(Items.f_42534_, 10));
                    p.m_150109_().m_6836_(9, new ItemStack(Items.f_42383_));
                    p.m_150109_().m_6836_(10, new ItemStack(Items.f_42385_));
                },
                enterAt(new Vec3(-4.5, -60, 11.6), 180.0f, ENCHANT, new Vec3(0.5, 0.75, 0.6), Direction.UP),
                90, p -> describeAll(menuItems(p)),
                List.of(
                        new QuickCase("lapis into its own place", 0,
                                p -> inv(p, 0).m_41619_() && holds(menuItems(p).get(1), Items.f_42534_, 10)),
                        new QuickCase("the sword onto the book", 9,
                                p -> inv(p, 9).m_41619_() && holds(menuItems(p).get(0), Items.f_42383_, 1)),
                        new QuickCase("a second tool finds the place taken and stays put", 10,
                                p -> holds(inv(p, 10), Items.f_42385_, 1)))
        );

        // The two-slot anvil: the first item takes the place, a second finds it taken
        quickStation("anvil", p -> {
                    // Slot 0 and pack slot 9 fill the anvil's two inputs; the sticks in slot 10
                    // then find both inputs taken.
                    p.m_150109_().m_6836_(0, new ItemStack(Items.f_42383_));
                    p.m_150109_().m_6836_(9, new ItemStack(Items.f_42416_, 5));
                    p.m_150109_().m_6836_(10, new ItemStack(Items.f_42398_, 3));
                },
                enterSmithy(ANVIL), 90, p -> describeAll(menuItems(p)),
                List.of(
                        new QuickCase("the sword onto the anvil", 0,
                                p -> inv(p, 0).m_41619_() && holds(menuItems(p).get(0), Items.f_42383_, 1)),
                        new QuickCase("the ingots beside it", 9,
                                p -> inv(p, 9).m_41619_() && holds(menuItems(p).get(1), Items.f_42416_, 5)),
                        new QuickCase("a full anvil takes nothing more", 10, p -> holds(inv(p, 10), Items.f_42398_, 3)))
        );
        // A damaged sword is used, since the grindstone is expected to take the worn tool into
        // menu slot 0.
        quickStation("grindstone", p -> {
                    var worn = new ItemStack(Items.f_42383_);
                    // Damage of 100 marks the sword as worn.
                    worn.m_41721_(100);
                    p.m_150109_().m_6836_(0, worn);
                    p.m_150109_().m_6836_(9, new ItemStack(Items.f_42329_, 4));
                },
                enterSmithy(GRINDSTONE), 90, p -> describeAll(menuItems(p)),
                List.of(
                        new QuickCase("a worn sword onto the wheel", 0,
                                p -> inv(p, 0).m_41619_() && menuItems(p).get(0).m_150930_(Items.f_42383_)),
                        // A two-slot station takes only what it's shaped to: the dirt stays in the pack
                        new QuickCase("dirt does not go on a grindstone", 9, p -> holds(inv(p, 9), Items.f_42329_, 4)))
        );
        // Two templates go in together; the case expects the whole stack of 2 in the template
        // place.
        quickStation("smithing table", p -> {
                    p.m_150109_().m_6836_(0, new ItemStack(Items.f_265918_, 2));
                    p.m_150109_().m_6836_(9, new ItemStack(Items.f_42388_));
                    p.m_150109_().m_6836_(10, new ItemStack(Items.f_42329_, 4));
                },
                enterSmithy(SMITHING), 90, p -> describeAll(menuItems(p)),
                List.of(
                        new QuickCase("the template into its place", 0,
                                p -> inv(p, 0).m_41619_() && holds(menuItems(p).get(0), Items.f_265918_, 2)),
                        new QuickCase("the sword onto it", 9,
                                p -> inv(p, 9).m_41619_() && holds(menuItems(p).get(1), Items.f_42388_, 1)),
                        new QuickCase("dirt stays put", 10, p -> holds(inv(p, 10), Items.f_42329_, 4)))
        );

        // Stonecutter, one slot and a recipe: real stone's real recipes
        quickStation("stonecutter", p -> {
                    // Dirt is tried first so its refusal is checked while the saw is still empty
                    // and could take it.
                    p.m_150109_().m_6836_(0, new ItemStack(Items.f_41905_, 12));
                    p.m_150109_().m_6836_(9, new ItemStack(Items.f_42329_, 4));
                },
                enterSmithy(STONECUTTER), 90, p -> describeAll(menuItems(p)),
                List.of(
                        // Dirt has no recipe: nothing to take it, so it stays in the pack
                        new QuickCase("dirt has nothing to be cut into: it stays", 9, p -> holds(inv(p, 9), Items.f_42329_, 4)),
                        new QuickCase("stone onto the saw", 0,
                                p -> inv(p, 0).m_41619_() && holds(menuItems(p).get(0), Items.f_41905_, 12)))
        );

        // Loom: the banner and the dye are the two slots
        quickStation("loom", p -> {
                    // Banner in slot 0 and dye in slot 9 land in menu slots 0 and 1; the dirt must
                    // find no place.
                    p.m_150109_().m_6836_(0, new ItemStack(Items.f_42660_));
                    p.m_150109_().m_6836_(9, new ItemStack(Items.f_42497_, 4));
                    p.m_150109_().m_6836_(10, new ItemStack(Items.f_42329_, 4));
                },
                enterSmithy(LOOM), 90, p -> describeAll(menuItems(p)),
                List.of(
                        new QuickCase("the banner onto the loom", 0,
                                p -> inv(p, 0).m_41619_() && holds(menuItems(p).get(0), Items.f_42660_, 1)),
                        new QuickCase("the dye beside it", 9,
                                p -> inv(p, 9).m_41619_() && holds(menuItems(p).get(1), Items.f_42497_, 4)),
                        new QuickCase("dirt stays put", 10, p -> holds(inv(p, 10), Items.f_42329_, 4)))
        );

        // Cartography: paper into its place
        quickStation("cartography table", p -> {
                    // Paper is expected in menu slot 1, not 0, so the first place stays empty
                    // after the move.
                    p.m_150109_().m_6836_(0, new ItemStack(Items.f_42516_, 3));
                    p.m_150109_().m_6836_(9, new ItemStack(Items.f_42329_, 4));
                },
                enterSmithy(CARTOGRAPHY), 90, p -> describeAll(menuItems(p)),
                List.of(
                        new QuickCase("paper into its place", 0,
                                p -> inv(p, 0).m_41619_() && holds(menuItems(p).get(1), Items.f_42516_, 3)),
                        new QuickCase("dirt stays put", 9, p -> holds(inv(p, 9), Items.f_42329_, 4)))
        );

        // The brewing stand: blaze powder rides to the foot, nether wart to the bowl, and bottles
        // are taken by the places that fit them
        quickStation("brewing stand", p -> {
                    // All five stand slots are cleared first so no earlier run leaves potions or
                    // fuel in the way.
                    BlockEntity b = p.m_284548_().m_7702_(BREWING);
                    if (b instanceof BrewingStandBlockEntity stand) {
                        for (int i = 0; i < 5; i++) stand.m_6836_(i, ItemStack.f_41583_); // a clean stand
                    }
                    // A water bottle made through PotionUtils, so the bottle slots are tried with
                    // a real potion item.
                    var water = PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43599_);
                    p.m_150109_().m_6836_(0, new ItemStack(Items.f_42593_, 3));
                    p.m_150109_().m_6836_(9, new ItemStack(Items.f_42588_, 2));
                    p.m_150109_().m_6836_(10, water);
                    p.m_150109_().m_6836_(11, new ItemStack(Items.f_42329_, 4));
                },
                enterSmithy(BREWING), 90, p -> describeAll(menuItems(p)),
                List.of(
                        // Menu slot 4 is the fuel
                        new QuickCase("blaze powder to the foot", 0,
                                p -> inv(p, 0).m_41619_() && menuItems(p).get(4).m_150930_(Items.f_42593_)
                                        && menuItems(p).get(4).m_41613_() >= 2),
                        new QuickCase("nether wart into the bowl", 9,
                                p -> inv(p, 9).m_41619_() && holds(menuItems(p).get(3), Items.f_42588_, 2)),
                        // Three bottle slots: the bottle lands in the first
                        new QuickCase("a bottle onto a foot", 10,
                                p -> inv(p, 10).m_41619_() && menuItems(p).get(0).m_150930_(Items.f_42589_)),
                        new QuickCase("dirt stays put", 11, p -> holds(inv(p, 11), Items.f_42329_, 4)))
        );

        // A beacon takes a single ingot as payment
        quickStation("beacon", p -> {
                    // Five ingots in, so a correct move leaves 4 behind and 1 in the beacon slot.
                    p.m_150109_().m_6836_(0, new ItemStack(Items.f_42416_, 5));
                    p.m_150109_().m_6836_(9, new ItemStack(Items.f_42329_, 4));
                },
                enterAt(new Vec3(BEACON.m_123341_() + 0.5, BEACON.m_123342_(), BEACON.m_123343_() + 1.75), 180.0f,
                        BEACON, new Vec3(0.5, 0.9, 0.5), Direction.UP),
                120, p -> describeAll(menuItems(p)),
                List.of(
                        // Dirt is no payment, so it stays in the pack
                        new QuickCase("dirt is no payment: it stays", 9, p -> holds(inv(p, 9), Items.f_42329_, 4)),
                        // A whole stack gives exactly one: the rest stays in the slot
                        new QuickCase("one ingot onto the beacon, the rest stays", 0,
                                p -> holds(inv(p, 0), Items.f_42416_, 4)
                                        && holds(menuItems(p).get(0), Items.f_42416_, 1)))
        );

        // A lectern that already holds a book
        quickStation("lectern", p -> p.m_150109_().m_6836_(9, new ItemStack(Items.f_42614_)),
                enterAt(new Vec3(LECTERN.m_123341_() + 0.5, -60.0, LECTERN.m_123343_() + 2.6), 180.0f,
                        LECTERN, new Vec3(0.5, 0.9, 0.6), Direction.UP),
                110, p -> describeAll(menuItems(p)),
                List.of(new QuickCase("a lectern holding its book takes no other", 9,
                        p -> holds(inv(p, 9), Items.f_42614_, 1))));

        // The chiseled bookshelf fills the first empty place, skipping the taken ones
        quickStation("chiseled bookshelf", p -> {
                    // Place 1 gets a book and every other place is emptied, so the skip in the
                    // second book case is certain.
                    BlockEntity b = p.m_284548_().m_7702_(SHELF);
                    if (b instanceof ChiseledBookShelfBlockEntity sh) {
                        // Only the second place holds a book
                        for (int i = 0; i < 6; i++) {
                            // Every place but 1 is cleared by removing one item from it.
                            if (i == 1) sh.m_6836_(i, new ItemStack(Items.f_42517_));
                            else sh.m_7407_(i, 1);
                        }
                    }
                    p.m_150109_().m_6836_(9, new ItemStack(Items.f_42517_, 3));
                    p.m_150109_().m_6836_(10, new ItemStack(Items.f_42329_, 4));
                },
                enterAt(new Vec3(SHELF.m_123341_() + 0.5, -60.0, SHELF.m_123343_() + 3.0), 180.0f,
                        SHELF, SHELF_SLOTS[1], Direction.SOUTH),
                90, p -> { // every place of the shelf, in order
                    // Lists all six places in order so the state line shows which place took each
                    // book.
                    var out = new ArrayList<ItemStack>();
                    BlockEntity b = p.m_284548_().m_7702_(SHELF);
                    if (b instanceof ChiseledBookShelfBlockEntity sh)
                        for (int i = 0; i < 6; i++) out.add(sh.m_8020_(i));
                    return describeAll(out);
                },
                List.of(
                        new QuickCase("dirt is no book: it stays", 10, p -> holds(inv(p, 10), Items.f_42329_, 4)),
                        // The first book fills place 0, the next skips the taken place 1
                        new QuickCase("a book from the pack into the first empty place", p -> {}, 9, p -> {
                                    // Worked numbers: 3 books in slot 9, one moved leaves 2 and
                                    // fills place 0; the next case expects 1 left and place 2
                                    // filled, since place 1 is taken.
                                    if (holds(inv(p, 9), Items.f_42517_, 2)) {
                                        BlockEntity b = p.m_284548_().m_7702_(SHELF);
                                        return b instanceof ChiseledBookShelfBlockEntity sh
                                                && sh.m_8020_(0).m_150930_(Items.f_42517_);
                                    }
                                    return false;
                                }, 30),
                        new QuickCase("the next one skips the taken places", p -> {}, 9, p -> {
                                    if (holds(inv(p, 9), Items.f_42517_, 1)) {
                                        BlockEntity b = p.m_284548_().m_7702_(SHELF);
                                        return b instanceof ChiseledBookShelfBlockEntity sh
                                                && sh.m_8020_(2).m_150930_(Items.f_42517_);
                                    }
                                    return false;
                                }, 30),
                        // A full shelf takes nothing more
                        new QuickCase("a full shelf takes nothing", q -> {
                                    // Tops up every empty place with a book, leaving the last book
                                    // in slot 9 with nowhere to go.
                                    BlockEntity b = q.m_284548_().m_7702_(SHELF);
                                    if (b instanceof ChiseledBookShelfBlockEntity sh)
                                        for (int i = 0; i < 6; i++)
                                            if (sh.m_8020_(i).m_41619_()) sh.m_6836_(i, new ItemStack(Items.f_42517_));
                                }, 9, p -> holds(inv(p, 9), Items.f_42517_, 1), 30))
        );

        // The campfire: raw beef goes onto the free spots
        quickStation("campfire", p -> {
                    // Resets the four campfire spots: spot 0 holds cooked food, spots 1 to 3 are
                    // free for the beef.
                    BlockEntity b = p.m_284548_().m_7702_(CAMPFIRE);
                    if (b instanceof CampfireBlockEntity fire) {
                        // One spot already taken, the others cleared
                        fire.m_59065_().set(0, new ItemStack(Items.f_42581_));
                        // Sets the cooking counters of spot 0 to 600 and 0, so it reads as
                        // occupied, not free.
                        fire.f_59044_[0] = 600;
                        fire.f_59043_[0] = 0;
                        for (int i = 1; i < 4; i++) fire.m_59065_().set(i, ItemStack.f_41583_);
                        // Marks the block entity changed and sends a block update with flag 3 so
                        // clients see the reset spots.
                        fire.m_6596_();
                        p.m_284548_().m_7260_(CAMPFIRE, fire.m_58900_(), fire.m_58900_(), 3);
                    }
                    // Five beef against three free spots: each spot takes one, so 2 are expected
                    // to remain in slot 0.
                    p.m_150109_().m_6836_(0, new ItemStack(Items.f_42579_, 5));
                    p.m_150109_().m_6836_(9, new ItemStack(Items.f_42329_, 4));
                },
                () -> {
                    // Stand south of the campfire, facing it
                    step(2, () -> server(p -> p.m_8999_(p.m_284548_(),
                            CAMPFIRE.m_123341_() + 0.5, -60.0, CAMPFIRE.m_123343_() + 2.9, 180.0f, 24.0f)));
                    // Press the sit key
                    step(30, () -> KeyMapping.m_90835_(CampfireHint.SIT.getKey()));
                },
                120, p -> {
                    // The whole state, so the slot that took the food shows
                    BlockEntity b = p.m_284548_().m_7702_(CAMPFIRE);
                    // A missing or different block entity shows as "-" rather than failing.
                    return b instanceof CampfireBlockEntity fire
                            ? describeAll(fire.m_59065_()) : "-";
                },
                List.of(
                        new QuickCase("dirt does not cook: it stays", 9, p -> holds(inv(p, 9), Items.f_42329_, 4)),
                        new QuickCase("beef, one piece to each free spot, the rest stays", 0,
                                p -> {
                                    // Requires exactly 3 beef on the fire and the cooked item
                                    // still in spot 0, proving the taken spot was skipped.
                                    if (!holds(inv(p, 0), Items.f_42579_, 2)) return false;
                                    BlockEntity b = p.m_284548_().m_7702_(CAMPFIRE);
                                    return b instanceof CampfireBlockEntity fire
                                            && fire.m_59065_().stream().filter(st -> st.m_150930_(Items.f_42579_)).count() == 3
                                            && fire.m_59065_().get(0).m_150930_(Items.f_42581_);
                                }))
        );

        // The jukebox: a disc from the pack goes in and plays, dirt stays
        quickStation("jukebox", p -> {
                    // Empty the jukebox first, so an earlier run leaves no disc in
                    BlockEntity b = p.m_284548_().m_7702_(JUKEBOX);
                    // Ejects any disc so the jukebox starts empty and the record case is judged
                    // fresh.
                    if (b instanceof JukeboxBlockEntity box) {
                        box.m_272252_();
                    }
                    p.m_150109_().m_6836_(9, new ItemStack(Items.f_42701_));
                    p.m_150109_().m_6836_(10, new ItemStack(Items.f_42329_, 4));
                },
                () -> {
                    // Stands 1.6 blocks west of the jukebox looking at its centre before using it.
                    step(2, () -> standLooking(new Vec3(JUKEBOX.m_123341_() - 1.6, -60.0, JUKEBOX.m_123343_() + 0.5),
                            Vec3.m_82512_(JUKEBOX)));
                    step(20, () -> useAt(JUKEBOX, new Vec3(0.5, 1.0, 0.5), Direction.UP));
                },
                90, p -> {
                    // Shows the disc currently held, so a failing run prints what the jukebox
                    // holds.
                    BlockEntity b = p.m_284548_().m_7702_(JUKEBOX);
                    return b instanceof JukeboxBlockEntity box
                            ? describe(box.m_272036_()) : "-";
                },
                List.of(
                        // The jukebox takes discs only, so the dirt is turned away and stays in the pack
                        new QuickCase("dirt is no record: it stays", 10, p -> holds(inv(p, 10), Items.f_42329_, 4)),
                        new QuickCase("a record from the pack slides in and plays", p -> {}, 9,
                                p -> {
                                    // The disc has to leave the pack slot completely, then be the
                                    // record now held by the jukebox.
                                    if (!inv(p, 9).m_41619_())
                                        return false;
                                    BlockEntity b = p.m_284548_().m_7702_(JUKEBOX);
                                    return b instanceof JukeboxBlockEntity box
                                            && box.m_272036_().m_150930_(Items.f_42701_);
                                }, 50))
        );
        // Empty the jukebox again at the end of the run
        step(2, () -> server(p -> {
            // Clears the disc so no record is left playing or held for the next run.
            BlockEntity b = p.m_284548_().m_7702_(JUKEBOX);
            if (b instanceof JukeboxBlockEntity box)
                box.m_272252_();
        }));

        // Closes the whole pass once every station has been stepped through.
        step(10, () -> finish(Minecraft.m_91087_()));
    }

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
	private static void tableRecipeLayoutScript() {
		// Checks that the recipe book follows placed items for shapeless, narrow,
		// offset and mirrored recipes, and for every table orientation.
		step(2, () -> server(p -> {
			p.m_150109_().m_6836_(8, new ItemStack(Items.f_41837_));
			p.f_36096_.m_38946_();
		}));
		step(8, () -> recipeSearch("minecraft:oak_planks"));
		step(3, () -> pointRecipe("oak_planks"));
		step(3, () -> screenClick(0));
		step(4, () -> inventoryClick(44, 0));
		step(3, () -> point(2, 2));
		step(6, () -> clickCell(2, 2, 0));
		step(8, () -> {
			// Each check step waits several ticks first so the guide has updated after the
			// preceding click.
			var book = table().recipeBook.guide;
			check("recipe shapeless follows placement",
					book.placed[8] && book.grid[0].m_43947_() && book.missingCount == 0,
					"log at bottom right");
			shot("0r7_shapeless_recipe");
		});
		step(2, () -> clickCell(2, 2, 0));
		step(6, () -> inventoryClick(44, 0));
		step(4, () -> server(p -> {
			p.m_150109_().m_6836_(8, ItemStack.f_41583_);
			p.f_36096_.m_38946_();
		}));
		step(6, () -> recipeSearch("minecraft:stick"));
		step(3, () -> pointRecipe("stick"));
		step(3, () -> screenClick(0));
		step(6, () -> {
			var book = table().recipeBook.guide;
			check("recipe narrow pattern centered",
					!book.grid[1].m_43947_() && !book.grid[4].m_43947_()
					&& book.grid[0].m_43947_(),
					"one-column pattern");
		});
		step(2, () -> inventoryClick(36, 0));
		step(3, () -> point(1, 0));
		step(6, () -> clickCell(1, 0, 1));
		step(8, () -> {
			var book = table().recipeBook.guide;
			check("recipe shaped follows offset",
					book.placed[3] && (!book.grid[0].m_43947_() || !book.grid[6].m_43947_())
					&& book.grid[1].m_43947_(),
					"pattern moved to left column");
			shot("0r8_offset_recipe");
		});
		step(2, () -> inventoryClick(36, 0));
		step(2, () -> clickCell(1, 0, 0));
		step(6, () -> inventoryClick(36, 0));
		step(3, () -> recipeSearch("minecraft:wooden_axe"));
		step(3, () -> pointRecipe("wooden_axe"));
		step(3, () -> screenClick(0));
		step(3, () -> inventoryClick(37, 0));
		step(3, () -> point(2, 0));
		step(6, () -> clickCell(2, 0, 1));
		step(8, () -> {
			var book = table().recipeBook.guide;
			check("recipe shaped follows mirror",
					book.placed[6] && book.grid[7].m_43947_() && book.grid[4].test(new ItemStack(Items.f_42647_)),
					"mirrored axe pattern");
			shot("0r9_mirrored_recipe");
		});
		step(2, () -> inventoryClick(37, 0));
		step(2, () -> clickCell(2, 0, 0));
		step(6, () -> inventoryClick(37, 0));
		step(4, () -> {
			// The offset keeps the temporary table 100 blocks along x from the scene table, so its
			// entry never replaces the real one.
			var origin = TABLE.m_7918_(100, 0, 0);
			var pickaxe = table().recipeBook.guide.entries.stream()
					.filter(entry -> entry.holder.id().equals(new ResourceLocation("wooden_pickaxe")))
					.findFirst().orElseThrow();
			// The direction order pairs with cells by index: SOUTH with 0, NORTH with 8, EAST with
			// 6, WEST with 2. Reordering either array breaks every orientation check.
			var directions = new Direction[] {Direction.SOUTH, Direction.NORTH, Direction.EAST, Direction.WEST};
			var cells = new int[] {0, 8, 6, 2};
			// The temporary entry at the offset origin is removed in finally so a failed select or
			// check leaves no stray table in the client map.
			try {
				for (int i = 0; i < directions.length; i++) {
					var table = new ClientTables.Entry();
					// One item per orientation sits in the world cell that the table's first guide
					// cell maps to, so placed[0] proves the guide resolved the rotation.
					table.items[cells[i]] = new ItemStack(Items.f_42647_);
					ClientTables.TABLES.put(origin, table);
					var placement = new TableRecipeGuide(new TableStation(origin, directions[i]));
					placement.select(pickaxe);
					check("recipe orientation " + directions[i], placement.placed[0], "world cell=" + cells[i]);
				}
			} finally {
				ClientTables.TABLES.remove(origin);
			}
		});
		step(2, () -> recipeControl(113, 194));
		step(6, () -> {
			var player = Minecraft.m_91087_().f_91074_;
			var table = ClientTables.get(TABLE);
			// Slot counts 24 planks and 12 sticks are the inventory the layout steps must give
			// back; slot 8 must be empty again after the log was added and removed.
			check("recipe layout checks restore inventory",
					(table == null || table.list().stream().allMatch(ItemStack::m_41619_)) && Hands.carried().m_41619_()
					&& player.m_150109_().m_8020_(0).m_41613_() == 24
					&& player.m_150109_().m_8020_(1).m_41613_() == 12
					&& player.m_150109_().m_8020_(8).m_41619_(),
					"planks=" + player.m_150109_().m_8020_(0).m_41613_()
					+ " sticks=" + player.m_150109_().m_8020_(1).m_41613_());
		});
	}

	private static void recipeControl(int x, int y) {
		var point = table().recipeBook.controlPoint(x, y);
		pointGui(point[0], point[1]);
		screenClick(0);
	}

	private static void recipeSearch(String query) {
		recipeControl(30, 34);
		var screen = Minecraft.m_91087_().f_91080_;
		screen.m_7933_(GLFW.GLFW_KEY_END, 0, 0);
		// 96 backspaces after END clear any earlier query up to that length before typing the new
		// one.
		for (int i = 0; i < 96; i++) screen.m_7933_(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
		for (char c : query.toCharArray()) {
			// Letters also send a key press before the character event; other characters such as
			// ':' and '_' go only through the character event.
			if (c >= 'a' && c <= 'z') screen.m_7933_(GLFW.GLFW_KEY_A + c - 'a', 0, 0);
			screen.m_5534_(c, 0);
		}
		// Escape leaves the search field so later clicks reach the recipe list, not the text box.
		screen.m_7933_(GLFW.GLFW_KEY_ESCAPE, 0, 0);
	}

	private static void pointRecipe(String path) {
		var point = table().recipeBook.recipePoint(new ResourceLocation(path));
		check("recipe found " + path, point != null, "reference lookup");
		if (point != null) pointGui(point[0], point[1]);
	}

	private static void tableVisibilityScript() {
		// Fill the centre and beside cells, then place into the far cell behind the
		// centre cube while it fades, and check that opacity recovers afterwards.
		step(4, () -> inventoryClick(38, 0));
		step(3, () -> point(1, 1));
		step(6, () -> clickCell(1, 1, 1));
		step(3, () -> point(1, 0));
		step(6, () -> clickCell(1, 0, 1));
		step(6, () -> inventoryClick(38, 0));
		step(2, Showcase::pointAside);
		step(8, () -> { shot("05a_occlusion_solid"); checkTableOpacity("table cubes at rest", false); });
		step(2, () -> inventoryClick(40, 0));
		step(3, () -> point(0, 1));
		// Only one step after pointing, so the shot catches the cube mid-fade; the next step waits
		// six for the faded state.
		step(1, () -> shot("05b_occlusion_fading"));
		step(6, () -> { shot("05c_occlusion_clear"); checkTableOpacity("table far cell revealed", true); });
		step(2, () -> clickCell(0, 1, 1));
		step(8, () -> {
			var side = table().sideDirection();
			int front = TableGrid.worldIndex(side, 1, 1);
			// Row and column are given relative to the table side and mapped to stored world
			// indices, so the check holds for any table orientation.
			int occluded = TableGrid.worldIndex(side, 0, 1);
			int near = TableGrid.worldIndex(side, 1, 0);
			server(p -> {
				var stored = TableStore.get(p.m_284548_()).get(TABLE);
				boolean ok = stored != null
						&& stored.items.get(front).m_150930_(Items.f_42594_) && stored.items.get(front).m_41613_() == 1
						&& stored.items.get(near).m_150930_(Items.f_42594_) && stored.items.get(near).m_41613_() == 1
						&& stored.items.get(occluded).m_150930_(Items.f_42416_) && stored.items.get(occluded).m_41613_() == 1;
				check("placement behind the table cube", ok,
						"centre=" + front + " far=" + occluded + " beside=" + near + " stored=" + (stored == null ? "-" : stored.items));
			});
			shot("05d_occlusion_placed");
		});
		step(2, () -> inventoryClick(40, 0));
		step(2, Showcase::pointAside);
		step(8, () -> { shot("05e_occlusion_recovered"); checkTableOpacity("table cubes recover opacity", false); });
		step(2, () -> point(0, 1));
		step(6, () -> clickCell(0, 1, 0));
		step(6, () -> inventoryClick(40, 0));
		step(2, () -> point(1, 1));
		step(6, () -> clickCell(1, 1, 0));
		step(6, () -> inventoryClick(38, 0));
		step(2, () -> point(1, 0));
		step(6, () -> clickCell(1, 0, 0));
		step(6, () -> inventoryClick(38, 0));
		step(2, Showcase::pointAside);
	}

	private static void checkTableOpacity(String name, boolean far) {
		var station = table();
		if (station == null) {
			check(name, false, "no table scene");
			return;
		}
		var side = station.sideDirection();
		int front = TableGrid.worldIndex(side, 1, 1);
		int near = TableGrid.worldIndex(side, 1, 0);
		double frontOpacity = station.itemOpacity(front);
		double nearOpacity = station.itemOpacity(near);
		// -1 means no cell should be hovered while the cursor points aside; when far is true the
		// hover must land on the far cell.
		int expected = far ? TableGrid.worldIndex(side, 0, 1) : -1;
		// Opacity at or above 0.98 counts as opaque and below 0.6 as faded, leaving room for the
		// fade still running when the check runs.
		boolean ok = station.hoverCell == expected && nearOpacity >= 0.98
				&& (far ? frontOpacity < 0.6 : frontOpacity >= 0.98);
		check(name, ok, String.format("centre=%.3f beside=%.3f hover=%d expected=%d",
				frontOpacity, nearOpacity, station.hoverCell, expected));
	}

	private static void tableGlintVisibilityScript() {
		// An enchanted stack in the centre cell must keep its glint while the cube fades.
		step(4, () -> server(p -> {
			p.m_150109_().m_8020_(2).m_41663_(Enchantments.f_44986_, 1);
			p.f_36096_.m_38946_();
		}));
		step(8, () -> inventoryClick(38, 0));
		step(3, () -> point(1, 1));
		step(6, () -> clickCell(1, 1, 1));
		step(6, () -> inventoryClick(38, 0));
		step(2, Showcase::pointAside);
		step(8, () -> shot("05f_glint_solid"));
		step(2, () -> point(0, 1));
		step(8, () -> {
			shot("05g_glint_faded");
			checkTableOpacity("glint cube reveals the far cell", true);
			var side = table().sideDirection();
			int front = TableGrid.worldIndex(side, 1, 1);
			var entry = ClientTables.get(TABLE);
			// The glint is read from the client table entry, since that stack is what renders
			// while the cube fades.
			check("faded cube keeps its glint", entry != null && entry.items[front].m_41790_(),
					"stack=" + (entry == null ? "-" : entry.items[front]));
		});
		step(2, Showcase::pointAside);
		step(8, () -> {
			shot("05h_glint_recovered");
			checkTableOpacity("glint cube recovers opacity", false);
		});
		step(2, () -> point(1, 1));
		step(6, () -> clickCell(1, 1, 0));
		step(6, () -> inventoryClick(38, 0));
		step(6, () -> server(p -> {
			var enchanted = p.m_150109_().m_8020_(2);
			// The enchantment tag is stripped from slot 2 so the later stack count and item check
			// see plain cobblestone again, matching the start of the run.
			enchanted.m_41749_("Enchantments");
			p.f_36096_.m_38946_();
			var stored = TableStore.get(p.m_284548_()).get(TABLE);
			boolean empty = stored == null || stored.items.stream().allMatch(ItemStack::m_41619_);
			// 40 cobblestone and 5 iron in slot 4, with nothing carried, are the counts expected
			// once every placed item has returned.
			boolean ok = empty && enchanted.m_150930_(Items.f_42594_) && enchanted.m_41613_() == 40
					&& p.m_150109_().m_8020_(4).m_150930_(Items.f_42416_) && p.m_150109_().m_8020_(4).m_41613_() == 5
					&& p.f_36096_.m_142621_().m_41619_();
			check("visibility checks restore ingredients", ok,
					"tableEmpty=" + empty + " cobblestone=" + enchanted
					+ " iron=" + p.m_150109_().m_8020_(4) + " carried=" + p.f_36096_.m_142621_());
		}));
		step(8, Showcase::pointAside);
	}

	private static TableStation table() {
		return Scene.station(TableStation.class);
	}

	private static Vec3 cellPoint(int row, int column) {
		// Uses the current scene station's side, so callers must have a table scene active.
		int index = TableGrid.worldIndex(Scene.station.sideDirection(), row, column);
		// Targets the top face, one block above the table position, at the cell's offset within
		// the block.
		return new Vec3(TABLE.m_123341_() + TableGrid.cellX(index), TABLE.m_123342_() + 1.0,
				TABLE.m_123343_() + TableGrid.cellZ(index));
	}

	private static void point(int row, int column) {
		pointAt(cellPoint(row, column));
	}

	private static void clickCell(int row, int column, int button) {
		int expected = TableGrid.worldIndex(Scene.station.sideDirection(), row, column);
		var station = table();
		// A missed hover is only logged and the click still happens, so the script keeps its
		// timing and later checks show the effect.
		if (station == null || station.hoverCell != expected) {
			REPORT.add("cursor missed cell r" + row + "c" + column + ": hover="
					+ (station == null ? "-" : station.hoverCell) + " expected=" + expected);
		}
		// Press and release are both sent so the click completes before the next step.
		screenClick(button);
		screenRelease(button);
	}

	private static void clickResult() {
		var station = table();
		// Only logged; the click is sent regardless.
		if (station == null || !station.hoverResult) REPORT.add("cursor missed the result");
		screenClick(0);
	}

	private static FurnaceStation furnace() {
		return Scene.station(FurnaceStation.class);
	}
    /**
     * Each step is scheduled to run after the given number of ticks, so every check reads state
     * that earlier steps had time to settle. The saved profiles, the selected index and the
     * developer flag are captured first so that the last steps can write them back.
     */
    private static void furnaceEditorScript() {
        FurnaceStation station = furnace();
        StationKind kind = station.kind();
        // This snapshot is what cancel and reset are compared against, and what gets saved back at
        // the end of the script.
        FurnaceAppearance[] original = FurnaceLayouts.profiles(kind);
        int selected = FurnaceLayouts.selected(kind);
        boolean originalDev = Settings.developerMode();
        String prefix = "p" + kind.name().toLowerCase(Locale.ROOT);
        // A one-element array lets the step lambdas store the GUI scale, since they can only
        // capture effectively final locals.
        int[] originalGui = new int[1];
        // Use the other two furnace kinds as unchanged controls.
        StationKind[] otherKinds = java.util.Arrays.stream(new StationKind[]{StationKind.FURNACE, StationKind.SMOKER,
                        StationKind.BLAST_FURNACE}).filter(k -> k != kind)
                .toArray(StationKind[]::new);
        // The profiles of the other two kinds are snapshotted now so a later check can prove that
        // saving this kind left them equal.
        FurnaceAppearance[][] otherProfiles = {FurnaceLayouts.profiles(otherKinds[0]),
                FurnaceLayouts.profiles(otherKinds[1])};

        // Check the developer gate, one-pixel geometry offsets and clamping of malformed values.
        step(2, () -> {
            // The gate is tested with developer mode off: the G key must not open the editor and
            // the toggle icon must not be hit-testable.
            Settings.set(Settings.DEVELOPER_MODE, false);
            Minecraft.m_91087_().f_91080_.m_7933_(org.lwjgl.glfw.GLFW.GLFW_KEY_G, 0, 0);
            double[] at = station.gridEditor.togglePoint();
            check(prefix + " developer mode off",
                    !station.gridEditor.editing() && !station.gridEditor.over(at[0], at[1]), "no G or icon");
            // Index 0 and index 1 each get a one-pixel shift, so the expected point is the base
            // centre plus 1/16 on both face axes. With a base of 0.5, that is 0.5625.
            FurnaceAppearance.Region shifted =
                    FurnaceAppearance.Region.VANILLA.with(0, 1).with(1, 1);
            FurnaceAppearance independent = FurnaceAppearance.VANILLA.with(0, shifted);
            double[] base = station.layout.center(0);
            Vec3 expected = FurnaceZones.point(station.pos, station.sideDirection(), station.layout.zone(0).face(),
                    base[0] + 1.0 / 16.0, base[1] + 1.0 / 16.0, 0);
            check(prefix + " independent pixel geometry",
                    independent.point(station.layout, station.pos, station.sideDirection(), 0,
                            base[0], base[1], 0, false).m_82554_(expected) < 1.0E-9,
                    "one texture pixel on the original face");
            // Every field gets NaN, an infinity or an out-of-range value. The check requires
            // finite results such as NaN u becoming 0 and v 999 being capped at 6.
            FurnaceAppearance.Region malformed = new FurnaceAppearance.Region(
                    Double.NaN, 999, 999, -999, Double.POSITIVE_INFINITY, 999, -999, 999, -999, 999);
            check(prefix + " malformed values bounded", malformed.u() == 0 && malformed.v() == 6
                            && malformed.itemScale() == 1.5 && malformed.out() == 0,
                    "finite clamped values");
            // Developer mode is turned back on so the editing steps that follow can open the
            // editor.
            Settings.set(Settings.DEVELOPER_MODE, true);
        });

        // Picking up the 16-item stack first lets later checks confirm that editor clicks never
        // move it.
        step(3, () -> inventoryClick(16, 0));
        step(3, () -> {
            double[] at = station.gridEditor.togglePoint();
            pointGui(at[0], at[1]);
            screenClick(0);
        });
        step(20, () -> {
            check(prefix + " opens in scene", station.gridEditor.editing() && !station.showsInventory(),
                    "inventory hidden");
            shot(prefix + "_open");
        });
        // Each slider call schedules its own steps. The order of these calls is the order in which
        // the draft is changed.
        furnaceEditorSlider(0, 0.5);
        furnaceEditorSlider(1, 0.5);
        furnaceEditorSlider(2, 85.0);
        furnaceEditorSlider(3, 90.0);
        furnaceEditorSlider(4, 0.5);
        furnaceEditorSlider(5, 80.0);
        step(18, () -> {
            check(prefix + " preview", Math.abs(station.geometry().input().u() - 0.5) < 0.01
                    && Math.abs(station.geometry().input().itemScale() - 0.8) < 0.01, "live geometry");
            pointAt(station.geometry().center(station.layout, station.pos, station.sideDirection(), 0));
            screenClick(1);
        });
        step(3, () -> {
            // Carrying 16 items while a right click lands on zone 0 must leave the stack in hand
            // and both furnace slots empty.
            check(prefix + " editor consumes carried clicks", Hands.carried().m_150930_(Items.f_42413_)
                            && Hands.carried().m_41613_() == 16
                            && ClientFurnaces.item(station.pos, 0).m_41619_()
                            && ClientFurnaces.item(station.pos, 1).m_41619_(),
                    "real stack untouched");
            furnaceEditorControl(80, 90);
        });
        furnaceEditorSlider(0, 120.0);
        furnaceEditorSlider(1, 110.0);
        furnaceEditorSlider(2, 0.25);
        furnaceEditorSlider(3, -0.25);
        step(18, () -> {
            check(prefix + " advanced independent",
                    Math.abs(station.geometry().input().itemU() - 0.25) < 0.01
                            && Math.abs(station.geometry().input().clickWidth() - 1.2) < 0.01,
                    "item and target offsets");
            shot(prefix + "_advanced");
            Minecraft.m_91087_().f_91080_.m_7933_(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        });
        step(25, () -> {
            // Escape discards the draft, so the geometry must equal the saved selected profile and
            // the scene must stay active.
            check(prefix + " cancel", station.geometry().equals(original[selected])
                            && Scene.phase == Scene.Phase.ACTIVE, "saved profile restored");
            inventoryClick(16, 0);
        });

        step(3, () -> Minecraft.m_91087_().f_91080_.m_7933_(GLFW.GLFW_KEY_G, 0, 0));
        step(20, () -> furnaceEditorControl(80, 298));
        furnaceEditorSlider(0, 0.5);
        furnaceEditorSlider(4, 0.5);
        step(18, () -> {
            Vec3 start = station.geometry().center(station.layout, station.pos, station.sideDirection(), 0);
            pointAt(start);
            screenClick(0);
            // Drag the zone a little along the station's right axis.
            pointAt(start.m_82549_(station.right().m_82490_(0.025)));
            double[] at = Picking.mouseGui();
            Minecraft.m_91087_().f_91080_.m_7979_(at[0], at[1], 0, 3, 0);
            Minecraft.m_91087_().f_91080_.m_6348_(at[0], at[1], 0);
        });
        step(20, () -> {
            check(prefix + " drag", station.geometry().input().u() > 0.7, "zone follows face drag");
            furnaceEditorControl(160, 38);
        });

        step(20, () -> {
            // The next profile is (selected + 1) % 3, so selected 2 wraps to profile 0. It must
            // still hold its saved value, untouched by the dragged draft.
            check(prefix + " profile switching", station.geometry().equals(original[(selected + 1) % 3]),
                    "independent profile");
            furnaceEditorControl(18, 38);
        });
        step(20, () -> {
            // Switching back must keep the unsaved drag, with u still above 0.7.
            check(prefix + " draft retained", station.geometry().input().u() > 0.7, "draft survived switching");
            furnaceEditorControl(160, 65);
        });
        furnaceEditorSlider(0, -0.25);
        furnaceEditorSlider(1, 0.25);
        furnaceEditorSlider(2, 90.0);
        furnaceEditorSlider(4, 0.25);
        // Each press of this control moves the editor to the next zone, so the slider calls after
        // it change a different slot.
        step(15, () -> furnaceEditorControl(160, 65));
        furnaceEditorSlider(0, 0.25);
        furnaceEditorSlider(1, 0.25);
        furnaceEditorSlider(5, 90.0);
        step(18, () -> {
            check(prefix + " all slots independently edited",
                    Math.abs(station.geometry().fuel().u() + 0.25) < 0.01
                            && Math.abs(station.geometry().result().itemScale() - 0.9) < 0.01,
                    "fuel and output settings");
            shot(prefix + "_all_zones");
            furnaceEditorControl(160, 65);
        });
        furnaceEditorSlider(0, 0.5);
        furnaceEditorSlider(1, 0.5);
        step(18, () -> {
            check(prefix + " gauge preview", Math.abs(station.geometry().cooking().v() - 0.5) < 0.01,
                    "indicator moved independently");
            shot(prefix + "_gauge");
            furnaceEditorControl(160, 65);
        });
        furnaceEditorSlider(0, -0.5);
        furnaceEditorSlider(1, 0.25);
        furnaceEditorSlider(4, 0.125);
        step(18, () -> {
            check(prefix + " fuel gauge preview",
                    Math.abs(station.geometry().burning().v() - 0.25) < 0.01
                            && Math.abs(station.geometry().cooking().v() - 0.5) < 0.01,
                    "two independent indicators");
            shot(prefix + "_fuel_gauge");
            // The user's GUI scale is saved before forcing scale 3 for the screenshot, and the
            // next step restores it. If the order changed, the user's setting would be lost.
            originalGui[0] = Minecraft.m_91087_().f_91066_.m_231928_().m_231551_();
            Minecraft.m_91087_().f_91066_.m_231928_().m_231514_(3);
            Minecraft.m_91087_().m_5741_();
        });
        step(8, () -> {
            shot(prefix + "_gui_3");
            Minecraft.m_91087_().f_91066_.m_231928_().m_231514_(originalGui[0]);
            Minecraft.m_91087_().m_5741_();
        });
        step(8, () -> {
            Minecraft.m_91087_().f_91080_.m_7933_(GLFW.GLFW_KEY_W, 0, 0);
            // While the editor is open, the W key must not move the player or leave the scene.
            check(prefix + " movement blocked", station.gridEditor.editing()
                    && Scene.phase == Scene.Phase.ACTIVE, "same scene");
            furnaceEditorControl(45, 323);
        });
        step(25, () -> {
            check(prefix + " saves JSON", !station.gridEditor.editing()
                            && Files.exists(FurnaceLayouts.path())
                            && FurnaceLayouts.profiles(kind)[selected].input().u() > 0.7,
                    "local profile saved");
            // For every glow sharing a face with a zone, the glow rectangle must stay within 0..1
            // on that face. A null rectangle means there is nothing to bound.
            boolean boundedGlow = true;
            for (FurnaceLayout.Glow glow : station.layout.glows)
                for (int glowZone = 0; glowZone < 3; glowZone++)
                    if (station.layout.zone(glowZone).face() == glow.face()) {
                        double[] rect = station.geometry().glowRect(station.layout, glow, glowZone);
                        if (rect != null)
                            boundedGlow &= rect[0] >= 0 && rect[1] <= 1 && rect[2] >= 0 && rect[3] <= 1;
                    }
            check(prefix + " warm light bounded", boundedGlow, "light remains on the configured face");
            check(prefix + " furnace types independent", java.util.Arrays.equals(otherProfiles[0],
                            FurnaceLayouts.profiles(otherKinds[0]))
                            && java.util.Arrays.equals(otherProfiles[1],
                            FurnaceLayouts.profiles(otherKinds[1])), "other furnaces unchanged");
            // With developer mode off, the saved layout must still apply even though G no longer
            // opens the editor.
            Settings.set(Settings.DEVELOPER_MODE, false);
            Minecraft.m_91087_().f_91080_.m_7933_(GLFW.GLFW_KEY_G, 0, 0);
            check(prefix + " saved layout with dev off",
                    !station.gridEditor.editing() && station.geometry().input().u() > 0.7,
                    "geometry applies, editor unavailable");
        });

        // A copy of the loop index is taken because the lambdas need an effectively final
        // variable.
        for (int i = 0; i < 3; i++) {
            int zone = i;
            // Pointing at each edited zone centre must pick that same zone, which shows picking
            // follows the saved geometry.
            step(3, () -> pointAt(station.geometry().center(station.layout, station.pos, station.sideDirection(), zone)));
            step(5, () -> check(prefix + " adjusted picking " + zone, station.hoverZone == zone,
                    "hover=" + station.hoverZone));
        }
        step(3, () -> inventoryClick(16, 0));
        step(3, () -> pointAt(station.geometry().center(station.layout, station.pos, station.sideDirection(), 1)));
        // One item is placed into zone 1, so 15 should remain in hand.
        step(5, () -> clickZone(1, 1));
        step(8, () -> {
            check(prefix + " real placement", ClientFurnaces.item(station.pos, 1).m_41613_() == 1
                    && Hands.carried().m_41613_() == 15, "one coal in logical fuel slot");
            inventoryClick(16, 0);
            // Light the furnace on the server side.
            server(p -> p.m_284548_().m_46597_(station.pos,
                    p.m_284548_().m_8055_(station.pos).m_61124_(AbstractFurnaceBlock.f_48684_, true)));
        });
        step(8, () -> {
            shot(prefix + "_adjusted_warm_light");
            server(p -> p.m_284548_().m_46597_(station.pos,
                    p.m_284548_().m_8055_(station.pos).m_61124_(AbstractFurnaceBlock.f_48684_, false)));
        });
        step(3, () -> pointAt(station.geometry().center(station.layout, station.pos, station.sideDirection(), 1)));
        step(5, () -> clickZone(1, 0));
        step(8, () -> inventoryClick(16, 0));
        step(3, () -> {
            Settings.set(Settings.DEVELOPER_MODE, true);
            Minecraft.m_91087_().f_91080_.m_7933_(GLFW.GLFW_KEY_G, 0, 0);
        });
        // A draft change is made right away so that turning developer mode off has something to
        // discard.
        step(20, () -> furnaceEditorSliderNow(0, -0.5));
        step(18, () -> Settings.set(Settings.DEVELOPER_MODE, false));
        step(25, () -> {
            check(prefix + " disabling dev cancels draft", !station.gridEditor.editing()
                    && station.geometry().equals(FurnaceLayouts.profiles(kind)[selected]),
                    "saved geometry restored");
            check(prefix + " inventory restored", Hands.carried().m_41619_()
                    && Minecraft.m_91087_().f_91074_.m_150109_().m_8020_(16).m_41613_() == 16
                    && ClientFurnaces.item(station.pos, 1).m_41619_(), "coal returned");
            // The original profiles are saved back and developer mode is restored, so the run
            // leaves the user's settings as it found them.
            check(prefix + " restore profiles", FurnaceLayouts.save(kind, original, selected), "original settings restored");
            Settings.set(Settings.DEVELOPER_MODE, originalDev);
            pointAside();
        });
        step(25, () -> {
        });
    }

    /**
     * The returned cleanup must run after the scheduled steps. Running it earlier would overwrite
     * the profiles before the checks that read them.
     */
    private static Runnable surfaceEditorScript() {
        SurfaceStation<?> station = (SurfaceStation<?>) Scene.station;
        StationKind kind = station.kind();
        // The other surface station serves as a control whose profiles must not change when this
        // kind is saved.
        StationKind other = kind == StationKind.SMITHING ? StationKind.CARTOGRAPHY : StationKind.SMITHING;
        String prefix = kind == StationKind.SMITHING ? "sx" : "mx";
        SurfaceAppearance[] original = SurfaceLayouts.profiles(kind);
        SurfaceAppearance[] untouched = SurfaceLayouts.profiles(other);
        int selected = SurfaceLayouts.selected(kind);
        boolean originalDevSurface = Settings.developerMode();
        // These holders let the step lambdas record the original stack count and GUI scale.
        int[] stackCount = {0};
        int[] guiScale = {0};

        step(2, () -> {
            Settings.set(Settings.DEVELOPER_MODE, false);
            Minecraft.m_91087_().f_91080_.m_7933_(GLFW.GLFW_KEY_G, 0, 0);
            double[] at = station.gridEditor.togglePoint();
            pointGui(at[0], at[1]);
            screenClick(0);
            check(prefix + " developer gate", !station.gridEditor.editing()
                            && !station.gridEditor.over(at[0], at[1]),
                    "G and icon unavailable");
            // The region is shifted one pixel on indices 0, 1 and 5. The expected coordinates
            // differ per kind because each kind places its zones differently.
            SurfaceAppearance moved = SurfaceAppearance.VANILLA.with(0,
                    SurfaceAppearance.Region.VANILLA.with(0, 1).with(1, 1).with(5, 1));
            Vec3 p = moved.point(kind, Vec3.f_82478_, Direction.SOUTH, 0);
            double expectedX = kind == StationKind.SMITHING ? -0.1975 : 0.0225;
            double expectedZ = kind == StationKind.SMITHING ? -0.057499999999999996 : 0.10250000000000001;
            check(prefix + " independent pixel geometry",
                    p.m_82554_(new Vec3(expectedX, 1.0 / 16.0, expectedZ)) < 1.0E-9,
                    "independent south-facing reference=" + p);
            // Out-of-range, NaN and infinite inputs must come back finite and clamped, for example
            // x at 6, z at -6 and NaN rotation at 0.
            SurfaceAppearance.Region malformed = new SurfaceAppearance.Region(
                    100.0, -100.0, Double.NaN, 100.0, 100.0, Double.POSITIVE_INFINITY, Double.NaN);
            check(prefix + " malformed values bounded", malformed.x() == 6.0 && malformed.z() == -6.0
                            && malformed.rotation() == 0 && malformed.width() == 1.5
                            && malformed.height() == 0 && malformed.itemScale() == 1.0,
                    "finite values");
            Settings.set(Settings.DEVELOPER_MODE, true);
            // The slot 0 count is recorded before picking up the stack, so the final check can
            // prove no items were created or lost.
            stackCount[0] = Minecraft.m_91087_().f_91074_.m_150109_().m_8020_(0).m_41613_();
            invClick(0, 0);
        });
        step(4, () -> {
            double[] at = station.gridEditor.togglePoint();
            pointGui(at[0], at[1]);
            screenClick(0);
        });
        step(20, () -> {
            check(prefix + " editor opens", station.gridEditor.editing() && !station.showsInventory()
                            && Minecraft.m_91087_().f_91080_ instanceof SceneScreen,
                    "same scene");
            pointAside();
            shot(prefix + "0_editor_open");
        });
        surfaceSlider(0, 0.5);
        surfaceSlider(1, 0.25);
        surfaceSlider(2, 20);
        surfaceSlider(3, 90);
        surfaceSlider(4, 85);
        surfaceSlider(5, 0.25);
        surfaceSlider(6, 90);
        step(18, () -> {
            check(prefix + " live preview", Math.abs(station.geometry().first().rotation() - 20) < 0.1
                    && Math.abs(station.surfaceScale(0) - 0.9) < 0.01, "rotation and size");
            pointAside();
            shot(prefix + "1_editor_preview");
            pointAt(station.restPoint(0));
            // A right click at the rest point during editing must not insert the carried stack.
            screenClick(1);
        });
        step(4, () -> {
            check(prefix + " editing does not move ingredients",
                    carried().m_41613_() == stackCount[0] && station.slot(0).m_41619_(),
                    "carried stack unchanged");
            Minecraft.m_91087_().f_91080_.m_7933_(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        });
        step(25, () -> {
            check(prefix + " cancel restores saved", !station.gridEditor.editing()
                    && station.geometry().equals(original[selected]), "scene stays active");
            invClick(0, 0);
        });
        step(4, () -> Minecraft.m_91087_().f_91080_.m_7933_(GLFW.GLFW_KEY_G, 0, 0));
        step(20, () -> surfaceControl(90, 314));
        surfaceSlider(0, -0.25);
        surfaceSlider(1, -0.25);
        surfaceSlider(2, 12);
        surfaceSlider(3, 90);
        surfaceSlider(4, 90);
        surfaceSlider(5, 0.25);
        surfaceSlider(6, 85);
        step(18, () -> surfaceControl(150, 38));
        step(18, () -> {
            // As with the furnace, (selected + 1) % 3 picks the neighbouring profile, which must
            // hold its saved value.
            check(prefix + " profiles separate", station.geometry().equals(original[(selected + 1) % 3]), "other profile");
            surfaceControl(18, 38);
        });
        step(20, () -> {
            check(prefix + " profile draft retained", Math.abs(station.geometry().first().rotation() - 12) < 0.1,
                    "switch back");
            Vec3 at = station.restPoint(0);
            pointAt(at);
            screenClick(0);
            pointAt(at.m_82549_(station.right().m_82490_(0.025)));
            double[] mouse = Picking.mouseGui();
            Minecraft.m_91087_().f_91080_.m_7979_(mouse[0], mouse[1], 0, 3, 0);
            Minecraft.m_91087_().f_91080_.m_6348_(mouse[0], mouse[1], 0);
        });
        step(20, () -> {
            check(prefix + " world drag", station.geometry().first().x() > 0.1,
                    "drag along working right axis");
            pointAside();
            shot(prefix + "2_editor_drag");
            surfaceControl(150, 65);
        });
        surfaceSlider(0, -0.5);
        surfaceSlider(1, 0.25);
        surfaceSlider(2, -12);
        surfaceSlider(5, 0.5);
        surfaceSlider(6, 90);
        // Smithing has an extra zone, so it advances once more and edits that zone as well.
        if (kind == StationKind.SMITHING) {
            step(5, () -> surfaceControl(150, 65));
            surfaceSlider(0, -0.25);
            surfaceSlider(1, 0.25);
            surfaceSlider(2, -20);
            surfaceSlider(5, 0.25);
            surfaceSlider(6, 85);
        }
        step(18, () -> {
            // The first zone keeps rotation 12 and the second gets -12, which shows each zone is
            // edited on its own.
            check(prefix + " zones independent", station.geometry().first().rotation() > 11.9
                    && station.geometry().second().rotation() < -11.9, "independent rotation and heights");
            Minecraft.m_91087_().f_91080_.m_7933_(GLFW.GLFW_KEY_W, 0, 0);
            check(prefix + " movement blocked", Scene.phase == Scene.Phase.ACTIVE
                    && station.gridEditor.editing(), "still editing");
            guiScale[0] = Minecraft.m_91087_().f_91066_.m_231928_().m_231551_();
            Minecraft.m_91087_().f_91066_.m_231928_().m_231514_(3);
            Minecraft.m_91087_().m_5741_();
        });
        step(8, () -> {
            pointAside();
            shot(prefix + "3_editor_gui3");
            Minecraft.m_91087_().f_91066_.m_231928_().m_231514_(guiScale[0]);
            Minecraft.m_91087_().m_5741_();
        });
        step(8, () -> surfaceControl(40, 343));
        step(25, () -> {
            check(prefix + " saved JSON", !station.gridEditor.editing() && Files.exists(SurfaceLayouts.path())
                            && SurfaceLayouts.profiles(kind)[selected].first().rotation() == 12,
                    "local profiles written");
            check(prefix + " station types independent",
                    java.util.Arrays.equals(untouched, SurfaceLayouts.profiles(other)), "other station untouched");
            Settings.set(Settings.DEVELOPER_MODE, false);
            Minecraft.m_91087_().f_91080_.m_7933_(GLFW.GLFW_KEY_G, 0, 0);
            check(prefix + " saved geometry with dev off", !station.gridEditor.editing()
                    && station.geometry().first().rotation() > 11.9, "saved layout remains active");
        });

        // The number of zones depends on the kind, so the loop uses count rather than a fixed 3.
        for (int i = 0; i < SurfaceAppearance.count(kind); i++) {
            int spot = i;
            step(3, () -> pointAt(station.restPoint(spot)));
            step(4, () -> check(prefix + " edited picking " + spot, station.surfaceSlot(false) == spot,
                    "raised rotated contact plane"));
        }
        step(3, () -> {
            Settings.set(Settings.DEVELOPER_MODE, true);
            Minecraft.m_91087_().f_91080_.m_7933_(GLFW.GLFW_KEY_G, 0, 0);
        });
        // This control resets the draft to the vanilla layout. The check then confirms the preview
        // only, before cancelling.
        step(18, () -> surfaceControl(90, 314));
        step(25, () -> {
            check(prefix + " reset preview", station.geometry().equals(SurfaceAppearance.VANILLA),
                    "vanilla draft");
            // Turning developer mode off must discard the reset draft and bring back the saved
            // rotation.
            Settings.set(Settings.DEVELOPER_MODE, false);
        });
        step(25, () -> {
            check(prefix + " disabling cancels draft", !station.gridEditor.editing()
                    && station.geometry().first().rotation() > 11.9, "saved layout restored");
            check(prefix + " inventory restored", carried().m_41619_()
                    && Minecraft.m_91087_().f_91074_.m_150109_().m_8020_(0).m_41613_() == stackCount[0],
                    "no items created or lost");
            pointAside();
        });
        // Restores the saved profiles and developer mode once the script has finished.
        return () -> {
            check(prefix + " restore profiles", SurfaceLayouts.save(kind, original, selected), "original profiles restored");
            Settings.set(Settings.DEVELOPER_MODE, originalDevSurface);
        };
    }

    /** The user-visible result of every changed layout control, one station at a time. */
    private static Runnable spatialEditorScript() {
        // Assumes the active station implements SpatialTarget; any other station type makes this
        // cast throw before a single step is queued.
        SpatialTarget target = (SpatialTarget) Scene.station;
        ClientStation station = target.layoutStation();
        StationKind kind = station.kind();
        SpatialEditor editor = target.layoutEditor();
        String prefix = "x" + act;
        // Snapshot of the stored profiles before editing, used by the cancel and profile-switch
        // checks and by the returned cleanup to write them back.
        SpatialAppearance[] original = SpatialLayouts.profiles(kind);
        // A second station kind whose profiles must come through the save unchanged, proving each
        // kind is stored on its own.
        StationKind otherKind = kind == StationKind.BREWING ? StationKind.CHISELED_BOOKSHELF : StationKind.BREWING;
        SpatialAppearance[] otherProfiles = SpatialLayouts.profiles(otherKind);
        int selected = SpatialLayouts.selected(kind);
        boolean developerBefore = Settings.developerMode();
        // Copy of the carried stack taken up front, so later checks compare against the state
        // before any editor click.
        ItemStack hand = carried().m_41777_();

        // The dedicated key is inactive without developer mode; a profile broken on disk cannot crash loading.
        final int[] guiScale = {0};
        step(2, () -> {
            Settings.set(Settings.DEVELOPER_MODE, false);
            // Key code 71 is G; with developer mode off, neither the key nor the gear click below
            // may open the editor.
            Minecraft.m_91087_().f_91080_.m_7933_(71, 0, 0); // G
            double[] at = editor.togglePoint();
            pointGui(at[0], at[1]);
            screenClick(0);
            check(prefix + " developer gate", !editor.editing() && !editor.over(at[0], at[1]),
                    "G and gear unavailable");
            // A null first argument and a list holding only a null region must both fall back to
            // defaults, ending equal to VANILLA.
            SpatialAppearance invalid = new SpatialAppearance(null,
                    Arrays.asList((SurfaceAppearance.Region) null));
            check(prefix + " malformed profile normalized", invalid.equals(SpatialAppearance.VANILLA),
                    "missing slots restored");
            if (kind == StationKind.LOOM) {
                SpatialAppearance.Frame loomFrame =
                        SpatialAppearance.Frame.of(kind, BlockPos.f_121853_, Direction.SOUTH, Direction.UP);
                check(prefix + " original loom corners",
                        SpatialAppearance.VANILLA.point(loomFrame, 1).m_82554_(new Vec3(0.87, 1.0, 0.84)) < 1e-9
                                && SpatialAppearance.VANILLA.point(loomFrame, 2)
                                .m_82554_(new Vec3(0.13, 1.0, 0.84)) < 1e-9,
                        "original corner references");
                // The loom cloth sits below y=1, so the layout must allow moving into the model.
                SpatialAppearance lowered = SpatialAppearance.VANILLA.with(0,
                        SurfaceAppearance.Region.VANILLA.with(5, -1.0));
                // Region value 5 set to -1.0 must lower contact point 0 to y = 15/16, one
                // sixteenth below the top face at y = 1.
                check(prefix + " cloth can move down",
                        Math.abs(lowered.point(loomFrame, 0).f_82480_ - (15.0 / 16.0)) < 1e-9,
                        "lower model surfaces supported");
            } else if (kind == StationKind.ENCHANTING) {
                SpatialAppearance.Frame enchantFrame =
                        SpatialAppearance.Frame.of(kind, BlockPos.f_121853_, Direction.SOUTH, Direction.UP);
                check(prefix + " original enchanting positions",
                        SpatialAppearance.VANILLA.point(enchantFrame, 0).m_82554_(new Vec3(0.5, 1.37, 0.5)) < 1e-9
                                && SpatialAppearance.VANILLA.point(enchantFrame, 1).m_82554_(new Vec3(0.94, 1.02, 0.68)) < 1e-9
                                && SpatialAppearance.VANILLA.point(enchantFrame, 3).m_82554_(new Vec3(0.5, 1.67, 0.38)) < 1e-9,
                        "original item, socket and crown");
            }
            // Developer mode is switched on last, after every gate check, so the following steps
            // see the editor as available.
            Settings.set(Settings.DEVELOPER_MODE, true);
        });
        step(5, () -> { pointAside(); shot(prefix + "0_gear"); });
        step(2, () -> {
            double[] gear = editor.togglePoint();
            pointGui(gear[0], gear[1]);
            // The diagnostic text records visibility, developer mode, busy state and position, so
            // a missing gear can be traced.
            check(prefix + " gear offered", editor.over(gear[0], gear[1]) && !editor.visible(),
                    "visible=" + editor.visible() + " developer=" + Settings.developerMode()
                            + " busy=" + station.busy() + " at="+gear[0]+","+gear[1]);
            screenClick(0);
        });

        step(22, () -> {
            check(prefix + " editor opens", editor.editing() && !station.showsInventory(), "same scene");
            pointAside();
            shot(prefix + "0_editor_open");
        });
        // Each slider call queues its own 3-tick step, so these rows are set in this order, one
        // after another.
        spatialSlider(0, 0.25);
        spatialSlider(1, -0.25);
        spatialSlider(2, 5.0);
        spatialSlider(3, 95.0);
        spatialSlider(4, 95.0);
        spatialSlider(5, 0.25);
        spatialSlider(6, 90.0);

        step(22, () -> {
            // Slider 2 was set to 5.0 above; the whole group rotation must follow it within 0.1.
            check(prefix + " whole layout preview", Math.abs(target.geometry().group().rotation() - 5.0) < 0.1,
                    "smooth transform");
            pointAside();
            shot(prefix + "1_editor_preview");
            // A right click while previewing must not touch the menu; Escape cancels back to the saved profile.
            pointAt(target.layoutPoint(0));
            // Button 1 is a right click; the carried stack must stay equal to the snapshot, so no
            // menu slot was hit.
            screenClick(1);
            check(prefix + " preview leaves items intact", ItemStack.m_41728_(hand, carried()), "no menu click");
            // Key code 256 is Escape; it must leave the editor with geometry back at the profile
            // saved at the start.
            Minecraft.m_91087_().f_91080_.m_7933_(256, 0, 0); // Escape
        });
        step(25, () -> {
            // Compared against the snapshot for the selected profile, not VANILLA, because the
            // stored profile may already differ.
            check(prefix + " cancel restores saved",
                    !editor.editing() && target.geometry().equals(original[selected]), "still at station");
            Minecraft.m_91087_().f_91080_.m_7933_(71, 0, 0); // G
        });

        step(20, () -> spatialControl(90.0, 314.0));
        spatialSlider(0, 0.125);
        spatialSlider(1, -0.125);
        // This second pass sets region rotation to 3, then the following control and slider 2 at
        // -8.0 leave region 0 at -8.
        spatialSlider(2, 3);
        spatialSlider(3, 95);
        spatialSlider(4, 95);
        spatialSlider(5, 0.125);
        spatialSlider(6, 95);

        step(15, () -> spatialControl(150, 65.0));
        spatialSlider(0, 0.25);
        spatialSlider(1, 0.125);
        spatialSlider(2, -8.0);
        spatialSlider(6, 90.0);
        step(20, () -> {
            // Only region 0 was given -8.0, so region 1 must keep rotation 0.0; the threshold -7.9
            // allows for float rounding.
            check(prefix + " slots independent", target.geometry().region(0).rotation() < -7.9
                            && target.geometry().region(1).rotation() == 0.0,
                    "only first slot changed");

            // Dragging directly in the 3D scene moves the same contact point as the sliders.
            Vec3 at = target.layoutPoint(0);
            pointAt(at);
            screenClick(0);
            // Target is 0.0125 along the frame's across axis; the drag delta of 3.0 then must push
            // region 0 x past 0.3.
            pointAt(at.m_82549_(target.layoutFrame().across().m_82490_(0.0125)));
            double[] mouse = Picking.mouseGui();
            Minecraft.m_91087_().f_91080_.m_7979_(mouse[0], mouse[1], 0, 3.0, 0);
            // The release is sent at the same GUI point as the drag, so the edit ends where the
            // pointer stops.
            Minecraft.m_91087_().f_91080_.m_6348_(mouse[0], mouse[1], 0);
        });
        step(20, () -> {
            check(prefix + " direct world drag", target.geometry().region(0).x() > 0.3, "dragged first spot");
            pointAside();
            shot(prefix + "2_editor_drag");
        });

        // Only brewing is driven by the vertical drag on point 3; the negative y delta raises it
        // above 0.1.
        if (kind == StationKind.BREWING) {
            step(3, () -> {
                Vec3 at = target.layoutPoint(3);
                pointAt(at);
                screenClick(0);
                pointAt(at.m_82520_(0, 0.0125, 0));
                double[] mouse = Picking.mouseGui();
                Minecraft.m_91087_().f_91080_.m_7979_(mouse[0], mouse[1], 0, 0.0, -3.0);
                Minecraft.m_91087_().f_91080_.m_6348_(mouse[0], mouse[1], 0);
            });
            step(20, () -> check(prefix + " bowl drag at eye level",
                    target.geometry().region(3).height() > 0.1, "raised the bowl directly"));
        }
        // Enchanting drags point 4 upward; point 1 must keep height 0.0, proving the two move
        // independently.
        if (kind == StationKind.ENCHANTING) {
            step(3, () -> {
                Vec3 at = target.layoutPoint(4);
                pointAt(at);
                screenClick(0);
                pointAt(at.m_82520_(0, 0.0125, 0));
                double[] mouse = Picking.mouseGui();
                Minecraft.m_91087_().f_91080_.m_7979_(mouse[0], mouse[1], 0, 0.0, -3.0);
                Minecraft.m_91087_().f_91080_.m_6348_(mouse[0], mouse[1], 0);
            });
            step(20, () -> {
                check(prefix + " floating offer drag",
                        target.geometry().region(4).height() > 0.1
                                && target.geometry().region(1).height() == 0.0,
                        "offer moves independently");
                shot(prefix + "2b_offer_drag");
            });
        }

        // Switching profiles keeps the unsaved draft of the edited one.
        step(3, () -> spatialControl(150, 38));
        step(20, () -> {
            // Profiles cycle through three slots, so (selected + 1) % 3 is the next one: from slot
            // 2 it wraps to 0.
            check(prefix + " profiles separate", target.geometry().equals(original[(selected + 1) % 3]),
                    "other profile");
            spatialControl(18, 38); // back to the edited profile
        });
        step(20, () -> {
            // The draft's -8 rotation must survive switching away and back without being saved
            // first.
            check(prefix + " draft retained", target.geometry().region(0).rotation() < -7.9, "back to edited profile");
            // Movement is intentionally blocked while configuring.
            Minecraft.m_91087_().f_91080_.m_7933_(87, 0, 0); // W
            check(prefix + " movement blocked", editor.editing() && Scene.phase == Scene.Phase.ACTIVE,
                    "no accidental exit");
            // Capture the editor at a different interface size, then restore the original scale.
            guiScale[0] = Minecraft.m_91087_().f_91066_.m_231928_().m_231551_();
            Minecraft.m_91087_().f_91066_.m_231928_().m_231514_(3);
            // The window resize call applies the new GUI scale, so the screenshot shows the editor
            // laid out at scale 3.
            Minecraft.m_91087_().m_5741_();
        });
        step(12, () -> {
            pointAside();
            shot(prefix + "3_editor_gui3");
            Minecraft.m_91087_().f_91066_.m_231928_().m_231514_(guiScale[0]);
            Minecraft.m_91087_().m_5741_();
        });
        // Save the draft, which closes the editor.
        step(12, () -> spatialControl(40.0, 343.0));
        step(25, () -> {
            // Saving must both close the editor and write the profile file, with region 0 holding
            // exactly -8.0.
            check(prefix + " saved JSON", !editor.editing() && Files.exists(SpatialLayouts.path())
                            && SpatialLayouts.profiles(kind)[selected].region(0).rotation() == -8.0,
                    "saved local profile");
            check(prefix + " station profiles independent", Arrays.equals(otherProfiles,
                    SpatialLayouts.profiles(otherKind)), "other type untouched");
            if (kind == StationKind.CHISELED_BOOKSHELF) {
                Minecraft mc = Minecraft.m_91087_();
                BlockState state = mc.f_91073_.m_8055_(station.pos);
                BakedModel model = mc.m_91289_().m_110910_(state);
                // Model data is read for the real block state, so the check sees what the world
                // itself renders.
                ModelData data = model.getModelData(mc.f_91073_, station.pos, state, ModelData.EMPTY);
                boolean occupiedPicture = false;
                // The null face covers unculled quads; the six directions cover culled faces, so
                // every quad is searched.
                for (Direction face : new Direction[] {null, Direction.NORTH, Direction.SOUTH, Direction.EAST,
                        Direction.WEST, Direction.UP, Direction.DOWN}) {
                    // A fixed seed of 1 keeps the random quad choice repeatable from run to run.
                    occupiedPicture |= model.getQuads(state, face, RandomSource.m_216335_(1L),
                            data, null).stream().anyMatch(quad -> quad.m_173410_().m_245424_().m_246162_().m_135815_()
                            .contains("chiseled_bookshelf_occupied"));
                }
                check(prefix + " original spines hidden", !occupiedPicture, "real block state untouched");
                ShelfBooks.Pose slotted = ShelfBooks.inSlot(station.pos, station.sideDirection(), 0, 0.0);
                // The book pose at slot 0, offset 0.016 outward, must coincide with layout point 0
                // to within 1e-8.
                check(prefix + " book and hand contact agree", slotted.at(0.0, 0.0, 0.016)
                        .m_82554_(target.layoutPoint(0)) < 1e-8, "shared spine");
            }
            // Turning developer mode off after saving must not revert geometry: saved profiles
            // stay in effect.
            Settings.set(Settings.DEVELOPER_MODE, false);
            Minecraft.m_91087_().f_91080_.m_7933_(71, 0, 0); // G
            check(prefix + " saved with developer off", !editor.editing()
                    && target.geometry().region(0).rotation() < -7.9, "geometry still active");
        });
        // Selecting through settings must report success and then move the world geometry to the
        // next profile.
        step(2, () -> check(prefix + " settings profile switch",
                LayoutProfiles.select(kind, (selected + 1) % 3), "saved selection changed"));
        step(25, () -> {
            check(prefix + " settings profile applies",
                    target.geometry().equals(original[(selected + 1) % 3]), "actual world geometry changed");
            check(prefix + " settings preserve geometry",
                    SpatialLayouts.profiles(kind)[selected].region(0).rotation() == -8.0, "edited profile retained");
            check(prefix + " settings restore selection", LayoutProfiles.select(kind, selected),
                    "same profiles as the scene editor");
        });
        step(25, () -> check(prefix + " selected geometry returns",
                target.geometry().region(0).rotation() == -8.0, "smoothly restored"));

        // With the editor closed, each slot is picked at its edited position.
        for (int i = 0; i < SpatialAppearance.count(kind); i++) {
            final int slot = i;
            step(3, () -> pointAt(target.layoutPoint(slot)));
            step(5, () -> {
                check(prefix + " edited picking " + slot, target.layoutPick() == slot, "surface contact");
                if (kind == StationKind.CHISELED_BOOKSHELF) {
                    check(prefix + " initial use picking " + slot,
                            ShelfStation.slotAt(station.pos, station.sideDirection(), target.layoutPoint(slot)) == slot,
                            "initial use and vanilla fallback follow layout");
                }
            });
        }
        step(3, () -> {
            Settings.set(Settings.DEVELOPER_MODE, true);
            Minecraft.m_91087_().f_91080_.m_7933_(71, 0, 0); // G
        });
        step(20, () -> spatialControl(90.0, 314.0));
        step(25, () -> {
            // Control (90, 314) resets the draft to VANILLA; it is only previewed, not saved.
            check(prefix + " reset preview", target.geometry().equals(SpatialAppearance.VANILLA), "vanilla draft");
            Settings.set(Settings.DEVELOPER_MODE, false);
        });
        step(25, () -> {
            // Leaving developer mode must drop the unsaved reset, bringing back the saved -8
            // rotation.
            check(prefix + " disabling cancels draft", !editor.editing()
                    && target.geometry().region(0).rotation() < -7.9, "saved profile restored");
            pointAside();
        });
        // Cleanup runs later, restoring the snapshot profiles, the selection and the earlier
        // developer mode.
        return () -> {
            check(prefix + " restore profiles", SpatialLayouts.save(kind, original, selected),
                    "original profiles restored");
            Settings.set(Settings.DEVELOPER_MODE, developerBefore);
        };
    }

    private static void spatialControl(double x, double y) {
        SpatialEditor editor = ((SpatialTarget) Scene.station).layoutEditor();
        double[] at = editor.controlPoint(x, y);
        pointGui(at[0], at[1]);
        screenClick(0);
        // A release follows the click at the same point, since controls may act on release.
        Minecraft.m_91087_().f_91080_.m_6348_(at[0], at[1], 0);
    }

    private static void spatialSlider(int row, double value) {
        step(3, () -> {
            SpatialEditor editor = ((SpatialTarget) Scene.station).layoutEditor();
            double[] at = editor.sliderPoint(row, value);
            pointGui(at[0], at[1]);
            screenClick(0);
            Minecraft.m_91087_().f_91080_.m_6348_(at[0], at[1], 0);
        });
    }

    private static void surfaceControl(double x, double y) {
        SurfaceStation<?> station = (SurfaceStation<?>) Scene.station;
        double[] at = station.gridEditor.controlPoint(x, y);
        pointGui(at[0], at[1]);
        screenClick(0);
        Minecraft.m_91087_().f_91080_.m_6348_(at[0], at[1], 0);
    }

    private static void surfaceSlider(int row, double value) {
        step(3, () -> {
            SurfaceStation<?> station = (SurfaceStation<?>) Scene.station;
            double[] at = station.gridEditor.sliderPoint(row, value);
            pointGui(at[0], at[1]);
            screenClick(0);
            Minecraft.m_91087_().f_91080_.m_6348_(at[0], at[1], 0);
        });
    }

    private static void furnaceEditorControl(double x, double y) {
        double[] at = furnace().gridEditor.controlPoint(x, y);
        pointGui(at[0], at[1]);
        screenClick(0);
        Minecraft.m_91087_().f_91080_.m_6348_(at[0], at[1], 0);
    }

    private static void furnaceEditorSliderNow(int row, double value) {
        double[] at = furnace().gridEditor.sliderPoint(row, value);
        pointGui(at[0], at[1]);
        screenClick(0);
        Minecraft.m_91087_().f_91080_.m_6348_(at[0], at[1], 0);
    }

    private static void furnaceEditorSlider(int row, double value) {
        step(3, () -> furnaceEditorSliderNow(row, value));
    }

    /** Collects integer cycle buttons and Cloth integer sliders anywhere below the given node. */
    private static void profileWidgets(GuiEventListener node, List<Object> result) {
        // Matches cycle buttons holding an Integer or Cloth integer slider entries, recognised by
        // class name.
        if ((node instanceof CycleButton<?> cycle
                && cycle.m_168883_() instanceof Integer) || node.getClass().getName().endsWith("IntegerSliderEntry")) {
            result.add(node);
        }
        // Walks nested containers depth-first, so selectors are gathered in on-screen tree order.
        if (node instanceof ContainerEventHandler parent) {
            for (GuiEventListener child : parent.m_6702_()) {
                profileWidgets(child, result);
            }
        }
    }

    private static void verifyProfileControls() {
        List<Object> selectors = new ArrayList<>();
        profileWidgets(Minecraft.m_91087_().f_91080_, selectors);
        check("settings have a profile for every station", selectors.size() == StationKind.values().length,
                "selectors=" + selectors.size());
        // With a count mismatch the first selector may not belong to TABLE, so the checks below
        // stop here.
        if (selectors.size() != StationKind.values().length) return;
        int selected = LayoutProfiles.selected(StationKind.TABLE);
        // Three profiles per station; next wraps 2 back to 0.
        int next = (selected + 1) % 3;
        Object first = selectors.get(0);
        try {
            if (first instanceof CycleButton<?> cycle) {
                cycle.m_5691_();
                check("NeoForge profile button saves", LayoutProfiles.selected(StationKind.TABLE) == next,
                        "shared JSON selection");
                while (!cycle.m_168883_().equals(selected)) cycle.m_5691_();
            } else {
                // Cloth edits are deliberately cancelable: a slider value that is not saved does not switch.
                first.getClass().getMethod("setValue", int.class).invoke(first, next + 1);
                check("Cloth unsaved profile stays local", LayoutProfiles.selected(StationKind.TABLE) == selected,
                        "cancel does not write a profile");
                first.getClass().getMethod("save").invoke(first);
                check("Cloth profile slider saves", LayoutProfiles.selected(StationKind.TABLE) == next,
                        "shared JSON selection");
                // Sets and saves the original value again so the test leaves the selection
                // unchanged.
                first.getClass().getMethod("setValue", int.class).invoke(first, selected + 1);
                first.getClass().getMethod("save").invoke(first);
            }
            check("settings profile restored", LayoutProfiles.selected(StationKind.TABLE) == selected,
                    "test preserves selection");
            // Switch the anvil profile and back to check that its file can be written.
            int anvilProfile = LayoutProfiles.selected(StationKind.ANVIL);
            // Selects the next anvil profile and then the original one; both writes must succeed.
            check("all station profile files writable", LayoutProfiles.select(StationKind.ANVIL, (anvilProfile + 1) % 3)
                    && LayoutProfiles.select(StationKind.ANVIL, anvilProfile),
                    "format migration and selection saved");
        } catch (ReflectiveOperationException error) {
            check("profile control API", false, error.toString());
        }
    }

    private static boolean clickSettingsSection(GuiEventListener node, String label) {
        AbstractWidget match = null;
        // A button whose own label matches exactly is taken first.
        if (node instanceof AbstractButton button
                && button.m_6035_().getString().equals(label)) {
            match = button;
        }
        if (match == null && node instanceof ContainerEventHandler container) {
            for (GuiEventListener child : container.m_6702_()) {
                if (clickSettingsSection(child, label)) return true;
            }
            // Otherwise, if a child label contains the text, the container's first Button is
            // clicked as the section entry.
            boolean named = container.m_6702_().stream().anyMatch(widgetChild ->
                    widgetChild instanceof AbstractWidget widget
                            && widget.m_6035_().getString().contains(label));
            if (named) {
                for (GuiEventListener child : container.m_6702_()) {
                    if (child instanceof Button namedButton) {
                        match = namedButton;
                        break;
                    }
                }
            }
        }
        if (match == null) return false;
        // The click lands at the widget centre, from its position plus half its width and height.
        double x = match.m_252754_() + match.m_5711_() / 2.0;
        double y = match.m_252907_() + match.m_93694_() / 2.0;
        Minecraft.m_91087_().f_91080_.m_6375_(x, y, 0);
        Minecraft.m_91087_().f_91080_.m_6348_(x, y, 0);
        return true;
    }

    /** Opens the mod's config screen and verifies that the profile selectors persist their data. */
    private static void developerOptionsScript() {
        step(8, () -> {
            Minecraft minecraft = Minecraft.m_91087_();
            // Throws at once if the mod container or its config screen factory is missing, so the
            // script cannot continue silently.
            ModContainer mod = ModList.get().getModContainerById("cinematic").orElseThrow();
            Screen parent =
                    mod.getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class)
                            .orElseThrow().screenFunction().apply(minecraft, null);
            minecraft.m_91152_(parent);
        });
        step(15, () -> check("developer settings section opens",
                clickSettingsSection(Minecraft.m_91087_().f_91080_,
                        Component.m_237115_("cinematic.configuration.developer").getString()),
                "Cloth tab or NeoForge section"));
        step(18, () -> {
            verifyProfileControls();
            shot("pz_developer_settings");
            check("developer mode defaults off", !Settings.DEVELOPER_MODE.getDefault(), "editor access is opt-in");
        });
        // Closing with null returns to the game view before later steps run.
        step(3, () -> Minecraft.m_91087_().m_91152_(null));
    }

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

    private static void brewingScript() {
        Runnable restoreLayout = spatialEditorScript();
        shot("b5_active");
        // One bottle goes to each of the three bottle handles. The bottle index is copied into an
        // effectively final local because the lambdas run later.
        for (int i = 0; i < 3; i++) {
            int bottle = i;
            step(4, () -> invClickItem(Items.f_42589_));
            step(3, () -> pointAt(brewing().handle(bottle)));
            // The carry screenshot is taken only for the first bottle.
            if (i == 0) {
                step(10, () -> shot("b6_carry_bottle"));
            }
            step(6, () -> clickBrewing(BrewingStation.Target.PLACE, 0));
        }
        step(4, () -> invClickItem(Items.f_42593_));
        step(3, () -> pointAt(brewing().handle(4)));
        step(6, () -> clickBrewing(BrewingStation.Target.PLACE, 0));
        step(4, () -> invClickItem(Items.f_42588_));
        step(3, () -> pointAt(brewing().handle(3)));
        step(10, () -> shot("b6_carry_wart"));
        // The wart is placed with button 1 while the bottles and blaze powder use button 0.
        step(2, () -> clickBrewing(BrewingStation.Target.PLACE, 1));
        step(4, Showcase::stash);
        step(4, Showcase::pointAside);
        step(30, () -> shot("b7_brewing_start"));
        step(2, () -> {
            Minecraft mc = Minecraft.m_91087_();
            // The stand model with every bottle flag set must not add quads over the empty one.
            BlockState empty = Blocks.f_50255_.m_49966_();
            BlockState full = empty;
            for (BooleanProperty bottleProperty : BrewingStandBlock.f_50905_) {
                full = full.m_61124_(bottleProperty, true);
            }
            int withBottles = 0;
            int without = 0;
            // The null face gathers the quads not tied to any side. Both models use the same fixed
            // seed, so the counts depend only on the block state.
            for (Direction face : new Direction[]{null, Direction.NORTH, Direction.SOUTH, Direction.EAST,
                    Direction.WEST, Direction.UP, Direction.DOWN}) {
                withBottles += mc.m_91289_().m_110910_(full).m_213637_(full, face, RandomSource.m_216335_(1L)).size();
                without += mc.m_91289_().m_110910_(empty).m_213637_(empty, face, RandomSource.m_216335_(1L)).size();
            }
            check("stand's own bottle pictures left out", withBottles == without,
                    "quads with bottles=" + withBottles + " without=" + without);
            // Both the first and the third bottle slot must hold a potion for the client view to
            // count as known.
            boolean known = mc.f_91073_.m_7702_(BREWING) instanceof BrewingStandBlockEntity stand
                    && (ClientBrewing.item(stand, 0).m_150930_(Items.f_42589_)
                    && ClientBrewing.item(stand, 2).m_150930_(Items.f_42589_));
            check("client knows the potions in the stand", known, "");
        });
        step(100, () -> shot("b8_brewing_mid"));
        step(2, () -> pointAt(brewing().handle(3)));
        step(10, () -> shot("b8_ingredient_tooltip"));
        step(2, Showcase::pointAside);
        step(150, () -> shot("b8_brewing_late"));
        step(150, () -> shot("b9_done"));
        step(4, () -> server(p -> {
            if (p.m_284548_().m_7702_(BREWING) instanceof BrewingStandBlockEntity stand) {
                int awkward = 0;
                // Only slots 0 to 2, the bottle slots, are counted; slot 3 appears only in the
                // failure detail.
                for (int slot = 0; slot < 3; slot++) {
                    if (PotionUtils.m_43579_(stand.m_8020_(slot)) == Potions.f_43602_) {
                        awkward++;
                    }
                }
                check("three awkward potions brewed", awkward == 3,
                        "awkward=" + awkward + " wart=" + stand.m_8020_(3));
            }
        }));
        step(4, () -> {
            int awkward = 0;
            if (Minecraft.m_91087_().f_91073_.m_7702_(BREWING) instanceof BrewingStandBlockEntity stand) {
                for (int slot = 0; slot < 3; slot++) {
                    if (PotionUtils.m_43579_(ClientBrewing.item(stand, slot)) == Potions.f_43602_) {
                        awkward++;
                    }
                }
            }
            check("client sees the brewed potions", awkward == 3, "awkward=" + awkward);
            // This check only runs when that mod is loaded. It reads the block entity's own slots
            // rather than ClientBrewing.
            if (ModList.get().isLoaded("amendments")) {
                if (Minecraft.m_91087_().f_91073_.m_7702_(BREWING) instanceof BrewingStandBlockEntity stand) {
                    check("Amendments' own stand data reaches the client",
                            stand.m_8020_(0).m_150930_(Items.f_42589_) && stand.m_8020_(2).m_150930_(Items.f_42589_),
                            "slot0=" + describe(stand.m_8020_(0)));
                }
            }
        });
        step(2, () -> pointAt(brewing().handle(0)));
        step(6, () -> clickBrewing(BrewingStation.Target.ITEM, 0));
        step(8, () -> shot("b9_bottle_in_hand"));
        step(2, Showcase::stash);
        step(4, restoreLayout);
        step(4, () -> report("brewing before leaving"));
        step(2, Scene::leave);
        step(50, () -> shot("b9_after"));
        // Walk far enough away that the stand's chunk unloads on the client, then come back.
        step(2, () -> server(p -> p.m_8999_(p.m_284548_(), 600.5, -60.0, 600.5, 0.0F, 20.0F)));
        step(80, () -> check("brewing stand forgotten with its chunk",
                !(Minecraft.m_91087_().f_91073_.m_7702_(BREWING) instanceof BrewingStandBlockEntity),
                "unloaded"));
        // The player is placed three blocks south of the stand, facing north toward it.
        step(2, () -> server(p -> p.m_8999_(p.m_284548_(), BREWING.m_123341_() + 0.5, -60.0, BREWING.m_123343_() + 3.5,
                180.0F, 20.0F)));
        step(80, () -> {
            String client = "-";
            int potions = 0;
            if (Minecraft.m_91087_().f_91073_.m_7702_(BREWING) instanceof BrewingStandBlockEntity stand) {
                client = "";
                for (int slot = 0; slot < 3; slot++) {
                    client = client + describe(ClientBrewing.item(stand, slot)) + " ";
                    if (ClientBrewing.item(stand, slot).m_150930_(Items.f_42589_)) {
                        potions++;
                    }
                }
            }
            int seen = potions;
            String shown = client;
            server(p -> {
                int real = 0;
                if (p.m_284548_().m_7702_(BREWING) instanceof BrewingStandBlockEntity serverStand) {
                    for (int slot = 0; slot < 3; slot++) {
                        if (serverStand.m_8020_(slot).m_150930_(Items.f_42589_)) {
                            real++;
                        }
                    }
                }
                // Requiring real > 0 keeps an empty stand on both sides from passing, and the
                // client count must match the server count exactly.
                check("the stand's potions come back with its chunk", real > 0 && seen == real,
                        "server=" + real + " client=" + shown);
            });
        });
        step(4, () -> shot("b9_chunk_back"));
        campfireAct();
    }

    /** Seated beef bookkeeping: [0] game time and [1] progress at the first sample, [2] cooked beef before the pop. */
    private static final long[] beefPace = new long[3];

    /** Cooked beef lying around the fire, in the player's inventory and on the cursor. */
    private static long cookedBeef(ServerPlayer p, BlockPos fire) {
        long count = 0L;
        // The box spans from 4 below to 5 above the fire block on X and Z, and from 2 below to 3
        // above on Y. With the upper corner one past the block, the fire sits in the middle of a 9
        // by 5 by 9 volume.
        AABB box = new AABB(fire.m_123341_() - 4, fire.m_123342_() - 2, fire.m_123343_() - 4, fire.m_123341_() + 5,
                fire.m_123342_() + 3, fire.m_123343_() + 5);
        for (ItemEntity item : p.m_9236_().m_45976_(ItemEntity.class, box)) {
            if (item.m_32055_().m_150930_(Items.f_42580_)) {
                count += item.m_32055_().m_41613_();
            }
        }
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            if (p.m_150109_().m_8020_(i).m_150930_(Items.f_42580_)) {
                count += p.m_150109_().m_8020_(i).m_41613_();
            }
        }
        // An item held on the cursor is in neither the world nor an inventory slot, so it is added
        // on its own and is never counted twice.
        ItemStack carried = p.f_36096_.m_142621_();
        return carried.m_150930_(Items.f_42580_) ? count + carried.m_41613_() : count;
    }

    private static CampfireStation campfire() {
        return Scene.station(CampfireStation.class);
    }

    private static void clickCampfire(CampfireStation.Target expected, int button) {
        CampfireStation station = campfire();
        // A miss is only recorded in the report and the click still happens, so the script keeps
        // running and the report shows every target that went wrong.
        if (station == null || station.target != expected) {
            REPORT.add("cursor missed campfire target " + expected + ": was "
                    + (station == null ? "-" : station.target));
        }
        screenClick(button);
    }

    private static void campfireAct() {
        step(2, () -> {
            act = "f";
            server(p -> p.m_8999_(p.m_284548_(), CAMPFIRE.m_123341_() + 0.5, -60.0, CAMPFIRE.m_123343_() + 2.9, 180.0F,
                    24.0F));
        });
        step(30, () -> shot("f0_hint"));
        campfireHintFadeScript("f");
        step(2, () -> {
            Minecraft mc = Minecraft.m_91087_();
            HitResult hitResult = mc.f_91077_;
            boolean looking = hitResult instanceof BlockHitResult hit && hit.m_82425_().equals(CAMPFIRE);
            check("looking at the campfire for the hint", looking, "hit=" + mc.f_91077_);
            // Both shot counters are cleared and waitingForActive is set just before the sit key
            // is clicked, so the coming scene starts from zero.
            introShot = 0;
            outroShot = 0;
            waitingForActive = true;
            // Clicks the sit key directly instead of waiting for a real key press.
            KeyMapping.m_90835_(CampfireHint.SIT.getKey());
        });
        step(6, () -> check("sit key starts the campfire scene", Scene.station instanceof CampfireStation,
                "station=" + Scene.station));
    }

    /** Looks away from the fire and shoots the hint as it fades, then looks back. */
    private static void campfireHintFadeScript(String prefix) {
        // Turning to yaw 90 looks away from the fire. The shot names give the fade time at each
        // capture: steps with a delay of 0 take the screenshots in quick succession.
        step(2, () -> Minecraft.m_91087_().f_91074_.m_146922_(90.0F));
        step(1, () -> shot(prefix + "0_hint_fade_100"));
        step(0, () -> shot(prefix + "0_hint_fade_150"));
        step(0, () -> shot(prefix + "0_hint_fade_200"));
        step(0, () -> shot(prefix + "0_hint_fade_250"));
        step(0, () -> shot(prefix + "0_hint_fade_300"));
        step(0, () -> shot(prefix + "0_hint_fade_350"));
        step(4, () -> shot(prefix + "0_hint_fade_600"));
        // Yaw 180 faces the fire again, the same facing set when the player was placed.
        step(2, () -> Minecraft.m_91087_().f_91074_.m_146922_(180.0F));
        step(20, () -> shot(prefix + "0_hint_restored"));
    }

    private static void campfireScript() {
        Runnable restoreLayout = spatialEditorScript();
        shot("f5_active");
        step(4, () -> invClickItem(Items.f_42581_));
        step(3, () -> pointAt(campfire().spot(0)));
        step(10, () -> shot("f6_carry_chicken"));
        // Chicken goes on spots 0 and 2 and the other food on spot 1. The food check that follows
        // expects exactly three filled spots.
        step(2, () -> clickCampfire(CampfireStation.Target.PLACE, 1));
        step(4, () -> pointAt(campfire().spot(2)));
        step(6, () -> clickCampfire(CampfireStation.Target.PLACE, 1));
        step(4, Showcase::stash);
        step(4, () -> invClickItem(Items.f_42658_));
        step(3, () -> pointAt(campfire().spot(1)));
        step(6, () -> clickCampfire(CampfireStation.Target.PLACE, 1));
        step(4, Showcase::stash);
        step(4, Showcase::pointAside);
        step(14, () -> shot("f7_food_on_fire"));
        step(2, () -> server(p -> {
            int food = 0;
            if (p.m_284548_().m_7702_(CAMPFIRE) instanceof CampfireBlockEntity fire) {
                for (ItemStack stack : fire.m_59065_()) {
                    food += stack.m_41619_() ? 0 : 1;
                }
            }
            check("three pieces on the fire", food == 3, "food=" + food);
        }));
        // One-element array so the lambda below can write the progress sampled before the fire is
        // put out, and the next step can compare against it.
        int[] beforeCooldown = {0};
        step(2, () -> {
            CampfireStation station = campfire();
            check("campfire timers reach the seated player",
                    station != null && station.syncedCookingTime(0) > 0 && station.syncedProgress(0) > 0
                    && station.syncedLit(),
                    "time=" + (station == null ? "-" : station.syncedProgress(0) + "/" + station.syncedCookingTime(0)));
            // Sampled before the lit flag is cleared, so the next check can prove the progress
            // dropped while unlit. A missing station stores zero, which makes that later check
            // fail.
            beforeCooldown[0] = station == null ? 0 : station.syncedProgress(0);
            server(p -> {
                ServerLevel level = p.m_284548_();
                BlockState state = level.m_8055_(CAMPFIRE);
                // Flag 3 updates the block and sends the change to clients, so the seated player's
                // synced lit state follows it.
                level.m_7731_(CAMPFIRE, state.m_61124_(CampfireBlock.f_51227_, false), 3);
            });
        });
        step(20, () -> shot("f7_cooling"));
        step(2, () -> {
            CampfireStation station = campfire();
            check("extinguished campfire cools its progress",
                    station != null && !station.syncedLit() && station.syncedProgress(0) < beforeCooldown[0],
                    "progress=" + (station == null ? "-" : String.valueOf(station.syncedProgress(0))));
            server(p -> {
                ServerLevel level = p.m_284548_();
                BlockState state = level.m_8055_(CAMPFIRE);
                level.m_7731_(CAMPFIRE, state.m_61124_(CampfireBlock.f_51227_, true), 3);
            });
        });
        step(12, () -> shot("f7_relit"));
        step(2, () -> check("relit campfire resumes cooking",
                campfire() != null && campfire().syncedLit() && campfire().syncedProgress(0) > 0,
                "progress=" + (campfire() == null ? "-" : String.valueOf(campfire().syncedProgress(0)))));
        // farSpot picks the spot across the fire. The check after it requires the camera to lean
        // within 1.2 blocks, measured on the ground plane, of the fire's center.
        step(2, () -> pointAt(campfire().spot(farSpot())));
        step(14, () -> shot("f8_lean_far_spot"));
        step(2, () -> check("leaning in to reach the far side of the fire",
                CameraRig.last() != null && Minecraft.m_91087_().f_91074_ != null && Math.hypot(CameraRig.last().pos().f_82479_
                - CAMPFIRE.m_123341_() - 0.5, CameraRig.last().pos().f_82481_ - CAMPFIRE.m_123343_() - 0.5) < 1.2,
                "camera=" + (CameraRig.last() == null ? "-" : CameraRig.last().pos())));
        step(2, () -> pointAt(campfire().spot(0)));
        step(8, () -> shot("f8_hover_food"));
        step(2, () -> clickCampfire(CampfireStation.Target.FOOD, 0));
        step(8, () -> shot("f8_taken"));
        step(2, () -> check("chicken taken off the fire", carried().m_150930_(Items.f_42581_), "carried=" + carried()));
        step(2, () -> pointAt(campfire().spot(0)));
        // The chicken taken off the fire is put back on the same spot with button 0.
        step(6, () -> clickCampfire(CampfireStation.Target.PLACE, 0));
        step(60, () -> shot("f9_resting"));
        step(4, () -> invClickItem(Items.f_42579_));
        // The beef goes on spot 3, the spot every later beef check reads by index.
        step(3, () -> pointAt(campfire().spot(3)));
        step(6, () -> clickCampfire(CampfireStation.Target.PLACE, 1));
        step(4, Showcase::stash);
        step(24, () -> {
            CampfireStation station = campfire();
            check("seated beef timer advances on the client",
                    station != null && station.syncedLit() && station.syncedCookingTime(3) > 0
                    && station.syncedProgress(3) > 0,
                    "timer=" + (station == null ? "-" : station.syncedProgress(3) + "/" + station.syncedCookingTime(3)));
            server(p -> {
                if (p.m_9236_().m_7702_(CAMPFIRE) instanceof CampfireBlockEntity fire) {
                    check("seated beef cooks on the server",
                            fire.m_59065_().get(3).m_150930_(Items.f_42579_) && fire.f_59044_[3] > 0
                            && fire.f_59043_[3] > 0, "timer=" + fire.f_59043_[3] + "/" + fire.f_59044_[3]);
                    beefPace[0] = p.m_9236_().m_46467_();
                    beefPace[1] = fire.f_59043_[3];
                }
            });
        });
        step(20, () -> server(p -> {
            if (p.m_9236_().m_7702_(CAMPFIRE) instanceof CampfireBlockEntity fire) {
                // beefPace[0] and [1] were sampled 20 ticks earlier by the step that checked the
                // seated beef, so this only holds when that step found the campfire block entity.
                long ticks = p.m_9236_().m_46467_() - beefPace[0];
                long cooked = fire.f_59043_[3] - beefPace[1];
                // Progress may grow at most one per elapsed tick: cooked above ticks means the
                // fire cooks faster than vanilla pace. Both must be positive, so a stalled timer
                // or an unchanged game time also fails.
                check("seated beef cooks at the vanilla pace", ticks > 0L && cooked > 0L && cooked <= ticks,
                        "progress +" + cooked + " in " + ticks + " ticks");
            }
        }));
        // Wipe the beef's timer on the server; the seated client must recover it.
        step(2, () -> server(p -> {
            if (p.m_9236_().m_7702_(CAMPFIRE) instanceof CampfireBlockEntity fire) {
                // Both the cooking time and the progress are zeroed, and setChanged marks the
                // entity so the change is saved and synced; the seated client must then rebuild a
                // usable timer on its own.
                fire.f_59044_[3] = 0;
                fire.f_59043_[3] = 0;
                fire.m_6596_();
            }
        }));
        step(12, () -> {
            CampfireStation station = campfire();
            check("seated beef recovers a missing timer",
                    station != null && station.syncedCookingTime(3) > 0 && station.syncedProgress(3) > 0,
                    "timer=" + (station == null ? "-" : station.syncedProgress(3) + "/" + station.syncedCookingTime(3)));
        });
        // Push the beef to a few ticks before done, then count what pops off.
        step(2, () -> server(p -> {
            // The baseline is taken before the timer is pushed, so the later difference counts
            // only beef that popped off in this window, whether it lies near the fire, sits in the
            // inventory or is held on the cursor.
            beefPace[2] = cookedBeef(p, CAMPFIRE);
            if (p.m_9236_().m_7702_(CAMPFIRE) instanceof CampfireBlockEntity fire) {
                // Sets progress four ticks short of the cooking time, and Math.max keeps it at
                // zero when the recovered cooking time is under four. With a cooking time of 600
                // progress becomes 596, so the 16-tick wait that follows is long enough for the
                // beef to finish.
                fire.f_59043_[3] = Math.max(0, fire.f_59044_[3] - 4);
                fire.m_6596_();
            }
        }));
        step(16, () -> server(p -> {
            if (p.m_9236_().m_7702_(CAMPFIRE) instanceof CampfireBlockEntity fire) {
                long cooked = cookedBeef(p, CAMPFIRE) - beefPace[2];
                // Exactly one new cooked beef is expected and the spot must be empty: zero means
                // it never finished, two means it was cooked twice.
                check("seated beef pops off cooked once",
                        fire.m_59065_().get(3).m_41619_() && cooked == 1L,
                        "spot=" + fire.m_59065_().get(3) + " cooked=" + cooked);
            }
        }));
        step(4, () -> report("campfire before standing up"));
        step(2, Scene::leave);
        step(50, () -> shot("f9_after"));
        step(2, restoreLayout);
        soulCampfireAct();
    }

    private static void soulCampfireAct() {
        step(2, () -> {
            act = "u";
            server(p -> p.m_8999_(p.m_284548_(), SOUL_CAMPFIRE.m_123341_() + 0.5, -60.0,
                    SOUL_CAMPFIRE.m_123343_() + 2.9, 180.0F, 24.0F));
        });
        step(30, () -> shot("u0_hint"));
        campfireHintFadeScript("u");
        step(2, () -> {
            introShot = 0;
            outroShot = 0;
            waitingForActive = true;
            KeyMapping.m_90835_(CampfireHint.SIT.getKey());
        });
        // Succeeds only when the campfire station opened is the soul campfire, not the earlier
        // campfire.
        step(6, () -> check("sit key works at a soul campfire too",
                campfire() != null && campfire().pos.equals(SOUL_CAMPFIRE), "station=" + Scene.station));
    }

    private static void soulCampfireScript() {
        // Must run before the camera work below; the returned runnable puts the layout back near
        // the end of the script.
        Runnable restoreLayout = spatialEditorScript();

        shot("u5_active");

        step(4, () -> invClickItem(Items.f_42581_));
        step(3, () -> pointAt(campfire().spot(0)));
        step(6, () -> clickCampfire(CampfireStation.Target.PLACE, 1));
        step(2, Showcase::stash);

        // Shorten the first spot's cooking time so the whole cycle fits the shots below.
        step(2, () -> server(p -> {
            var blockEntity = p.m_284548_().m_7702_(SOUL_CAMPFIRE);
            if (blockEntity instanceof CampfireBlockEntity fire) {
                // Index 0 is the first spot; 80 is also the value the next check expects back from
                // the client.
                fire.f_59044_[0] = 80;
                // Marks the block entity changed so the new timer is saved and synced before the
                // client check reads it.
                fire.m_6596_();
            }
        }));
        step(12, () -> shot("u6_cooking_early"));

        // A one-element array lets the step lambdas write and read a shared value that a plain
        // local could not be reassigned from.
        int[] early = {0};
        step(2, () -> {
            var station = campfire();
            check("soul campfire has its own cooking timer",
                    station != null
                            && station.syncedCookingTime(0) == 80
                            && station.syncedProgress(0) > 0
                            && station.syncedLit(),
                    "time=" + (station == null ? "-" : station.syncedProgress(0)
                            + "/" + station.syncedCookingTime(0)));
            // Remembered so the later check can demand a strictly higher value; a missing station
            // leaves zero, which any positive progress beats.
            early[0] = station == null ? 0 : station.syncedProgress(0);
        });

        step(24, () -> shot("u7_cooking_late"));
        step(2, () -> check("soul campfire progress rises",
                campfire() != null && campfire().syncedProgress(0) > early[0],
                "progress=" + (campfire() == null ? "-" : campfire().syncedProgress(0))));

        step(52, () -> shot("u8_cooked"));
        // Cooking time back at zero and an empty first spot together show the food left the fire,
        // not just that the timer stopped.
        step(2, () -> check("cooking indicator clears when food finishes",
                campfire() != null && campfire().syncedCookingTime(0) == 0
                        && Minecraft.m_91087_().f_91073_.m_7702_(SOUL_CAMPFIRE)
                                instanceof CampfireBlockEntity fire
                        && fire.m_59065_().get(0).m_41619_(),
                "time=" + (campfire() == null ? "-" : campfire().syncedCookingTime(0))));

        step(4, () -> invClickItem(Items.f_42579_));
        step(3, () -> pointAt(campfire().spot(1)));
        step(6, () -> clickCampfire(CampfireStation.Target.PLACE, 1));
        step(4, Showcase::stash);
        step(24, () -> {
            var station = campfire();
            check("soul campfire beef timer advances on the client",
                    station != null && station.syncedLit()
                            && station.syncedCookingTime(1) > 0
                            && station.syncedProgress(1) > 0,
                    "timer=" + (station == null ? "-" : station.syncedProgress(1)
                            + "/" + station.syncedCookingTime(1)));

            server(p -> {
                var blockEntity = p.m_9236_().m_7702_(SOUL_CAMPFIRE);
                if (blockEntity instanceof CampfireBlockEntity fire) {
                    check("soul campfire beef cooks on the server",
                            fire.m_59065_().get(1).m_150930_(Items.f_42579_)
                                    && fire.f_59044_[1] > 0
                                    && fire.f_59043_[1] > 0,
                            "timer=" + fire.f_59043_[1] + "/" + fire.f_59044_[1]);
                    beefPace[0] = p.m_9236_().m_46467_();
                    beefPace[1] = fire.f_59043_[1];
                }
            });
        });
        step(20, () -> server(p -> {
            var blockEntity = p.m_9236_().m_7702_(SOUL_CAMPFIRE);
            // Server half of the beef pace check: game time and spot 1 progress recorded here are
            // compared against the next step's sample.
            if (blockEntity instanceof CampfireBlockEntity fire) {
                // Elapsed server ticks since the sample taken in the previous step; cooked
                // progress may not exceed this, so more than one point per tick fails the pace
                // check.
                long ticks = p.m_9236_().m_46467_() - beefPace[0];
                long cooked = fire.f_59043_[1] - beefPace[1];
                check("soul campfire beef cooks at the vanilla pace",
                        ticks > 0 && cooked > 0 && cooked <= ticks,
                        "progress +" + cooked + " in " + ticks + " ticks");
                // Baseline count of cooked beef, taken before the jump below, so the next step can
                // require exactly one new piece.
                beefPace[2] = cookedBeef(p, SOUL_CAMPFIRE);

                // Jump to four ticks before done so the beef finishes during the next wait.
                fire.f_59043_[1] = Math.max(0, fire.f_59044_[1] - 4);
                fire.m_6596_();
            }
        }));
        step(16, () -> server(p -> {
            var blockEntity = p.m_9236_().m_7702_(SOUL_CAMPFIRE);
            if (blockEntity instanceof CampfireBlockEntity fire) {
                // Subtracting the baseline makes the check independent of beef left over from
                // earlier runs; a duplicate drop gives 2 and fails.
                long cooked = cookedBeef(p, SOUL_CAMPFIRE) - beefPace[2];
                check("soul campfire beef pops off cooked once",
                        fire.m_59065_().get(1).m_41619_() && cooked == 1,
                        "spot=" + fire.m_59065_().get(1) + " cooked=" + cooked);
            }
        }));

        // Layout restored before leaving the scene so the following shots show the vanilla layout.
        step(2, restoreLayout);
        step(2, Scene::leave);
        step(50, () -> shot("u9_after"));

        // The lectern script chains on from here, and the shelf script chains on from that.
        lecternAct();
    }

    /**
     * Builds a writable book whose pages are stored as plain strings, unlike the JSON pages of the
     * written book below.
     */
    private static ItemStack notesBook() {
        ItemStack book = new ItemStack(Items.f_42614_);
        ListTag pages = new ListTag();
        for (String page : List.of(
                "Записки мастера.\n\nКниги на резной полке достают по одной: "
                        + "корешок под рукой чуть выдвигается, а клик вытягивает книгу.",
                "Книгу с текстом можно раскрыть прямо у полки и читать, как на кафедре: лист за листом.",
                "Зачарованные книги мерцают на полке, а их чары видны в подсказке.")) {
            pages.add(StringTag.m_129297_(page));
        }
        book.m_41784_().m_128365_("pages", pages);
        return book;
    }

    /**
     * Each section is a heading and body; an empty heading produces a page with body text only.
     */
    private static ItemStack storyBook() {
        String[][] c = {
                {"Кинематографичные взаимодействия",
                        "Эта книга лежит на кафедре, чтобы её можно было прочитать прямо в мире. "
                                + "Камера склоняется над страницами, а рука переворачивает лист за уголок."},
                {"Глава первая",
                        "В мастерской пахнет деревом и углём. На верстаке лежат доски, в печи догорает уголь, "
                                + "а у стены ждёт наковальня с тяжёлым молотом."},
                {"",
                        "Если подойти к столу зачарований, над книгой загораются руны. "
                                + "Лазурит ложится в чашу, предмет поднимается в воздух, и полки отдают ему свои знаки."},
                {"Глава вторая",
                        "Ткацкий станок держит белый флаг. Челнок летает из руки в руку, и узор проступает ряд за рядом, "
                                + "пока не станет красным крестом."},
                {"",
                        "У варочной стойки можно присесть. Бутылки стоят на её каменных ножках, незерский нарост тает в чаше, "
                                + "и капли стекают вниз."},
                {"Глава третья",
                        "Маяк стоит на пирамиде из железа, золота, изумрудов и алмазов. Над ним висят силы, а плата парит над стеклом."},
                {"Конец",
                        "Закрой книгу и забери её с собой. Или оставь на кафедре: следующий читатель откроет её на той же странице."}
        };
        ListTag pages = new ListTag();
        for (String[] section : c) {
            // An empty component is the root, so the bold dark-red heading styling does not carry
            // over to the body text appended after it.
            MutableComponent page = Component.m_237119_();
            if (!section[0].isEmpty()) {
                page.m_7220_(Component.m_237113_(section[0])
                                .m_130944_(ChatFormatting.BOLD, ChatFormatting.DARK_RED))
                        .m_130946_("\n\n");
            }
            page.m_130946_(section[1]);
            // Written book pages are stored as serialized JSON text components.
            pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(page)));
        }
        ItemStack book = new ItemStack(Items.f_42615_);
        CompoundTag tag = book.m_41784_();
        tag.m_128359_("title", "Мастерская");
        tag.m_128359_("author", "quillwright");
        // Generation 0 with resolved set marks an original copy whose pages need no further
        // resolving.
        tag.m_128405_("generation", 0);
        tag.m_128379_("resolved", true);
        tag.m_128365_("pages", pages);
        return book;
    }

    private static LecternStation lectern() {
        return Scene.station(LecternStation.class);
    }

    private static void lecternAct() {
        // The camera stands 2.6 blocks south of the lectern facing 180 degrees, back toward it;
        // the hit point matches the click in the lectern script.
        nextAct("k", new Vec3(LECTERN.m_123341_() + 0.5, -60.0,
                LECTERN.m_123343_() + 2.6), 180f, LECTERN, new Vec3(0.5, 0.9, 0.6), Direction.UP);
    }

    /**
     * Returns -1 when the block at the lectern position holds no lectern, so page checks fail
     * instead of throwing.
     */
    private static int lecternPage(ServerPlayer p) {
        return p.m_284548_().m_7702_(LECTERN) instanceof LecternBlockEntity lectern
                ? lectern.m_59568_() : -1;
    }

    private static void lecternScript() {
        Runnable restoreLayout = spatialEditorScript();

        step(2, Scene::leave);
        step(40, () -> {
            check("lectern profile outside scene",
                    StationDisplayLayouts.customLectern() && Scene.phase == Scene.Phase.NONE,
                    "vanilla display uses saved geometry");
            shot("xk4_book_outside");
        });
        step(2, () -> useAt(LECTERN, new Vec3(0.5, 0.9, 0.6), Direction.UP));
        step(65, () -> {
            check("lectern reopens with saved geometry",
                    lectern() != null && Scene.phase == Scene.Phase.ACTIVE,
                    "book remains readable");
            shot("k5_active");
        });
        step(2, () -> check("lectern book open at the first spread",
                lectern() != null && lectern().spread() == 0,
                "spread=" + (lectern() == null ? "-" : lectern().spread())));

        step(2, () -> pointAt(lectern().pageCenter(false)));
        step(10, () -> shot("k6_peek"));
        step(2, () -> screenClick(0));
        step(2, () -> shot("k6_turn_010"));
        step(2, () -> shot("k6_turn_020"));
        step(2, () -> shot("k6_turn_030"));
        step(2, () -> shot("k6_turn_040"));
        step(3, () -> shot("k6_turn_055"));
        step(14, () -> shot("k7_spread1"));

        step(2, () -> screenClick(0));
        step(20, () -> shot("k7_spread2"));
        // Page numbers are zero-based: two forward clicks from spread 0 land on page index 3.
        step(2, () -> server(p -> check("lectern turned to page 4 (the left of the third spread)",
                lecternPage(p) == 3, "page=" + lecternPage(p))));
        step(2, () -> pointAt(lectern().pageCenter(true)));
        step(10, () -> shot("k7_peek_back"));

        // A positive scroll turns back one spread, expected to leave page index 1.
        step(2, () -> lectern().scroll(1.0));
        step(4, () -> shot("k7_back_020"));
        step(16, () -> shot("k7_back_done"));
        step(2, () -> server(p -> check("lectern turned back by the wheel",
                lecternPage(p) == 1, "page=" + lecternPage(p))));

        // 262 is the right arrow key.
        step(2, () -> lectern().keyPressed(262));
        // Three presses from spread 1 would overshoot; the check expects spread 3, so the last
        // spread is a limit the presses must stop at.
        step(4, () -> lectern().keyPressed(262));
        step(4, () -> lectern().keyPressed(262));
        step(30, () -> shot("k8_last_spread"));
        step(2, () -> check("arrow keys turned to the last spread",
                lectern() != null && lectern().spread() == 3,
                "spread=" + (lectern() == null ? "-" : lectern().spread())));

        step(2, () -> pointAt(lectern().pageCenter(false)));
        step(4, () -> lectern().click(0, true));
        step(5, () -> shot("k8_take_025"));
        step(5, () -> shot("k8_take_050"));
        step(5, () -> shot("k8_take_075"));
        step(30, () -> server(p -> {
            boolean taken = p.m_150109_().m_216874_(s -> s.m_150930_(Items.f_42615_));
            // The lectern block state's book property is read directly, rather than the block
            // entity's stack.
            boolean empty = !p.m_284548_().m_8055_(LECTERN)
                    .m_61143_(LecternBlock.f_54467_);
            check("book taken off the lectern", taken && empty,
                    "inventory=" + taken + " lecternEmpty=" + empty);
        }));

        step(2, restoreLayout);
        step(30, () -> shot("k9_after"));
        // Put the story book back so the lectern is ready for the next run.
        step(2, () -> server(p -> LecternBlock.m_269125_(
                null, p.m_284548_(), LECTERN, p.m_284548_().m_8055_(LECTERN), storyBook())));

        shelfAct();
    }

    private static ShelfStation shelf() {
        return Scene.station(ShelfStation.class);
    }

    /**
     * A mismatch is only logged to the report; the click is still sent so the script keeps its
     * timing.
     */
    private static void clickShelf(ShelfStation.Target expected, int button) {
        var station = shelf();
        if (station == null || station.target != expected) {
            REPORT.add("cursor missed shelf target " + expected + ": was "
                    + (station == null ? "-" : station.target + " slot " + station.hoverSlot));
        }
        screenClick(button);
    }

    /**
     * Returns the empty stack when no shelf is at the position, so callers need no null check.
     */
    private static ItemStack shelfItem(ServerPlayer p, int slot) {
        return p.m_284548_().m_7702_(SHELF) instanceof ChiseledBookShelfBlockEntity shelf
                ? shelf.m_8020_(slot) : ItemStack.f_41583_;
    }

    /**
     * Sets the slot and selection on the server and the client, and sends the carried item packet
     * so both sides agree on the held slot.
     */
    private static void hold(int slot, ItemStack stack) {
        server(p -> {
            p.m_150109_().m_6836_(slot, stack);
            p.m_150109_().f_35977_ = slot;
        });
        Minecraft.m_91087_().f_91074_.m_150109_().f_35977_ = slot;
        Minecraft.m_91087_().m_91403_()
                .m_104955_(new ServerboundSetCarriedItemPacket(slot));
    }

    // --- e: the chiseled bookshelf -----------------------------------------

    private static void shelfAct() {
        // With only set and another act chosen, the showcase ends here instead of running the
        // shelf act.
        if (ONLY && !"e".equals(FROM)) {
            step(2, () -> finish(Minecraft.m_91087_()));
            return;
        }
        // An empty hand.
        step(2, () -> hold(7, ItemStack.f_41583_));
        // Facing north toward the south face of the bookshelf, as a player would.
        nextAct("e", new Vec3(SHELF.m_123341_() + 0.5, -60, SHELF.m_123343_() + 3), 180, SHELF,
                SHELF_SLOTS[1], Direction.SOUTH);
    }

    private static void shelfScript() {
        // Runs the editor steps; the returned action restores the layout later.
        Runnable restoreLayout = spatialEditorScript();

        // --- walk up ----------------------------------------------------------
        shot("e5_active");

        // --- hover a place where a book stands -------------------------------
        step(2, () -> pointAt(shelf().slotPoint(0)));
        step(12, () -> shot("e6_hover_enchanted"));

        // --- take it: it goes into the hand and its place is empty ----------
        step(2, () -> clickShelf(ShelfStation.Target.BOOK, 0));
        // Shot times are seconds into the movement; they reach 1.0 to capture the book settling in
        // the hand.
        moveShots("e7_take", 0.15, 0.3, 0.45, 0.6, 0.8, 1.0);
        step(10, () -> {
            ItemStack carried = Minecraft.m_91087_().f_91074_.f_36096_.m_142621_();
            check("shelf: the enchanted book taken into the hand",
                    carried.m_150930_(Items.f_42690_), "carried=" + describe(carried));
            server(p -> check("shelf: its place is empty on the server",
                    shelfItem(p, 0).m_41619_(), "slot 0=" + describe(shelfItem(p, 0))));
        });

        // --- place it again: now the hover shows where the hand book goes ---
        step(2, () -> pointAt(shelf().slotPoint(2)));
        step(8, () -> shot("e8_place_hover"));
        step(2, () -> clickShelf(ShelfStation.Target.PLACE, 0));
        moveShots("e9_put", 0.15, 0.3, 0.45, 0.6, 0.8);
        step(14, () -> {
            shot("ea_put_done");
            server(p -> check("shelf: the book stands in the other place",
                    shelfItem(p, 2).m_150930_(Items.f_42690_) && p.f_36096_.m_142621_().m_41619_(),
                    "slot 2=" + describe(shelfItem(p, 2))
                            + " carried=" + describe(p.f_36096_.m_142621_())));
        });

        // --- the notes stay on the shelf: opening them reads, Esc puts them
        // back where they stood ------------------------------------------------
        step(2, () -> pointAt(shelf().slotPoint(1)));
        step(10, () -> shot("eb_hover_notes"));
        // The notes are opened through the book target with the same click as taking; the slot
        // pointed at decides which happens.
        step(2, () -> clickShelf(ShelfStation.Target.BOOK, 0));
        moveShots("ec_open", 0.15, 0.35, 0.55, 0.75, 0.95, 1.15, 1.3, 1.5);
        step(10, () -> {
            shot("ed_reading");
            check("shelf: the notes open in the hands",
                    shelf() != null && shelf().reading() && shelf().spread() == 0,
                    "reading=" + (shelf() != null && shelf().reading())
                            + " spread=" + (shelf() == null ? "-" : shelf().spread()));
            server(p -> check("shelf: the notes stay on the shelf while read",
                    shelfItem(p, 1).m_150930_(Items.f_42614_), "slot 1=" + describe(shelfItem(p, 1))));
        });
        // Turn a leaf. Esc must put the notes back, not merely close the
        // interaction.
        step(2, () -> pointAt(shelf().pageCenter(false)));
        step(8, () -> shot("ee_peek"));
        step(2, () -> screenClick(0));
        step(4, () -> shot("ee_turn_020"));
        step(4, () -> shot("ee_turn_040"));
        step(16, () -> {
            shot("ef_spread1");
            check("shelf: a leaf of the notes turned",
                    shelf() != null && shelf().spread() == 1,
                    "spread=" + (shelf() == null ? "-" : shelf().spread()));
        });
        // 256 is the Escape key code. It is sent to the open screen directly so the scene handles
        // it as the player's own key.
        step(2, () -> Minecraft.m_91087_().f_91080_
                .m_7933_(256, 0, 0));
        moveShots("eg_back", 0.2, 0.45, 0.7, 0.95, 1.15, 1.35);
        step(14, () -> {
            shot("eh_back_done");
            check("shelf: Esc put the notes back first",
                    shelf() != null && !shelf().reading() && Scene.phase == Scene.Phase.ACTIVE,
                    "phase=" + Scene.phase);
        });
        // The plain book goes into the inventory.
        step(2, () -> {
            pointAt(shelf().slotPoint(4));
        });
        step(8, () -> {
            ShelfStation station = shelf();
            // Here the target is checked before clicking; a miss is only logged, and the click
            // still runs so the later check reports the result.
            if (!(station != null
                    && station.target == ShelfStation.Target.BOOK)) REPORT.add("cursor missed the plain book");
            // The second argument here differs from clickShelf, sending the plain book to the
            // inventory instead of the hand.
            if (station != null) station.click(0, true);
        });
        moveShots("ei_bag", 0.3, 0.6, 0.9);
        step(10, () -> server(p -> check("shelf: the plain book into the inventory",
                shelfItem(p, 4).m_41619_()
                        && p.m_150109_().m_216874_(stack -> stack.m_150930_(Items.f_42517_)),
                "slot 4=" + describe(shelfItem(p, 4)))));
        step(4, () -> report("shelf before leaving"));

        // --- leave the scene ---------------------------------------------------
        step(2, Scene::leave);
        step(40, () -> shot("e9_after"));
        // The layout is restored only after leaving the scene, so the editor change holds for the
        // whole act.
        step(4, restoreLayout);

        // --- with a book in the hand: open, put it in and close ------------
        step(2, () -> {
            act = "ej";
            hold(7, new ItemStack(Items.f_42517_));
        });
        step(10, () -> {
            introShot = 0;
            // Reset so the intro shots of this use start from zero.
            useAt(SHELF, SHELF_SLOTS[4], Direction.SOUTH);
        });
        step(100, () -> {
            server(p -> check("shelf: the book in hand went into the place used",
                    shelfItem(p, 4).m_150930_(Items.f_42517_) && p.m_150109_().m_8020_(7).m_41619_(),
                    "slot 4=" + describe(shelfItem(p, 4))
                            + " hand=" + describe(p.m_150109_().m_8020_(7))));
        });
        // Leave, then switch the bookshelf scene off.
        step(2, () -> shot("ej_put_from_hand"));
        step(2, Scene::leave);
        step(40, () -> {
            act = "ek";
            // The act is renamed before the setting changes, so the following shots and checks
            // belong to the scene-off act.
            Settings.set(Settings.SCENES.get(StationKind.CHISELED_BOOKSHELF), false);
        });
        step(4, () -> useAt(SHELF, SHELF_SLOTS[3], Direction.SOUTH));
        step(20, () -> {
            check("shelf, scene off: no scene", Scene.phase == Scene.Phase.NONE, "phase=" + Scene.phase);
            // With the scene off the written book is taken out the vanilla way.
            server(p -> check("shelf, scene off: the written book taken out the vanilla way",
                    shelfItem(p, 3).m_41619_()
                            && p.m_150109_().m_216874_(stack -> stack.m_150930_(Items.f_42615_)),
                    "slot 3=" + describe(shelfItem(p, 3))));
            // The setting is turned back on so later acts still get bookshelf scenes.
            Settings.set(Settings.SCENES.get(StationKind.CHISELED_BOOKSHELF), true);
        });

        beaconAct();
    }

    // --- n: the beacon -------------------------------------------------------

    private static BeaconStation beacon() {
        return Scene.station(BeaconStation.class);
    }

    private static void clickBeacon(BeaconStation.Target expected, int button) {
        BeaconStation station = beacon();
        if (!(station != null && station.target == expected)) {
            REPORT.add("cursor missed beacon target " + expected + ": was "
                    + (station == null ? "-" : station.target));
        }
        screenClick(button);
    }

    private static void beaconAct() {
        nextAct("n", new Vec3(BEACON.m_123341_() + 0.5, BEACON.m_123342_(), BEACON.m_123343_() + 1.75), 180, BEACON, new Vec3(0.5, 0.9, 0.5), Direction.UP);
    }

    private static void beaconScript() {
        // Runs the editor steps; the returned action restores the layout later.
        Runnable restoreLayout = spatialEditorScript();
        shot("n5_active");
        // Four levels is the full pyramid, needed for the secondary power to be offered.
        step(2, () -> check("beacon stands on a full pyramid",
                beacon() != null && beacon().menu() != null && beacon().menu().m_39056_() == 4,
                "levels=" + (beacon() != null && beacon().menu() != null
                        ? beacon().menu().m_39056_() : "-")));
        // Choose the powers, then pay with gold.
        step(2, () -> pointAt(beacon().powerPos(0)));
        step(10, () -> shot("n6_hover_speed"));
        step(2, () -> clickBeacon(BeaconStation.Target.POWER, 0));
        // Power index 5 is the second choice; with a full pyramid this picks the secondary power.
        step(6, () -> pointAt(beacon().powerPos(5)));
        step(4, () -> clickBeacon(BeaconStation.Target.POWER, 0));
        step(8, () -> shot("n6_chosen"));
        step(2, () -> invClickItem(Items.f_42417_));
        step(3, () -> pointAt(beacon().paymentPos()));
        step(10, () -> shot("n7_carry_gold"));

        // The gold is dropped on the top target first to test that misplaced payment does not
        // light the beacon; stash then puts the cursor stack away before the real payment.
        step(2, () -> clickBeacon(BeaconStation.Target.TOP, 0));
        step(4, Showcase::stash);
        step(4, () -> pointAt(beacon().paymentPos()));
        step(10, () -> shot("n7_payment_tooltip"));
        step(2, () -> clickBeacon(BeaconStation.Target.PAYMENT, 0));

        moveShots("n8_light", 0.2, 0.45, 0.62, 0.72, 0.85, 1.05, 1.4, 1.9, 2.6);
        step(10, () -> server(p -> {
            // Reads the saved block data on the server, so the check sees what the beacon stored,
            // not the client screen.
            CompoundTag nbt = p.m_284548_().m_7702_(BEACON).m_187482_();
            // Effect ids resolve to null when unset, and that is reported as "-".
            MobEffect primary = MobEffect.m_19453_(nbt.m_128451_("Primary"));
            MobEffect secondary = MobEffect.m_19453_(nbt.m_128451_("Secondary"));
            String primaryId = primary == null ? "-"
                    : String.valueOf(BuiltInRegistries.f_256974_.m_7981_(primary));
            String secondaryId = secondary == null ? "-"
                    : String.valueOf(BuiltInRegistries.f_256974_.m_7981_(secondary));
            check("beacon lit with speed and regeneration",
                    primaryId.equals("minecraft:speed")
                            && secondaryId.equals("minecraft:regeneration"),
                    "primary=" + primaryId + " secondary=" + secondaryId);
        }));
        step(2, () -> {
            // An empty slot 0 means the gold was consumed by the payment.
            check("payment used up", beacon() != null && beacon().slot(0).m_41619_(),
                    "slot=" + (beacon() == null ? "-" : beacon().slot(0)));
        });
        step(4, () -> report("beacon before leaving"));
        step(2, restoreLayout);
        step(2, Scene::leave);
        step(50, () -> shot("n9_after"));
        heightAct();
    }

    // --- height: station arrangements in the player's way --------------------

    /** The campfire spot farthest from the player, wherever he stands. */
    private static int farSpot() {
        // Assumes a campfire scene is running; with none this dereferences null.
        CampfireStation station = campfire();
        Vec3 eye = Minecraft.m_91087_().f_91074_.m_20182_();
        int far = 0;
        // Starts from spot 0 and checks spots 1 to 3, so the station is taken to have exactly four
        // spots. Ties keep the lower index.
        for (int j = 1; j < 4; j++) {
            if (station.spot(j).m_82557_(eye) > station.spot(far).m_82557_(eye)) far = j;
        }
        return far;
    }

    /** One building site per height case. */
    private static BlockPos heightSpot(int i) {
        // Sites run west along x in steps of 4, so case 0 is at x=-10 and case 23 at x=-102. The
        // step of 4 leaves room for the 3-wide patches built around some cases.
        return new BlockPos(-10 - 4 * i, -60, 22);
    }

    private static void buildHeights(ServerLevel level) {
        BlockState stone = Blocks.f_50222_.m_49966_();
        BlockState table = Blocks.f_50091_.m_49966_();
        BlockState south = Blocks.f_50094_.m_49966_()
                .m_61124_(AbstractFurnaceBlock.f_48683_, Direction.SOUTH);
        BlockPos b;

        // 0: a table on one block.
        b = heightSpot(0);
        level.m_46597_(b, stone);
        level.m_46597_(b.m_7494_(), table);

        // 1: a furnace facing south on one block.
        b = heightSpot(1);
        level.m_46597_(b, stone);
        level.m_46597_(b.m_7494_(), south);

        // 2: a furnace on two blocks.
        b = heightSpot(2);
        level.m_46597_(b, stone);
        level.m_46597_(b.m_7494_(), stone);
        level.m_46597_(b.m_6630_(2), south);

        // 3: a table with a patch of blocks to its south.
        b = heightSpot(3);
        level.m_46597_(b, table);
        for (int dx = -1; dx <= 1; dx++) for (int dz = 1; dz <= 3; dz++)
            level.m_46597_(b.m_7918_(dx, 0, dz), Blocks.f_50741_.m_49966_());

        // 4: a table sunk one block down.
        b = heightSpot(4);
        level.m_46597_(b.m_7495_(), table);

        // 5: a table two blocks down, with air above it.
        b = heightSpot(5);
        // The air sets a free block above the table sunk two down.
        level.m_46597_(b.m_7495_(), Blocks.f_50016_.m_49966_());
        level.m_46597_(b.m_6625_(2), table);

        // 6: a furnace sunk one block down, open to its south.
        b = heightSpot(6);
        level.m_46597_(b.m_7495_(), south);
        // The air one block south of the sunk furnace clears its front so it is reachable from
        // that side.
        level.m_46597_(b.m_7495_().m_122019_(), Blocks.f_50016_.m_49966_());

        // 7: a furnace facing north sunk one block down, open to its north.
        b = heightSpot(7);
        level.m_46597_(b.m_7495_(), Blocks.f_50094_.m_49966_()
                .m_61124_(AbstractFurnaceBlock.f_48683_, Direction.NORTH));
        level.m_46597_(b.m_7495_().m_122012_(), Blocks.f_50016_.m_49966_());

        // 8: a table with a block on top.
        b = heightSpot(8);
        level.m_46597_(b, table);
        level.m_46597_(b.m_7494_(), Blocks.f_50404_.m_49966_());

        // 9: a table alone.
        b = heightSpot(9);
        level.m_46597_(b, table);

        // 10: a furnace with two blocks sunk into the floor to its south.
        b = heightSpot(10);
        level.m_46597_(b, south);
        for (int dz = 1; dz <= 2; dz++)
            level.m_46597_(b.m_122020_(dz).m_7495_(),
                    Blocks.f_49991_.m_49966_());

        // 11: a table alone.
        b = heightSpot(11);
        level.m_46597_(b, table);

        // 12: a furnace with a patch of blocks to its south.
        b = heightSpot(12);
        level.m_46597_(b, south);
        for (int dx = -1; dx <= 1; dx++) for (int dz = 1; dz <= 3; dz++)
            level.m_46597_(b.m_7918_(dx, 0, dz), Blocks.f_50741_.m_49966_());

        // 13: a furnace facing east sunk one block down, open to its east.
        b = heightSpot(13);
        level.m_46597_(b.m_7495_(), Blocks.f_50094_.m_49966_()
                .m_61124_(AbstractFurnaceBlock.f_48683_, Direction.EAST));
        level.m_46597_(b.m_7495_().m_122029_(), Blocks.f_50016_.m_49966_());

        // 14: a block with a patch of blocks to its south.
        b = heightSpot(14);
        level.m_46597_(b, Blocks.f_50255_.m_49966_());
        for (int dx = -1; dx <= 1; dx++) for (int dz = 1; dz <= 3; dz++)
            level.m_46597_(b.m_7918_(dx, 0, dz), Blocks.f_50741_.m_49966_());

        // 16/17/18: the three furnace kinds sunk one block down, each open to
        // its south.
        Block[] supports = {Blocks.f_50094_, Blocks.f_50619_, Blocks.f_50620_};
        for (int k = 0; k < 3; k++) {
            b = heightSpot(16 + k);
            level.m_46597_(b.m_7495_(), supports[k].m_49966_()
                    .m_61124_(AbstractFurnaceBlock.f_48683_, Direction.SOUTH));
            level.m_46597_(b.m_7495_().m_122019_(), Blocks.f_50016_.m_49966_());
        }

        // 19: a furnace with a patch of blocks one block farther off.
        b = heightSpot(19);
        level.m_46597_(b, south);
        for (int dx = -1; dx <= 1; dx++) for (int dz = 2; dz <= 4; dz++)
            level.m_46597_(b.m_7918_(dx, 0, dz), Blocks.f_50741_.m_49966_());

        // 20: a furnace behind a wall two blocks high.
        b = heightSpot(20);
        level.m_46597_(b, south);
        for (int dx = -1; dx <= 1; dx++) {
            level.m_46597_(b.m_7918_(dx, 0, 2), stone);
            level.m_46597_(b.m_7918_(dx, 1, 2), stone);
        }

        // 21: a furnace sunk one block down.
        level.m_46597_(heightSpot(21).m_7495_(), south);

        // 22: a furnace facing north into a wall two blocks high.
        b = heightSpot(22);
        level.m_46597_(b, Blocks.f_50094_.m_49966_()
                .m_61124_(AbstractFurnaceBlock.f_48683_, Direction.NORTH));
        level.m_46597_(b.m_122012_(), stone);
        level.m_46597_(b.m_122012_().m_7494_(), stone);

        // 23: a furnace with a wide patch sunk into the floor to its south.
        b = heightSpot(23);
        level.m_46597_(b, south);
        for (int dx = -2; dx <= 2; dx++) for (int dz = 1; dz <= 3; dz++)
            level.m_46597_(b.m_7918_(dx, -1, dz), Blocks.f_49991_.m_49966_());

        // 15: a lectern holding the story book, with blocks to its south.
        b = heightSpot(15);
        level.m_46597_(b, Blocks.f_50624_.m_49966_()
                .m_61124_(LecternBlock.f_54465_, Direction.SOUTH));
        // Reads the lectern state back so the book goes onto the block just set rather than onto a
        // stale state.
        LecternBlock.m_269125_(null, level, b, level.m_8055_(b), storyBook());
        for (int dz = 1; dz <= 3; dz++)
            level.m_46597_(b.m_122020_(dz),
                    Blocks.f_50350_.m_49966_());
    }

    /** Puts the player's feet at the given spot, with the eyes turned to the point. */
    private static void standLooking(Vec3 feet, Vec3 point) {
        server(p -> {
            // The aim is taken from the eyes, not the feet, so the turn lands on the point and not
            // below it.
            Vec3 eye = feet.m_82520_(0, p.m_20192_(), 0);
            Vec3 d = point.m_82546_(eye);
            // Yaw follows the game's convention: 0 faces south (+z) and 90 faces west (-x), hence
            // atan2(-dx, dz). A point straight north (dx=0, dz=-1) gives 180, as in the acts that
            // face north.
            float yaw = (float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_));
            // Pitch is positive looking down, so the elevation angle is negated. A point 1 up and
            // 1 away in the horizontal gives -45.
            float pitch = (float) -Math.toDegrees(Math.atan2(d.f_82480_, Math.hypot(d.f_82479_, d.f_82481_)));
            p.m_8999_(p.m_284548_(), feet.f_82479_, feet.f_82480_, feet.f_82481_, yaw, pitch);
        });
    }

    /**
     * Closes an open window with the client's own routine. A scene's own
     * screen is left alone.
     */
    private static void closeWindow() {
        Minecraft mc = Minecraft.m_91087_();
        // A scene's own screen is skipped, since closing it here would end the scene through a
        // path the script does not test.
        if (mc.f_91074_ != null && mc.f_91080_ != null
                && !(mc.f_91080_ instanceof SceneScreen)) {
            mc.f_91074_.m_6915_();
        }
    }

    /** Height of the last camera above the player's eyes, or 99 without one. */
    private static double cameraOverEyes() {
        Minecraft mc = Minecraft.m_91087_();
        // 99 is far beyond any real eye offset, so a reading without a camera cannot pass for a
        // normal one.
        return CameraRig.last() != null && mc.f_91074_ != null
                ? CameraRig.last().pos().f_82480_ - mc.f_91074_.m_20188_() : 99;
    }

    private static void heightCase(int i, String name, BlockPos station, Vec3 feet,
                                   Vec3 local, Direction face, boolean scene, @Nullable Runnable during) {
        heightCase(i, name, station, feet, local, face, scene, during, true);
    }

    private static void heightCase(int i, String name, BlockPos station, Vec3 feet,
                                   Vec3 local, Direction face, boolean scene, @Nullable Runnable during,
                                   boolean leave) {
        BlockPos base = heightSpot(i);
        // Feet are an offset from the case's building site, so the same offsets work for every
        // case along the row.
        Vec3 at = Vec3.m_82528_(base).m_82549_(feet);
        // Stand at the case, looking at the middle of the station.
        step(2, () -> {
            // The act name is set before the shots so they and the checks are filed under this
            // case.
            act = name;
            // Any window left from the previous case is closed so the click reaches the world.
            closeWindow();
            standLooking(at, Vec3.m_82512_(station));
        });
        step(18, () -> shot(name + "_0_before"));
        step(2, () -> {
            // Both shot counters restart per case so each case's intro and outro frames are
            // numbered from zero.
            introShot = 0;
            outroShot = 0;
            // Cleared before the click so any refusal reason printed afterwards belongs to this
            // case, not an earlier one.
            Scene.refused = "";
            Minecraft mc = Minecraft.m_91087_();
            // The click goes through the client's own use routine, the path a real right click
            // takes, so scene start or refusal is exercised as in play.
            mc.f_91072_.m_233732_(mc.f_91074_, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.m_82528_(station).m_82549_(local), face, station, false));
        });
        if (scene) {
            // 90 steps let the scene's entry movement finish before it is checked.
            step(90, () -> {
                check(name + ": a scene", Scene.phase == Scene.Phase.ACTIVE,
                        "phase=" + Scene.phase + " refused=" + Scene.refused
                                + String.format(" camera over eyes=%.2f crouching=%s",
                                cameraOverEyes(), Minecraft.m_91087_().f_91074_.m_6047_()));
                shot(name + "_5_scene");
            });
            if (during != null) step(2, during);
            // With leave false the scene stays open, for the next step to use.
            if (leave) {
                step(2, () -> { if (Scene.phase == Scene.Phase.ACTIVE) Scene.leave(); });
            }
            // Leaves time for the outro before the next case moves the player.
            step(36, () -> {});
        } else {
            // Checked after one step, while the swing flag set by the click is still on.
            step(1, () -> check(name + ": the hand reaches out",
                    Minecraft.m_91087_().f_91074_.f_20911_,
                    "swing=" + Minecraft.m_91087_().f_91074_.f_20913_));
            // The station's own window opens instead of a scene.
            step(15, () -> {
                Minecraft mc = Minecraft.m_91087_();
                check(name + ": its own window",
                        mc.f_91080_ instanceof AbstractContainerScreen
                                && !Scene.active(),
                        "screen=" + (mc.f_91080_ == null ? "-" : mc.f_91080_.getClass().getSimpleName())
                                + " phase=" + Scene.phase + " why=" + Scene.refused);
                shot(name + "_5_window");
            });
            step(4, Showcase::closeWindow);
        }
    }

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

    private static void thirdPersonShots() {
        // Teleports the server-side player to a fixed viewpoint facing the workshop, then waits 30
        // before the overview shot so the client has time to catch up.
        step(2, () -> server(p -> p.m_8999_(p.m_284548_(), -0.4, -60.0, 5.2, 168.0f, 12.0f)));
        step(30, () -> shot("80_workshop"));
        poseShot("81_pose_furnace", StationKind.FURNACE, FURNACE);
        poseShot("82_pose_table", StationKind.TABLE, TABLE);
        poseShot("83_pose_enchanting", StationKind.ENCHANTING, ENCHANT);
        // Stamps this player's entity id with a time slightly in the past before the anvil pose,
        // so that pose is captured a little after whatever that timestamp starts rather than at
        // its very start.
        step(2, () -> ClientMenus.MOVE_BY_ENTITY.put(
                Minecraft.m_91087_().f_91074_.m_19879_(), Scene.clock() - 0.2));
        poseShot("84_pose_anvil", StationKind.ANVIL, ANVIL);
        poseShot("85_pose_grindstone", StationKind.GRINDSTONE, GRINDSTONE);
        poseShot("86_pose_stonecutter", StationKind.STONECUTTER, STONECUTTER);
        poseShot("87_pose_loom", StationKind.LOOM, LOOM);
        poseShot("88_pose_brewing", StationKind.BREWING, BREWING);
        poseShot("89_pose_campfire", StationKind.CAMPFIRE, CAMPFIRE);
        poseShot("8a_pose_lectern", StationKind.LECTERN, LECTERN);
        poseShot("8b_pose_beacon", StationKind.BEACON, BEACON);
        poseShot("8c_pose_shelf", StationKind.CHISELED_BOOKSHELF, SHELF);
        // Clears the pose marker and returns to first person before the table is broken, so later
        // shots are not taken in the station pose.
        step(2, () -> {
            Minecraft mc = Minecraft.m_91087_();
            ClientPayloads.AT_STATION.remove(Integer.valueOf(mc.f_91074_.m_19879_()));
            mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        });
        // Breaks the table with drops enabled; the next step waits 10 so the item entities exist
        // before it counts them.
        step(4, () -> server(p -> p.m_284548_().m_46961_(TABLE, true)));
        step(10, () -> server(p -> {
            // Scans a box grown 2 blocks around the table for dropped items; the stored flag shows
            // whether TableStore still holds an entry for the broken table.
            List<ItemEntity> drops = p.m_284548_().m_45976_(ItemEntity.class,
                    new AABB(TABLE).m_82400_(2.0));
            StringBuilder s = new StringBuilder();
            for (ItemEntity drop : drops) {
                s.append(drop.m_32055_().m_41613_()).append('x')
                 .append(drop.m_32055_().m_41720_()).append(' ');
            }
            REPORT.add("table broken, drops: " + s + "| stored: "
                    + (TableStore.get(p.m_284548_()).get(TABLE) != null));
        }));
        step(6, () -> report("the end"));
        step(6, () -> finish(Minecraft.m_91087_()));
    }

    /**
     * Queues two steps: pose the player at a station in front-facing third person with yaw and
     * body at 0 and pitch 10, then shoot 8 later so the render has settled.
     */
    private static void poseShot(String name, StationKind kind, BlockPos pos) {
        step(2, () -> {
            Minecraft mc = Minecraft.m_91087_();
            ClientPayloads.AT_STATION.put(mc.f_91074_.m_19879_(),
                    new ClientPayloads.AtStation(kind, pos));
            mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
            mc.f_91074_.m_146922_(0f);
            mc.f_91074_.m_5616_(0f);
            mc.f_91074_.m_5618_(0f);
            mc.f_91074_.m_146926_(10f);
        });
        step(8, () -> shot(name));
    }

    private static void step(int delay, Runnable action) {
        STEPS.add(new Step(delay, action));
    }

    /**
     * Does nothing when Picking.toGui returns null.
     */
    private static void pointAt(Vec3 world) {
        double[] gui = Picking.toGui(world);
        if (gui != null) {
            pointGui(gui[0], gui[1]);
        }
    }

    // Moves the mouse to a GUI-scaled position, converted to window pixels.
    private static void pointGui(double gx, double gy) {
        Minecraft mc = Minecraft.m_91087_();
        double sx = (double) mc.m_91268_().m_85443_() / mc.m_91268_().m_85445_();
        double sy = (double) mc.m_91268_().m_85444_() / mc.m_91268_().m_85446_();
        mc.f_91067_.f_91507_ = gx * sx;
        mc.f_91067_.f_91508_ = gy * sy;
    }

    /**
     * A spot at 86% across and 62% down the GUI, used to move the cursor off the area of interest.
     */
    private static void pointAside() {
        Minecraft mc = Minecraft.m_91087_();
        pointGui(mc.m_91268_().m_85445_() * 0.86, mc.m_91268_().m_85446_() * 0.62);
    }

    /**
     * 20 GUI units right of centre, 14 from the top.
     */
    private static void hoverDrawer() {
        Minecraft mc = Minecraft.m_91087_();
        pointGui(mc.m_91268_().m_85445_() * 0.5 + 20, 14);
    }

    /**
     * Clicks at the current mouse position in GUI units; ignored when no screen is open.
     */
    private static void screenClick(int button) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ != null) {
            double[] at = Picking.mouseGui();
            mc.f_91080_.m_6375_(at[0], at[1], button);
        }
    }

    /**
     * Takes a menu slot index, not an inventory index; always a plain PICKUP click on the player's
     * open container.
     */
    private static void inventoryClick(int slot, int button) {
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91072_.m_171799_(mc.f_91074_.f_36096_.f_38840_, slot, button,
                ClickType.PICKUP, mc.f_91074_);
    }

    /**
     * Maps a player-inventory index to the matching slot of the open menu, since menu slot numbers
     * differ per container; reports when no slot matches.
     */
    private static void invClick(int inventoryIndex, int button) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        List<Slot> slots = player.f_36096_.f_38839_;
        for (int i = 0; i < slots.size(); i++) {
            if (slots.get(i).f_40218_ == player.m_150109_()
                    && slots.get(i).m_150661_() == inventoryIndex) {
                inventoryClick(i, button);
                return;
            }
        }
        REPORT.add("no menu slot for inventory " + inventoryIndex);
    }

    /**
     * Searches only the first 36 inventory slots and left-clicks the first stack of that item.
     */
    private static void invClickItem(Item item) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        for (int i = 0; i < 36; i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(item)) {
                invClick(i, 0);
                return;
            }
        }
        REPORT.add("no " + item + " in the inventory");
    }

    private static void check(String name, boolean passed, String details) {
        String line = "check " + (passed ? "passed " : "FAILED ") + name + ": " + details;
        REPORT.add(line);
        Cinematic.LOGGER.info("[Showcase] {}", line);
    }

    private static String describe(ItemStack stack) {
        return stack.m_41619_() ? "-" : stack.m_41613_() + "x" + stack.m_41720_();
    }

    /**
     * Writes the client state right away and queues the server state on the server thread, so the
     * server line lands in the report later than the client line.
     */
    private static void report(String when) {
        Minecraft mc = Minecraft.m_91087_();
        REPORT.add(when + " client carried=" + mc.f_91074_.f_36096_.m_142621_()
                + " menu=" + mc.f_91074_.f_36096_.getClass().getSimpleName());
        server(p -> {
            StringBuilder s = new StringBuilder();
            TableStore.Table table = TableStore.get(p.m_284548_()).get(TABLE);
            if (table != null) {
                s.append("table: ");
                // The table is read as 9 cells, indices 0 to 8.
                for (int i = 0; i < 9; i++) {
                    s.append(i).append('=').append(describe(table.items.get(i))).append(' ');
                }
            }
            for (BlockPos pos : new BlockPos[]{FURNACE, SMOKER, BLAST}) {
                BlockEntity blockEntity = p.m_284548_().m_7702_(pos);
                if (blockEntity instanceof AbstractFurnaceBlockEntity furnace) {
                    s.append("| ").append(p.m_284548_().m_8055_(pos).m_60734_()
                            .m_49954_().getString()).append(": ");
                    // Furnace-type block entities are read as three slots, indexed 0 to 2.
                    for (int i = 0; i < 3; i++) {
                        s.append(describe(furnace.m_8020_(i))).append(' ');
                    }
                    s.append(String.format("lit=%d cook=%d/%d ", furnace.f_58316_,
                            furnace.f_58318_, furnace.f_58319_));
                }
            }
            StringBuilder inv = new StringBuilder();
            for (int i = 0; i < p.m_150109_().f_35974_.size(); i++) {
                ItemStack stack = p.m_150109_().f_35974_.get(i);
                if (!stack.m_41619_()) {
                    inv.append(i).append(':').append(describe(stack));
                    if (stack.m_41793_()) {
                        inv.append(stack.m_41785_());
                    }
                    if (stack.m_150930_(Items.f_42690_)) {
                        inv.append(EnchantedBookItem.m_41163_(stack));
                    }
                    if (stack.m_41788_()) {
                        inv.append('«').append(stack.m_41786_().getString()).append('»');
                    }
                    Optional<ArmorTrim> trim = ArmorTrim.m_266285_(p.m_284548_().m_9598_(), stack);
                    if (trim.isPresent()) {
                        inv.append("[trim ").append(trim.get().m_266210_().m_203543_()
                                .map(k -> k.m_135782_().toString()).orElse("?"))
                           .append("]");
                    }
                    if (stack.m_41768_()) {
                        inv.append("{damage ").append(stack.m_41773_()).append('}');
                    }
                    inv.append(' ');
                }
            }
            // Menu slots are listed only when a container other than the player's own inventory
            // menu is open, at most the first 4.
            if (p.f_36096_ != p.f_36095_) {
                s.append("| menu slots: ");
                for (int slot = 0; slot < 4 && slot < p.f_36096_.f_38839_.size(); slot++) {
                    s.append(slot).append('=')
                     .append(describe(p.f_36096_.m_38853_(slot).m_7993_())).append(' ');
                }
            }
            s.append("| anvil=").append(p.m_284548_().m_8055_(ANVIL).m_60734_()
                    .m_49954_().getString()).append(' ');
            String line = when + " server: " + s + "| inventory: " + inv
                    + "| carried=" + p.f_36096_.m_142621_()
                    + " menu=" + p.f_36096_.getClass().getSimpleName()
                    + String.format(" xp=%d+%.2f", p.f_36078_, p.f_36080_)
                    + String.format(" pos=%.2f %.2f %.2f yaw %.1f pitch %.1f crouch=%s",
                    p.m_20185_(), p.m_20186_(), p.m_20189_(),
                    p.m_146908_(), p.m_146909_(), p.m_6047_());
            Cinematic.LOGGER.info("[Showcase] {}", line);
            REPORT.add(line);
        });
    }

    /**
     * Records the hover state of whichever station is active, then saves a screenshot named
     * showcase_<name>.png.
     */
    private static void shot(String name) {
        Minecraft mc = Minecraft.m_91087_();
        String hover = Scene.station instanceof TableStation ts
                ? "cell=" + ts.hoverCell + " result=" + ts.hoverResult
                        + String.format(" centreOpacity=%.3f", ts.itemOpacity(4))
                : Scene.station instanceof FurnaceStation fs ? "zone=" + fs.hoverZone
                : Scene.station instanceof EnchantStation es
                        ? "target=" + es.target + " offer=" + es.hoverOffer
                : Scene.station instanceof AnvilStation as
                        ? "target=" + as.target + " move="
                        + String.format("%.2f", as.moveTime())
                : Scene.station instanceof GrindstoneStation gs
                        ? "target=" + gs.target + " move="
                        + String.format("%.2f", gs.moveTime())
                : Scene.station instanceof SmithingStation ss
                        ? "target=" + ss.target + " move="
                        + String.format("%.2f", ss.moveTime())
                : Scene.station instanceof LoomStation ls
                        ? "target=" + ls.target + " pattern=" + ls.hoverPattern
                        + " move=" + String.format("%.2f", ls.moveTime())
                : Scene.station instanceof CartographyStation ms
                        ? "target=" + ms.target + " move=" + String.format("%.2f", ms.moveTime())
                : Scene.station instanceof BrewingStation bs
                        ? "target=" + bs.target + " slot=" + bs.hoverSlot
                : Scene.station instanceof CampfireStation fs2
                        ? "target=" + fs2.target + " spot=" + fs2.hoverSpot
                : Scene.station instanceof ShelfStation es1
                        ? "target=" + es1.target + " slot=" + es1.hoverSlot
                        + " move=" + es1.moveName()
                : Scene.station instanceof StonecutterStation cs
                        ? "target=" + cs.target + " shape=" + cs.hoverShape
                        + " move=" + String.format("%.2f", cs.moveTime())
                : "-";
        String line = String.format("%s fps=%d phase=%s t=%.2f %s",
                name, mc.m_260875_(), Scene.phase, Scene.time, hover);
        REPORT.add(line);
        Cinematic.LOGGER.info("[Showcase] {}", line);
        // Runs just before the frame probe hook and the capture.
        mc.m_91300_().m_94919_();
        FrameProbe.shotTaken();
        Screenshot.m_92295_(mc.f_91069_, "showcase_" + name + ".png", mc.m_91385_(),
                message -> {});
    }

    /**
     * Sets done first, then dumps every collected line; m_91395_ on Minecraft ends the client.
     */
    private static void finish(Minecraft mc) {
        done = true;
        for (String line : REPORT) {
            Cinematic.LOGGER.info("[Showcase] report {}", line);
        }
        mc.m_91395_();
    }

    /**
     * Hops to the integrated server thread and looks the player up by UUID there; silently skipped
     * without an integrated server, without a local player, or if the lookup finds nobody.
     */
    private static void server(Consumer<ServerPlayer> action) {
        Minecraft mc = Minecraft.m_91087_();
        IntegratedServer server = mc.m_91092_();
        if (server == null || mc.f_91074_ == null) {
            return;
        }
        UUID id = mc.f_91074_.m_20148_();
        server.execute(() -> {
            ServerPlayer player = server.m_6846_().m_11259_(id);
            if (player != null) {
                action.accept(player);
            }
        });
    }

    /**
     * Runs a command from the player's command source raised to permission level 4.
     */
    private static void cmd(String command) {
        server(p -> p.f_8924_.m_129892_()
                .m_230957_(p.m_20203_().m_81324_().m_81325_(4), command));
    }
}
