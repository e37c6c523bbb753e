/*
 * Runs a campfire station on the server. A click either places one carried item that has a
 * campfire recipe into an empty spot, or takes an occupied spot's item into the cursor; a
 * shift-click puts one item from an inventory slot into each empty spot. Every successful edit
 * marks the fire changed, resets that spot's watch, sends a block update, syncs the menu and sends
 * the progress payload. tick runs while the fire is lit and uses a CookingWatch per fire in
 * WATCHES to push forward progress that has stopped moving, dropping the result when a spot
 * finishes.
 */
package dev.elvovan.cinematic.campfire;

import dev.elvovan.cinematic.net.CampfireProgressPayload;
import dev.elvovan.cinematic.net.Network;
import dev.elvovan.cinematic.net.StationActionPayload;
import dev.elvovan.cinematic.station.Sessions;

import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

/** Server-side campfire station: placing and taking items, shift-click filling, and recovering stalled cooking. */
public final class CampfireActions {
    /** Cooking spots on a vanilla campfire. */
    public static final int SPOTS = 4;

    private CampfireActions() {}

    /**
     * One serverside watch per campfire, keyed by instance in a weak map so a fire re-placed at
     * the same position starts with a fresh stall count. Stalls are counted in ticks, and only a
     * lastTick directly before now counts as continuity -- any gap or the first observation
     * restarts the count.
     */
    private static final class CookingWatch {
        /**
         * Starts at -1, so the first progress value observed for a spot never matches a stored
         * one.
         */
        final int[] previous = {-1, -1, -1, -1};
        final int[] stalled = new int[SPOTS];
        /**
         * Used only when a stalled spot finishes, to look up its result.
         */
        final RecipeManager.CachedCheck<Container, CampfireCookingRecipe> recipes =
                RecipeManager.m_220267_(RecipeType.f_44111_);
        /**
         * Holds the game time of the last counted tick. Long.MIN_VALUE means not yet seen, so for
         * non-negative game times the first tick never counts as consecutive.
         */
        long lastTick = Long.MIN_VALUE;

        /**
         * Called when a spot is emptied, refilled or given a new cooking time, so the next item's
         * progress is not compared with the old item's.
         */
        void reset(int spot) {
            previous[spot] = -1;
            stalled[spot] = 0;
        }
    }

    /**
     * Entries are created only by tick. handle and quickMove reset a spot only if a watch already
     * exists for the fire.
     */
    private static final WeakHashMap<CampfireBlockEntity, CookingWatch> WATCHES = new WeakHashMap<>();

    public static void handle(ServerPlayer player, ServerLevel level, Sessions.Session session,
                               StationActionPayload action) {
        int spot = action.index();
        // Only CLICK actions on spots 0 to 3 are handled; an index of -1 or 4 returns with no
        // change.
        if (action.action() != StationActionPayload.Action.CLICK || spot < 0 || spot >= SPOTS) {
            return;
        }
        if (!(level.m_7702_(session.pos()) instanceof CampfireBlockEntity fire)) {
            return;
        }
        AbstractContainerMenu menu = player.f_36095_;
        ItemStack carried = menu.m_142621_();
        ItemStack there = fire.m_59065_().get(spot);
        // A carried stack is placed only if the spot is empty and a campfire recipe accepts it.
        // Anything else returns before any update is sent.
        if (!carried.m_41619_()) {
            Optional<CampfireCookingRecipe> recipe = fire.m_59051_(carried);
            if (there.m_41619_() && recipe.isPresent()) {
                fire.f_59044_[spot] = recipe.get().m_43753_();
                fire.f_59043_[spot] = 0;
                // When the abilities flag f_35937_ is set, a one-item copy is placed and the
                // carried stack is left whole; otherwise one item is split off it.
                fire.m_59065_().set(spot, player.m_150110_().f_35937_ ? carried.m_255036_(1) : carried.m_41620_(1));
                level.m_220407_(GameEvent.f_157792_, session.pos(), GameEvent.Context.m_223719_(player, fire.m_58900_()));
                player.m_36220_(Stats.f_12975_);
            } else {
                return;
            }
        } else if (!there.m_41619_()) {
            fire.m_59065_().set(spot, ItemStack.f_41583_);
            fire.f_59043_[spot] = 0;
            menu.m_142503_(there);
        } else {
            return;
        }
        fire.m_6596_();
        // No watch exists if tick has never run for this fire, and then there is nothing to reset.
        CookingWatch edited = WATCHES.get(fire);
        if (edited != null) {
            edited.reset(spot);
        }
        // Send a block update so clients see the changed items on the fire.
        BlockState state = fire.m_58900_();
        level.m_7260_(session.pos(), state, state, 3);
        menu.m_38946_();
        sendProgress(player, session);
    }

    /** Shift-click: puts one item from the inventory slot into each empty spot. */
    public static void quickMove(ServerPlayer player, ServerLevel level, Sessions.Session session, int inventorySlot) {
        if (!(level.m_7702_(session.pos()) instanceof CampfireBlockEntity fire)) {
            return;
        }
        ItemStack source = player.m_150109_().m_8020_(inventorySlot);
        // The recipe is looked up once for the source stack, so every spot filled by this call
        // gets the same cooking time.
        Optional<CampfireCookingRecipe> recipe = level.m_7465_()
                .m_44015_(RecipeType.f_44111_, new SimpleContainer(source), level);
        if (recipe.isEmpty()) {
            return;
        }
        int placed = 0;
        // Stops once the source runs out. For example, a stack of 2 with all four spots free fills
        // spots 0 and 1.
        for (int spot = 0; spot < SPOTS && !source.m_41619_(); spot++) {
            if (fire.m_59065_().get(spot).m_41619_()) {
                fire.f_59044_[spot] = recipe.get().m_43753_();
                fire.f_59043_[spot] = 0;
                fire.m_59065_().set(spot, source.m_41620_(1));
                CookingWatch filled = WATCHES.get(fire);
                if (filled != null) {
                    filled.reset(spot);
                }
                placed++;
            }
        }
        // If every spot was full, no event, stat, update or payload is produced.
        if (placed == 0) {
            return;
        }
        player.m_150109_().m_6596_();
        level.m_220407_(GameEvent.f_157792_, session.pos(), GameEvent.Context.m_223719_(player, fire.m_58900_()));
        // The stat is awarded once per shift-click, however many items were placed.
        player.m_36220_(Stats.f_12975_);
        fire.m_6596_();
        BlockState state = fire.m_58900_();
        level.m_7260_(session.pos(), state, state, 3);
        player.f_36095_.m_38946_();
        sendProgress(player, session);
    }

    /**
     * Once per game tick while the fire is lit: gives spots without a cooking time one from their
     * recipe, and advances by hand any spot whose progress has not moved for several consecutive
     * ticks.
     */
    public static void tick(ServerLevel level, Sessions.Session session) {
        if (!(level.m_7702_(session.pos()) instanceof CampfireBlockEntity fire)) {
            return;
        }
        BlockState state = level.m_8055_(session.pos());
        // An unlit or replaced fire skips the whole tick. lastTick then falls behind, so the next
        // lit tick starts a fresh stall count.
        if (!(state.m_60734_() instanceof CampfireBlock) || !state.m_61143_(CampfireBlock.f_51227_)) {
            return;
        }
        CookingWatch watch = WATCHES.computeIfAbsent(fire, gone -> new CookingWatch());
        long now = level.m_46467_();
        // Several sessions on one fire may call tick in the same game tick; this guard lets the
        // watch update only once per game tick.
        if (watch.lastTick == now) {
            return;
        }
        boolean consecutive = watch.lastTick == now - 1;
        watch.lastTick = now;
        boolean changed = false;
        int stallThreshold = 5;
        for (int spot = 0; spot < SPOTS; spot++) {
            ItemStack item = fire.m_59065_().get(spot);
            if (item.m_41619_()) {
                watch.reset(spot);
                continue;
            }
            // A spot holding an item but no cooking time gets one from its recipe. An item with no
            // recipe keeps 0 and is never advanced by hand.
            if (fire.f_59044_[spot] <= 0) {
                SimpleContainer input = new SimpleContainer(item);
                Optional<CampfireCookingRecipe> recipe = level.m_7465_()
                        .m_44015_(RecipeType.f_44111_, input, level);
                if (recipe.isPresent()) {
                    fire.f_59044_[spot] = recipe.get().m_43753_();
                    fire.f_59043_[spot] = 0;
                    watch.reset(spot);
                    changed = true;
                }
            }
            // Example: progress stays at 12 from tick 100 to 105. The stall count rises 1 to 5
            // over ticks 101 to 105, and at 105 it reaches the threshold of 5.
            if (consecutive && watch.previous[spot] == fire.f_59043_[spot]) {
                watch.stalled[spot]++;
            } else {
                watch.stalled[spot] = 0;
            }
            watch.previous[spot] = fire.f_59043_[spot];
            if (fire.f_59044_[spot] > 0 && watch.stalled[spot] >= stallThreshold) {
                advanceStalledSlot(level, session.pos(), state, fire, watch, spot);
                // previous is refreshed after the manual step, but stalled is not reset. A spot
                // stays over the threshold and advances by one on each tick that vanilla does not
                // move it.
                watch.previous[spot] = fire.f_59043_[spot];
                changed = true;
            }
        }
        if (changed) {
            fire.m_6596_();
        }
    }

    /** Advances a stalled spot by one tick and, once it is done, drops the result (or the item itself without a recipe). */
    private static void advanceStalledSlot(ServerLevel level, BlockPos pos, BlockState state, CampfireBlockEntity fire,
                                           CookingWatch watch, int spot) {
        ItemStack item = fire.m_59065_().get(spot);
        // Returns until progress reaches the cooking time; with a time of 600, the result drops on
        // the 600th step.
        fire.f_59043_[spot]++;
        if (fire.f_59043_[spot] < fire.f_59044_[spot]) {
            return;
        }
        Container input = new SimpleContainer(item);
        // If no recipe matches, the item itself is dropped as the result.
        ItemStack result = watch.recipes.m_213657_(input, level)
                .map(recipe -> recipe.m_5874_(input, level.m_9598_()))
                .orElse(item);
        // If the result fails the check against the level's enabled features, the item stays where
        // it is and is tried again on later stalled ticks.
        if (!result.m_246617_(level.m_246046_())) {
            return;
        }
        Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), result);
        fire.m_59065_().set(spot, ItemStack.f_41583_);
        level.m_7260_(pos, state, state, 3);
        level.m_220407_(GameEvent.f_157792_, pos, GameEvent.Context.m_223722_(state));
        watch.reset(spot);
    }

    public static void sendProgress(ServerPlayer player, Sessions.Session session) {
        if (!(player.m_284548_().m_7702_(session.pos()) instanceof CampfireBlockEntity fire)) {
            return;
        }
        // Empty spots report 0 progress and 0 total, so stale numbers from a removed item are not
        // sent.
        int[] progress = new int[SPOTS];
        int[] total = new int[SPOTS];
        for (int spot = 0; spot < SPOTS; spot++) {
            if (!fire.m_59065_().get(spot).m_41619_()) {
                progress[spot] = fire.f_59043_[spot];
                total[spot] = fire.f_59044_[spot];
            }
        }
        Network.sendToPlayer(player, new CampfireProgressPayload(
                session.pos(), fire.m_58900_().m_61143_(CampfireBlock.f_51227_), progress, total));
    }
}
