/*
 * Applies a player's clicks and shift-clicks on a furnace-like station directly to the block
 * entity's input (0), fuel (1) and result (2) slots, with the player's inventory menu cursor as
 * the carried stack. handle sends a click to load or takeResult, which only move items and report
 * an Outcome; handle then marks the furnace changed, syncs its watchers, sends the state to the
 * player, broadcasts the inventory menu and plays a sound picked by the outcome. quickMove does
 * the same for shift-clicks from the inventory, choosing the slot by whether a cooking recipe or a
 * burn time matches. sendState packs four of the block entity's fields into a payload for one
 * player.
 */
package dev.elvovan.cinematic.furnace;

import dev.elvovan.cinematic.net.FurnaceStatePayload;
import dev.elvovan.cinematic.net.Network;
import dev.elvovan.cinematic.net.StationActionPayload;
import dev.elvovan.cinematic.station.Sessions;
import dev.elvovan.cinematic.station.StationKind;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.ForgeEventFactory;

/**
 * Server-side handling of clicks on a furnace-like station's input, fuel and result slots,
 * following the vanilla container's slot rules against the block entity.
 */
public final class FurnaceActions {

    private FurnaceActions() {}

    /**
     * NONE means nothing happened and plays no sound; REFUSED plays the low sound but skips the
     * change marking and sync, since no slot changed.
     */
    private enum Outcome { NONE, PLACED, TAKEN, REFUSED }

    public static void handle(ServerPlayer player, ServerLevel level, Sessions.Session s, StationActionPayload p) {
        // Only CLICK actions on slots 0 to 2 are handled; anything else is dropped without a
        // sound.
        if (p.action() != StationActionPayload.Action.CLICK || p.index() < 0 || p.index() > 2) return;
        // When the block at the session position is not a furnace-like block entity, the click is
        // ignored.
        if (!(level.m_7702_(s.pos()) instanceof AbstractFurnaceBlockEntity furnace)) return;
        Outcome o = p.index() == 2
                ? takeResult(player, level, furnace, p.button(), p.shift())
                : load(player, furnace, p.index(), p.button(), p.shift());
        if (o == Outcome.NONE) return;
        BlockPos pos = s.pos();
        if (o != Outcome.REFUSED) {
            furnace.m_6596_();
            FurnaceWatch.sync(level, pos, furnace);
            sendState(player, s);
        }
        // The cursor lives on the player's inventory menu, so its changes are broadcast even on a
        // refusal.
        player.f_36095_.m_38946_();
        // Jitter lies in 0.9 to 1.1, so a placing sound's pitch falls between 1.08 and 1.32.
        float jitter = 0.9f + level.f_46441_.m_188501_() * 0.2f;
        switch (o) {
            case PLACED -> level.m_5594_(null, pos,
                    p.index() == 1 ? SoundEvents.f_12446_ : SoundEvents.f_144110_,
                    SoundSource.PLAYERS, 0.4f, jitter * 1.2f);
            case TAKEN -> level.m_5594_(null, pos, SoundEvents.f_12019_, SoundSource.PLAYERS, 0.2f, jitter * 1.4f);
            default -> level.m_5594_(null, pos, SoundEvents.f_12443_, SoundSource.PLAYERS, 0.3f, 0.6f);
        }
    }

    /** Vanilla inventory-click rules against the block entity's input or fuel slot. */
    private static Outcome load(ServerPlayer player, AbstractFurnaceBlockEntity furnace, int slot, int button, boolean shift) {
        AbstractContainerMenu menu = player.f_36095_;
        ItemStack carried = menu.m_142621_();
        ItemStack in = furnace.m_8020_(slot);
        Outcome o = Outcome.NONE;

        // The inventory receives a copy; if the copy's count is unchanged nothing fit and the
        // outcome stays NONE, otherwise the slot keeps whatever did not fit.
        if (shift && button == 0) {
            if (!in.m_41619_()) {
                ItemStack moved = in.m_41777_();
                player.m_150109_().m_36054_(moved);
                if (moved.m_41613_() != in.m_41613_()) {
                    furnace.m_6836_(slot, moved.m_41619_() ? ItemStack.f_41583_ : moved);
                    o = Outcome.TAKEN;
                }
            }
        } else if (carried.m_41619_()) {
            if (!in.m_41619_()) {
                // A right click takes the larger half: 5 items gives 3, 1 gives 1.
                int take = button == 0 ? in.m_41613_() : (in.m_41613_() + 1) / 2;
                menu.m_142503_(furnace.m_7407_(slot, take));
                o = Outcome.TAKEN;
            }
        } else if (!furnace.m_7013_(slot, carried)) {
            // The block entity's own placement check refuses the item, so the cursor keeps it.
            o = Outcome.REFUSED;
        } else if (in.m_41619_()) {
            // A left click places as many as the container and the item's max stack allow, e.g. 64
            // carried of a 16-stack item puts 16; a right click places one.
            int n = button == 0 ? Math.min(carried.m_41613_(), Math.min(furnace.m_6893_(), carried.m_41741_())) : 1;
            furnace.m_6836_(slot, carried.m_41620_(n));
            o = Outcome.PLACED;
        } else if (ItemStack.m_150942_(carried, in)) {
            // top up the matching stack as far as the slot allows; a full slot consumes nothing
            int room = Math.min(furnace.m_6893_(), in.m_41741_()) - in.m_41613_();
            // For example, 60 in a 64 slot and 10 carried on a left click moves 4.
            int n = Math.min(button == 0 ? carried.m_41613_() : 1, room);
            if (n > 0) { in.m_41769_(n); carried.m_41774_(n); o = Outcome.PLACED; }
        } else {
            // Different items swap between the slot and the cursor.
            furnace.m_6836_(slot, carried);
            menu.m_142503_(in);
            o = Outcome.PLACED;
        }
        // An emptied cursor stack is replaced by the shared empty stack so later checks see a
        // plain empty cursor.
        if (menu.m_142621_().m_41619_()) menu.m_142503_(ItemStack.f_41583_);
        return o;
    }

    /** Shift-click from the player's inventory: smeltables go to the input, fuels to the fuel slot. */
    public static void quickMove(ServerPlayer player, ServerLevel level, Sessions.Session s, int from) {
        if (!(level.m_7702_(s.pos()) instanceof AbstractFurnaceBlockEntity furnace)) return;
        ItemStack stack = player.m_150109_().m_8020_(from);
        RecipeType<? extends AbstractCookingRecipe> type = recipeType(s.kind());
        // A one-slot container wraps the stack to ask whether the station's recipe type can cook
        // it; a recipe match wins, so an item that is both cookable and fuel goes to the input.
        SimpleContainer probe = new SimpleContainer(stack);
        int slot = level.m_7465_().m_44015_(type, probe, level).isPresent()
                ? 0 : (ForgeHooks.getBurnTime(stack, type) > 0 ? 1 : -1);
        BlockPos pos = s.pos();
        if (slot < 0 || !furnace.m_7013_(slot, stack)) {
            level.m_5594_(null, pos, SoundEvents.f_12443_, SoundSource.PLAYERS, 0.3f, 0.6f);
            return;
        }
        ItemStack in = furnace.m_8020_(slot);
        int room = Math.min(furnace.m_6893_(), stack.m_41741_());
        int moved;
        if (in.m_41619_()) {
            moved = Math.min(stack.m_41613_(), room);
            furnace.m_6836_(slot, stack.m_41620_(moved));
        } else if (ItemStack.m_150942_(stack, in)) {
            // Math.max keeps the move at zero when the slot already holds more than the room, e.g.
            // 60 of 64 with 10 in hand moves 4.
            moved = Math.max(0, Math.min(stack.m_41613_(), Math.min(room, in.m_41741_()) - in.m_41613_()));
            in.m_41769_(moved);
            stack.m_41774_(moved);
        } else {
            moved = 0;
        }
        if (moved <= 0) {
            // nothing moved: only the refusal sound
            level.m_5594_(null, pos, SoundEvents.f_12443_, SoundSource.PLAYERS, 0.3f, 0.6f);
            return;
        }
        // The inventory stack was shrunk in place, so the inventory is marked changed too.
        player.m_150109_().m_6596_();
        furnace.m_6596_();
        FurnaceWatch.sync(level, pos, furnace);
        sendState(player, s);
        player.f_36095_.m_38946_();
        float jitter = 0.9f + level.f_46441_.m_188501_() * 0.2f;
        level.m_5594_(null, pos, slot == 1 ? SoundEvents.f_12446_ : SoundEvents.f_144110_,
                SoundSource.PLAYERS, 0.4f, jitter * 1.2f);
    }

    /**
     * Kinds other than smoker and blast furnace cook with the smelting recipe type.
     */
    private static RecipeType<? extends AbstractCookingRecipe> recipeType(StationKind kind) {
        return switch (kind) {
            case SMOKER -> RecipeType.f_44110_;
            case BLAST_FURNACE -> RecipeType.f_44109_;
            default -> RecipeType.f_44108_;
        };
    }

    // --- result extraction ---

    /**
     * Takes from the result slot: shift moves it into the inventory, otherwise it goes onto or
     * merges with the cursor; then the taken stack is credited as smelted.
     */
    private static Outcome takeResult(ServerPlayer player, ServerLevel level, AbstractFurnaceBlockEntity furnace,
                                      int button, boolean shift) {
        AbstractContainerMenu menu = player.f_36095_;
        ItemStack carried = menu.m_142621_();
        ItemStack in = furnace.m_8020_(2);
        // An empty result slot clicked with a carried stack counts as a refusal; with both empty
        // nothing happens.
        if (in.m_41619_()) return carried.m_41619_() ? Outcome.NONE : Outcome.REFUSED;
        ItemStack taken;
        if (shift) {
            ItemStack moved = in.m_41777_();
            player.m_150109_().m_36054_(moved);
            // The copy only measures how many the inventory absorbed; the real items then come out
            // of the slot by that count.
            int n = in.m_41613_() - moved.m_41613_();
            if (n <= 0) return Outcome.NONE;
            taken = furnace.m_7407_(2, n);
        } else if (carried.m_41619_()) {
            taken = furnace.m_7407_(2, button == 0 ? in.m_41613_() : (in.m_41613_() + 1) / 2);
            // The cursor gets a copy, keeping the stack passed to the hooks below apart from the
            // cursor's.
            menu.m_142503_(taken.m_41777_());
        } else if (ItemStack.m_150942_(carried, in)) {
            // The merge is capped by room on the cursor: carried 60 of 64 with 8 in the result
            // takes 4.
            int n = Math.min(in.m_41613_(), carried.m_41741_() - carried.m_41613_());
            if (n <= 0) return Outcome.REFUSED;
            taken = furnace.m_7407_(2, n);
            carried.m_41769_(n);
        } else {
            return Outcome.REFUSED;
        }
        // The taken count is credited to the player as crafted before the recipe experience and
        // the Forge smelted event.
        taken.m_41678_(level, player, taken.m_41613_());
        furnace.m_155003_(player); // awards the used recipes and their experience
        ForgeEventFactory.firePlayerSmeltedEvent(player, taken);
        return Outcome.TAKEN;
    }

    public static void sendState(ServerPlayer player, Sessions.Session s) {
        // When the block entity is gone no state is sent.
        if (!(player.m_9236_().m_7702_(s.pos()) instanceof AbstractFurnaceBlockEntity furnace)) return;
        Network.sendToPlayer(player, new FurnaceStatePayload(s.pos(),
                furnace.f_58316_, furnace.f_58317_, furnace.f_58318_, furnace.f_58319_));
    }
}
