package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.Cinematic;
import dev.elvovan.cinematic.station.StationKind;
import dev.elvovan.cinematic.table.TableStore;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.armortrim.ArmorTrim;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A scripted, delay-paced sequence of client and integrated-server actions that takes named
 * screenshots and collects a text report; only meaningful in a single-player world where the
 * station blocks sit at the fixed positions below.
 */
public final class Showcase {

    /**
     * Fixed world coordinates of the stations the script visits; the world must be built to match,
     * otherwise the report lines for those spots come out empty or wrong.
     */
    private static final BlockPos TABLE = new BlockPos(0, -60, 2);
    private static final BlockPos FURNACE = TABLE.m_122024_();
    private static final BlockPos SMOKER = new BlockPos(2, -60, 2);
    private static final BlockPos BLAST = new BlockPos(4, -60, 2);
    private static final BlockPos ENCHANT = new BlockPos(-5, -60, 8);
    private static final BlockPos ANVIL = new BlockPos(8, -60, 5);
    private static final BlockPos GRINDSTONE = new BlockPos(10, -60, 5);
    private static final BlockPos STONECUTTER = new BlockPos(14, -60, 5);
    private static final BlockPos LOOM = new BlockPos(8, -60, 11);
    private static final BlockPos BREWING = new BlockPos(12, -60, 11);
    private static final BlockPos CAMPFIRE = new BlockPos(11, -60, 17);
    private static final BlockPos LECTERN = new BlockPos(6, -60, 21);
    private static final BlockPos BEACON = new BlockPos(22, -56, 22);
    private static final BlockPos SHELF = new BlockPos(3, -60, 21);

    /**
     * One scripted action and how long to wait before it, in whatever ticks the queue consumer
     * counts.
     */
    private record Step(int delay, Runnable action) {}

    /**
     * Queue order is execution order: steps run first-in first-out, so the order of step calls is
     * the script.
     */
    private static final Deque<Step> STEPS = new ArrayDeque<>();
    /**
     * Lines are only collected here and logged together when finish runs; check and report also
     * log some of them at once.
     */
    private static final List<String> REPORT = new ArrayList<>();
    private static boolean done;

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
