package dev.elvovan.cinematic.client;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BrewingStandBlock;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.fml.ModList;

public final class Showcase {
    private static final BlockPos BREWING = new BlockPos(12, -60, 11);
    private static final BlockPos CAMPFIRE = new BlockPos(11, -60, 17);
    private static final BlockPos SOUL_CAMPFIRE = new BlockPos(15, -60, 17);
    private static final List<String> REPORT = new ArrayList<>();
    private static int introShot;
    private static int outroShot;
    private static String act = "0";
    private static boolean waitingForActive;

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
}
