package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.Cinematic;
import dev.elvovan.cinematic.station.StationKind;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Server integration checks, enabled with {@code -Dcinematic.serverSmoke=true}
 * in the client the test harness launches. Plays a session on a dedicated
 * server with the mod: shift-clicks into the table, the furnace and the
 * brewing stand have to reach the server and come back.
 *
 * <p>With the "cinematic.serverSmoke.reconnect" property, the check only
 * waits for the table's planks once the player is in the world again, after
 * the server has been started again from the same save directory. If the
 * planks are back there, they have been stored with the world and not only
 * sent as a packet.
 */
public final class ServerSmoke {

    private ServerSmoke() {
    }

    private static final boolean ENABLED = Boolean.getBoolean("cinematic.serverSmoke");
    private static final boolean RECONNECT = Boolean.getBoolean("cinematic.serverSmoke.reconnect");

    private static final BlockPos TABLE = new BlockPos(0, -60, 0);
    private static final BlockPos FURNACE = new BlockPos(2, -60, 0);
    private static final BlockPos BREWING = new BlockPos(-2, -60, 0);

    private static int stage = 1;
    private static int ticks;

    public static void tick() {
        // Stage 99 marks a pass and -1 a failure; both stop every later tick, so the client is
        // only asked to stop once.
        if (!ENABLED || stage == 99 || stage == -1) return;
        Minecraft mc = Minecraft.m_91087_();
        // Before the player, level and game mode exist there is nothing to click, and these ticks
        // do not count towards the timeout.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91072_ == null) return;
        // The timeout counts ticks since the last stage change, because next() resets the counter:
        // 900 ticks (45 s at 20 ticks a second) for any single stage.
        if (++ticks > 900) {
            fail("timed out at stage " + stage + ", phase " + Scene.phase);
            return;
        }

        // A reconnect run skips the stages entirely: the planks were laid by an earlier run, and
        // this one only looks for them in the table's synced contents.
        if (RECONNECT) {
            ClientTables.Entry entry = ClientTables.get(TABLE);
            boolean back = entry != null && Arrays.stream(entry.items)
                    .anyMatch(s -> s.m_150930_(Items.f_42647_) && s.m_41613_() == 16);
            // Requiring the mod as well keeps a pass from resting on planks seen before the
            // server's handshake is confirmed.
            if (back && ClientOnly.serverHasMod()) {
                Cinematic.LOGGER.info("[ServerSmoke] PASS: the table's 16 planks came back after the server was stopped and started (world save)");
                stage = 99;
                mc.m_91395_(); // ends the test
            }
            return;
        }

        switch (stage) {
            case 1 -> {
                // Nothing is used until the world around the player matches the arrangement the
                // harness built: both stations, the stand's block entity, the bottle in slot 12,
                // and the player at z 2 or beyond.
                if (!(StationKind.TABLE.matches(mc.f_91073_.m_8055_(TABLE))
                        && StationKind.FURNACE.matches(mc.f_91073_.m_8055_(FURNACE))
                        && mc.f_91073_.m_7702_(BREWING) instanceof BrewingStandBlockEntity
                        && mc.f_91074_.m_150109_().m_8020_(12).m_150930_(Items.f_42589_)
                        && mc.f_91074_.m_20182_().f_82481_ >= 2)) {
                    return;
                }
                // Once the stations are in place the handshake should be done, so a server without
                // the mod fails here instead of timing out.
                if (!ClientOnly.serverHasMod()) { fail("the server should have the mod"); return; }
                use(mc, TABLE, new Vec3(0.5, 1.0, 0.5), Direction.UP);
                next();
            }
            case 2 -> {
                // The approach takes about 25 ticks.
                if (!active(StationKind.TABLE) || ticks < 25) return;
                // Slot 9 holds the planks; one shift-click has to move all 16, which stage 3 then
                // checks.
                click(mc, 9); // shift-click: all 16 planks in one step
                next();
            }
            case 3 -> {
                // The server's sync packet has to bring the planks in the
                // table and the item has to be gone from the inventory.
                ClientTables.Entry entry = ClientTables.get(TABLE);
                boolean laid = entry != null && Arrays.stream(entry.items)
                        .anyMatch(s -> s.m_150930_(Items.f_42647_) && s.m_41613_() == 16);
                // Both conditions are needed: planks shown in the table without the slot emptied
                // would be a client-side guess, not the server's answer.
                if (!laid || !mc.f_91074_.m_150109_().m_8020_(9).m_41619_()) return;
                Cinematic.LOGGER.info("[ServerSmoke] shift-click laid 16 planks on the table, the server sent them back");
                // Leaving starts the way out; the next stage waits for the phase to come back to
                // NONE before using the next block.
                Scene.leave();
                next();
            }
            case 4 -> {
                // Thirty ticks after the scene has closed, plus the NONE phase, keep the next use
                // from landing during the walk back.
                if (Scene.phase != Scene.Phase.NONE || ticks < 30) return;
                // The hit is on the furnace's south face at mid height, so the click is aimed at
                // the side the player stands on.
                use(mc, FURNACE, new Vec3(0.5, 0.6, 1.0), Direction.SOUTH);
                next();
            }
            case 5 -> {
                if (!active(StationKind.FURNACE) || ticks < 25) return;
                // Inventory slots 10 and 11: the raw iron has to go into the
                // furnace's top slot, the dirt has no place there and must
                // stay where it is.
                click(mc, 10);
                // Both clicks go out in the same tick; stage 6 then tells them apart by where each
                // item ended up.
                click(mc, 11);
                next();
            }
            case 6 -> {
                boolean ore = ClientFurnaces.item(FURNACE, 0).m_150930_(Items.f_151050_)
                        && ClientFurnaces.item(FURNACE, 0).m_41613_() == 5;
                boolean dirt = mc.f_91074_.m_150109_().m_8020_(11).m_150930_(Items.f_42329_)
                        && mc.f_91074_.m_150109_().m_8020_(11).m_41613_() == 3;
                // The dirt check only runs once the iron has arrived, so a missing answer means
                // waiting and a moved dirt stack means failure.
                if (!ore || !mc.f_91074_.m_150109_().m_8020_(10).m_41619_()) return;
                // Dirt must still be in slot 11 with all 3 items; anywhere else means the
                // shift-click put it somewhere it does not belong.
                if (!dirt) { fail("the dirt left its slot"); return; }
                Cinematic.LOGGER.info("[ServerSmoke] furnace: raw iron in at the top, dirt left where it was");
                Scene.leave();
                next();
            }
            case 7 -> {
                if (Scene.phase != Scene.Phase.NONE || ticks < 30) return;
                use(mc, BREWING, new Vec3(0.5, 1.0, 0.5), Direction.UP);
                next();
            }
            case 8 -> {
                if (!active(StationKind.BREWING) || ticks < 25) return;
                click(mc, 12); // bottle onto a foot
                next();
            }
            case 9 -> {
                if (!(mc.f_91073_.m_7702_(BREWING)
                        instanceof BrewingStandBlockEntity stand)) return;
                boolean shown = false;
                // The stand has three feet, 0 to 2; the bottle may land on any of them.
                for (int i = 0; i < 3; i++) {
                    shown |= ClientBrewing.item(stand, i).m_150930_(Items.f_42589_);
                }
                if (!shown || !mc.f_91074_.m_150109_().m_8020_(12).m_41619_()) return;
                Cinematic.LOGGER.info("[ServerSmoke] brewing stand: the bottle went onto a foot and its contents packet arrived");
                Scene.leave();
                next();
            }
            case 10 -> {
                if (Scene.phase != Scene.Phase.NONE || ticks < 30) return;
                Cinematic.LOGGER.info("[ServerSmoke] PASS: dedicated server with the mod, shift-clicks into table, furnace and brewing stand");
                stage = 99;
                mc.m_91395_();
            }
            default -> {
            }
        }
    }

    /** The running scene is the one this check is talking about. */
    private static boolean active(StationKind kind) {
        // Besides the phase and kind, the scene must be a server one, not a client-only overlay,
        // and its screen must be open, or clicks would not reach the server.
        return Scene.phase == Scene.Phase.ACTIVE
                && Scene.station != null && Scene.station.kind() == kind
                && !Scene.clientOnly()
                && Minecraft.m_91087_().f_91080_ instanceof SceneScreen;
    }

    private static void use(Minecraft mc, BlockPos pos, Vec3 local, Direction face) {
        // The hit vector is absolute: block corner plus the local offset, e.g. the table at (0,
        // -60, 0) with (0.5, 1.0, 0.5) is hit at (0.5, -59, 0.5).
        mc.f_91072_.m_233732_(mc.f_91074_, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82528_(pos).m_82549_(local), face, pos, false));
    }

    /** A click in the scene's panel, at the inventory slot's place. */
    private static void click(Minecraft mc, int inventorySlot) {
        if (mc.f_91080_ instanceof SceneScreen scene) {
            // Hotbar slots 0 to 8 sit at 36 to 44 in the menu numbering; main inventory slots 9 to
            // 35 keep their index. E.g. slot 3 becomes 36 + 3 = 39.
            scene.panelClick(inventorySlot < 9 ? 36 + inventorySlot : inventorySlot, 0, true);
        }
    }

    /**
     * Resetting ticks gives every stage its own full timeout and its own wait measured from its
     * start.
     */
    private static void next() {
        stage++;
        ticks = 0;
    }

    private static void fail(String reason) {
        Cinematic.LOGGER.error("[ServerSmoke] FAIL: {}", reason);
        stage = -1;
        // Stopping the client ends the run, so the harness sees the failure right away instead of
        // after a timeout.
        Minecraft.m_91087_().m_91395_();
    }
}
