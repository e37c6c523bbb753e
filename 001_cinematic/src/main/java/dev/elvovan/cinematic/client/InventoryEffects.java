/*
 * Feeds slot and carried-item state from the scene interface into optional inventory particle and
 * cursor mods, once per frame and once per tick. Rendering calls beginFrame, then drawer for each
 * screen slot, then endFrame, which projects the current station's world slots to GUI coordinates;
 * all of these go into the shared targets list. action opens a window of six clock units and
 * snapshots an inventory hash. tick compares each target's stack with the copy kept from the
 * previous tick, holds the differences until the hash changes, and passes the confirmed ones to
 * the bridge. A LinkageError or RuntimeException from the bridge nulls it for the rest of this
 * object's life, and carried then draws the stack itself.
 */
package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.Cinematic;
import dev.elvovan.cinematic.Compat;
import dev.elvovan.cinematic.furnace.FurnaceLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.lopymine.ip.config.InventoryParticlesConfig;
import net.lopymine.ip.config.sub.InventoryParticleConfig;
import net.lopymine.ip.config.sub.InventoryParticlesCoefficientsConfig;
import net.lopymine.ip.element.mod.spawner.context.ParticleSpawnContext;
import net.lopymine.ip.renderer.InventoryParticlesRenderer;
import net.lopymine.ip.resourcepack.manager.ParticlesConfigsManager;
import net.lopymine.ipi.config.InventoryInteractionsConfig;
import net.lopymine.ipi.renderer.CursorItemRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

/// Thin bridge to the optional companion inventory effect mods. Every call into their
/// classes stays behind a LinkageError/RuntimeException boundary; if a compatible release
/// is absent or changes, the usual slot scene remains exact.
final class InventoryEffects {

    /**
     * One slot to report: id is "inventory:" or "station:" followed by an index, and x and y are
     * the slot's centre in GUI coordinates, since slot() subtracts 8 from each to get the corner.
     */
    record Target(String id, ItemStack stack, double x, double y, boolean hovered) {}
    /**
     * A stack difference on one target: take means items left the slot and put means items
     * arrived, and both can be set at once.
     */
    private record Change(Target target, boolean take, boolean put) {}

    /**
     * Keeps the optional mods' types inside the implementing class; the rest of InventoryEffects
     * calls them only through this interface.
     */
    private interface Bridge {
        void tick(List<Target> targets, List<Change> changes, ClickType action, ItemStack carried, boolean active);
        boolean carried(GuiGraphics graphics, ItemStack stack, int x, int y, BiConsumer<Integer, Integer> slot);
    }

    private final List<Target> targets = new ArrayList<>();
    /**
     * Copy of each target's stack from the last tick, keyed by target id; it is cleared when the
     * station changes or the view goes inactive, so the first tick afterwards reports no changes.
     */
    private final Map<String, ItemStack> previous = new HashMap<>();
    private Bridge bridge;
    private ClientStation station;
    private boolean visible;
    /**
     * Index of the world slot under the pointer, 9 for a table's result, -1 for none.
     */
    private int hoveredWorld = -1;
    /**
     * Scene clock time at which the current click window closes; -1 means no window is open.
     */
    private double actionUntil = -1;
    /**
     * Inventory hash taken when the window opened, or after the last confirmed transfer.
     */
    private long inventoryBefore;
    // Change detection happens before confirmation is known, then waits briefly for the
    // inventory fingerprint to change.
    private final List<Change> awaitingTransfer = new ArrayList<>();
    /**
     * transferredAt starts at -10 so the 0.25 confirmation test in tick fails for any clock value
     * above -9.75 until a real transfer is seen.
     */
    private double changedAt, transferredAt = -10.0;
    private ClickType action = ClickType.PICKUP;

    /**
     * Leaves bridge null, which turns every later call into a no-op, when the particles mod is
     * absent, its version does not start with "3.", or building the bridge throws.
     */
    InventoryEffects() {
        // Version-check without touching an inactive optional class. Linkage errors on an
        // unsupported future release then stay inside this bridge instead of entering render.
        if (!ModList.get().isLoaded("inventory_particles") || !supported("inventory_particles", "3.")) return;
        try {
            bridge = new ParticlesBridge();
        } catch (LinkageError | RuntimeException e) {
            failed(e);
        }
    }

    /**
     * True only when a mod with this id is loaded and its version string starts with the prefix;
     * "3." matches 3.0 and 3.12 but not 30.1.
     */
    private static boolean supported(String id, String major) {
        return ModList.get().getModContainerById(id)
            .map(mod -> mod.getModInfo().getVersion().toString().startsWith(major)).orElse(false);
    }

    private void failed(Throwable e) {
        bridge = null;
        Cinematic.LOGGER.warn("[Cinematic] Inventory effects integration unavailable; using the usual scene interface", e);
    }

    void beginFrame(boolean active) {
        targets.clear(); visible = active;
        // Switching stations or going inactive drops the history and the pending click state, so
        // stacks seen at one station are never compared against another's.
        if (station != Scene.station || !active) { previous.clear(); awaitingTransfer.clear(); actionUntil = -1; transferredAt = -10.0; }
        station = Scene.station;
    }

    /**
     * Records one screen inventory slot for this frame; ignored while there is no bridge or the
     * frame is inactive.
     */
    void drawer(int index, ItemStack stack, double x, double y, boolean hovered) {
        if (bridge != null && visible) targets.add(new Target("inventory:" + index, stack, x, y, hovered));
    }

    /**
     * Adds the current station's world slots after the screen slots; panelCovered clears hover for
     * every world slot.
     */
    void endFrame(boolean panelCovered) {
        if (bridge == null || !visible || station == null) return;
        // No world hover while a panel covers the view or the station is busy; table cells use 0
        // to 8 and the result 9, the same indices world receives below.
        hoveredWorld = panelCovered || station.busy() ? -1
            : station instanceof TableStation t ? (t.hoverResult ? 9 : t.hoverCell)
            : station instanceof FurnaceStation f ? f.hoverZone
            : station instanceof SurfaceStation<?> d ? d.surfaceSlot(false)
            : station instanceof SpatialTarget g ? g.layoutPick() : -1;

        if (station instanceof TableStation table) {
            var entry = ClientTables.get(table.pos);
            // Without a table entry, each cell is shown as ItemStack.f_41583_.
            for (int i = 0; i < 9; i++) world(i, entry == null ? ItemStack.f_41583_ : entry.items[i], table.cellPoint(i), panelCovered);
            world(9, table.result, table.resultPosition(), panelCovered);
        } else if (station instanceof FurnaceStation furnace) {
            for (FurnaceLayout.Bed bed : furnace.layout.beds) {
                Vec3 p = furnace.geometry().point(furnace.layout, furnace.pos, furnace.sideDirection(), bed.slot(),
                    (bed.u0() + bed.u1()) / 2.0, bed.floor() + 0.002, -bed.depth(), true);
                world(bed.slot(), ClientFurnaces.item(furnace.pos, bed.slot()), p, panelCovered);
            }
        } else if (station instanceof SurfaceStation<?> displayed) {
            for (int i = 0; i < SurfaceAppearance.count(displayed.kind()); i++)
                world(i, displayed.slot(i), displayed.restPoint(i), panelCovered);
        } else if (station instanceof SpatialTarget spatial) {
            // These kinds use fixed slot counts instead of the appearance count; a jukebox reports
            // no slots.
            int slots = switch (station.kind()) {
                case ENCHANTING, ANVIL, GRINDSTONE -> 2;
                case STONECUTTER, BEACON, LECTERN -> 1;
                case JUKEBOX -> 0;
                default -> SpatialAppearance.count(station.kind());
            };
            for (int i = 0; i < slots; i++) {
                ItemStack stack = spatial.layoutItem(i);
                // While the enchanting menu is open, its own slot contents replace the layout
                // item.
                if (station instanceof EnchantStation && EnchantStation.menu() != null)
                    stack = EnchantStation.menu().m_38853_(i).m_7993_();
                // A lectern's item comes from its block entity when the client level has one at
                // that position.
                if (station instanceof LecternStation && Minecraft.m_91087_().f_91073_ != null
                    && Minecraft.m_91087_().f_91073_.m_7702_(station.pos) instanceof LecternBlockEntity lectern)
                    stack = lectern.m_59566_();
                world(i, stack, spatial.layoutPoint(i), panelCovered);
            }
        }
        // The held item gets index -1 and is always passed as covered, so it is never hovered;
        // tick and the bridge both treat "station:-1" as the hand.
        if (Hands.itemInHand() && !Hands.carried().m_41619_()) world(-1, Hands.carried(), Hands.heldPoint(), true);
    }

    private void world(int index, ItemStack stack, Vec3 point, boolean panelCovered) {
        // Drops points Picking.toGui cannot map or that fall outside the window, such as an x of
        // -3 or one equal to the window width.
        double[] gui = Picking.toGui(point); if (gui == null) return;
        var window = Minecraft.m_91087_().m_91268_();
        if (gui[0] < 0 || gui[0] >= window.m_85445_() || gui[1] < 0 || gui[1] >= window.m_85446_()) return;
        // A world cell counts as hovered only when it is the current world hover and no
        // panel covers it.
        boolean hovered = !panelCovered && index >= 0 && index == hoveredWorld;
        targets.add(new Target("station:" + index, stack, gui[0], gui[1], hovered));
    }

    /**
     * Called per click; clicks inside an open window extend it by six units but keep the earlier
     * snapshot, so a whole burst is measured against the state before its first click.
     */
    void action(ClickType type) {
        if (bridge == null) return;
        // Snapshot the inventory only when a new action window starts.
        if (Scene.clock() > actionUntil) inventoryBefore = inventoryFingerprint();
        action = type;
        actionUntil = Scene.clock() + 6.0;
    }

    /// Hash of the player's inventory and carried stack, used to notice a real transfer.
    private static long inventoryFingerprint() {
        var player = Minecraft.m_91087_().f_91074_;
        if (player == null) return 0L;
        long value = 1;
        // Each slot folds its hash and count into a base-31 rolling value; long overflow simply
        // wraps, and a collision can hide a transfer.
        for (var stack : player.m_150109_().f_35974_) value = value * 31L + Compat.hashItem(stack) * 31L + stack.m_41613_();
        var carried = player.f_36096_.m_142621_();
        return value * 31L + Compat.hashItem(carried) * 31L + carried.m_41613_();
    }

    void tick() {
        if (bridge == null) return;
        try {
            // Active needs a visible frame, an active scene, the same station as at beginFrame,
            // and free look off.
            boolean active = visible && Scene.phase == Scene.Phase.ACTIVE && station == Scene.station && !FreeLook.looking();
            // The cursor stack is reported only when nothing is held in hand and the station has
            // no hands override.
            ItemStack cursor = active && !Hands.itemInHand() && station.handsOverride() == null ? Hands.carried() : ItemStack.f_41583_;
            List<Target> activeTargets = active ? targets : List.of();
            List<Change> changes = new ArrayList<>();
            for (Target target : activeTargets) {
                ItemStack old = previous.put(target.id(), target.stack().m_41777_());
                // Skips first sightings, changes outside a click window, the hand target, and
                // stacks that pass m_41728_; the copy is stored anyway, so the next tick compares
                // against this one.
                if (old == null || Scene.clock() > actionUntil || target.id().equals("station:-1")
                    || ItemStack.m_41728_(old, target.stack())) continue;
                // When the new stack passes m_41619_, the change carries the old stack instead.
                ItemStack shown = target.stack().m_41619_() ? old : target.stack();
                boolean same = ItemStack.m_150942_(old, target.stack());
                // When m_150942_ holds, counts decide, so 5 going to 3 is a take and 3 going to 5
                // a put; when it fails, take depends only on the old stack and put only on the
                // new, each false if that stack passes m_41619_.
                changes.add(new Change(new Target(target.id(), shown, target.x(), target.y(), target.hovered()),
                    !old.m_41619_() && (!same || old.m_41613_() > target.stack().m_41613_()),
                    !target.stack().m_41619_() && (!same || old.m_41613_() < target.stack().m_41613_())));
            }
            if (!active) { previous.clear(); awaitingTransfer.clear(); }
            if (!changes.isEmpty()) { awaitingTransfer.addAll(changes); changedAt = Scene.clock(); }
            long after = inventoryFingerprint();
            List<Change> completed = List.of();
            // A hash change inside the window marks a transfer, and pending changes are released
            // for the next 0.25 units.
            if (after != inventoryBefore && Scene.clock() <= actionUntil) transferredAt = Scene.clock();
            if (Scene.clock() - transferredAt <= 0.25 && Scene.clock() <= actionUntil) {
                // Hands all pending changes over once and rebases the snapshot on the new hash, so
                // the same transfer is not confirmed twice.
                completed = List.copyOf(awaitingTransfer); awaitingTransfer.clear(); inventoryBefore = after;
            } else if (Scene.clock() - changedAt > 0.25) {
                // Unconfirmed changes expire after a short wait.
                awaitingTransfer.clear();
            }
            // The bridge is ticked even while inactive, so it can clear its particles when
            // activity ends.
            bridge.tick(activeTargets, completed, action, cursor, active);
        } catch (LinkageError | RuntimeException e) { failed(e); }
    }

    /// Lets the interactions mod draw the carried stack; otherwise draws it centred on the cursor.
    void carried(GuiGraphics graphics, ItemStack stack, int mouseX, int mouseY, BiConsumer<Integer, Integer> slot) {
        if (bridge != null) try {
            if (bridge.carried(graphics, stack, mouseX, mouseY, slot)) return;
        } catch (LinkageError | RuntimeException e) { failed(e); }
        // Fallback draws at the slot corner 8 pixels up and left of the pointer; mouse (100, 60)
        // gives (92, 52).
        slot.accept(mouseX - 8, mouseY - 8);
    }

    /**
     * Built once in the constructor, this is where the particles mod's renderer, cursor and config
     * are driven.
     */
    private static final class ParticlesBridge implements Bridge {
        private boolean active;
        /**
         * Interactions support is decided once here by the "2." version prefix; that mod's own
         * enabled flag is still checked on every call.
         */
        private final InteractionsBridge interactions = supported("inventory_interactions", "2.") ? new InteractionsBridge() : null;
        /**
         * Reused across ticks for the held item; its stack and position are overwritten before
         * each spawn.
         */
        private final ParticleSpawnContext handContext = new ParticleSpawnContext(
            InventoryParticleConfig::isCursorSpawnEnabled, InventoryParticlesCoefficientsConfig::getCursorConfig);

        public void tick(List<Target> targets, List<Change> changes, ClickType action, ItemStack carried, boolean active) {
            var config = InventoryParticlesConfig.getInstance();
            if (!config.getMainConfig().isModEnabled()) return;
            var renderer = InventoryParticlesRenderer.getInstance();
            // Moving from active to inactive clears and reinitialises the renderer, removing
            // particles left by the scene.
            if (this.active && !active) { renderer.clear(); renderer.init(); }
            this.active = active;
            var cursor = renderer.getCursor();
            double[] mouse = Picking.mouseGui();
            cursor.setMouseX(mouse[0]); cursor.setMouseY(mouse[1]);
            cursor.setCurrentStack(carried); cursor.setHoveredSlot(null);
            var particle = config.getParticleConfig();
            // While the station is busy, its world cells spawn no slot particles.
            boolean displaced = Scene.station != null && Scene.station.busy();
            // When several targets are hovered, the last one sets the cursor's hovered slot.
            for (Target target : targets) {
                if (target.hovered()) cursor.setHoveredSlot(slot(target));
                if (target.stack().m_41619_()) continue;
                boolean handRole = target.id().equals("station:-1");
                boolean hoverRole = target.hovered() && particle.isHoveredSlotSpawnEnabled();
                if (displaced && !handRole && target.id().startsWith("station:")) continue;
                // The hand obeys the cursor switch; other targets spawn when hovered with hover
                // spawning on, or when slot spawning is on.
                if (renderer.isStoppedTicking() || (handRole ? !particle.isCursorSpawnEnabled()
                    : !hoverRole && !particle.isGuiSlotsSpawnEnabled())) continue;
                var spawners = ParticlesConfigsManager.getSpawnersForItem(target.stack().m_41720_());
                if (spawners == null) continue;
                var context = handRole ? handContext : hoverRole ? ParticleSpawnContext.hoveredSlot(slot(target), 0, 0)
                    : ParticleSpawnContext.slots(slot(target), 0, 0);
                if (handRole) { context.setStack(target.stack()); context.setX(target.x()); context.setY(target.y()); }
                for (var spawner : spawners)
                    for (var element : spawner.tickAndSpawn(context)) renderer.addPendingElement(element);
            }
            // Quick-move clicks follow their own switch whatever the direction; other clicks need
            // the switch for at least one direction the change has.
            if (particle.isGuiActionsSpawnEnabled()) for (Change change : changes) {
                boolean actionEnabled = action == ClickType.QUICK_MOVE
                    ? particle.isGuiActionQuickMoveSpawnEnabled()
                    : (change.take() && particle.isGuiActionTakeSpawnEnabled()) || (change.put() && particle.isGuiActionPutSpawnEnabled());
                Target target = change.target();
                if (actionEnabled)
                    renderer.onGuiAction(slot(target), target.stack(), 0, 0);
            }
            renderer.tick(null, null, null);
            // The interactions cursor renderer has its own config; drive it only when a
            // supported release is installed and left enabled.
            if (interactions != null)
                interactions.tick(carried);
        }

        /**
         * Wraps the stack in a one-slot container so the renderer gets a Slot at the target's
         * top-left corner; f_40219_ is set to the id's hash, which stays the same for a target
         * across ticks.
         */
        private static Slot slot(Target target) {
            Slot slot = new Slot(new SimpleContainer(target.stack()), 0,
                (int) Math.round(target.x() - 8), (int) Math.round(target.y() - 8));
            slot.f_40219_ = target.id().hashCode();
            return slot;
        }

        /**
         * Returns false, so the caller draws the stack itself, when the particles mod is off, the
         * interactions mod is unsupported, or it declines.
         */
        @Override public boolean carried(GuiGraphics graphics, ItemStack stack, int x, int y,
                                        BiConsumer<Integer, Integer> slot) {
            return InventoryParticlesConfig.getInstance().getMainConfig().isModEnabled() && interactions != null
                && interactions.carried(graphics, stack, x, y, slot);
        }
    }

    /**
     * Created only when a supported interactions release is loaded, so its types are used only
     * then.
     */
    private static final class InteractionsBridge {
        void tick(ItemStack carried) {
            if (InventoryInteractionsConfig.getInstance().getMainConfig().isModEnabled())
                CursorItemRenderer.getInstance().tick(carried, InventoryParticlesRenderer.getInstance().getCursor());
        }

        boolean carried(GuiGraphics graphics, ItemStack stack, int x, int y, BiConsumer<Integer, Integer> slot) {
            if (!InventoryInteractionsConfig.getInstance().getMainConfig().isModEnabled()) return false;
            // Passes the pointer, the corner 8 pixels up and left of it, and the caller's slot
            // drawer as the callback.
            CursorItemRenderer.getInstance().render(graphics, stack, x, y, x - 8, y - 8, slot::accept);
            return true;
        }
    }
}
