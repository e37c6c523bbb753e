/*
 * Turns a table's world-ordered cells into a recipe-frame TableInput and asks the level's recipe
 * manager for a crafting recipe. `match` bundles the recipe, input and result, and `craftOnce`
 * reuses that bundle, so the grid it consumes is the one the recipe was found for. `craftOnce`
 * checks whether the recipe may be used and whether there is room for the result, then fires
 * crafting events and awards on a copy of the grid. It then takes one item from each filled cell,
 * returns the recipe's leftovers to the cells and delivers the result.
 */
package dev.elvovan.cinematic.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.ForgeEventFactory;

/**
 * Finds and performs crafting against a table: the laid out grid is translated
 * into a crafting input so the recipe manager resolves it with no recipe
 * specific code.
 */
public final class TableCrafting {

    private TableCrafting() {
    }

    public record Match(CraftingRecipe recipe, TableInput input, ItemStack result) {
    }

    /** Whatever recipe and result the cells currently describe, if any. */
    public static Optional<Match> match(Level level, List<ItemStack> world, Direction side) {
        TableInput input = new TableInput(TableGrid.oriented(world, side));
        if (input.m_7983_()) {
            return Optional.empty();
        }
        Optional<CraftingRecipe> found = level.m_7465_().m_44015_(RecipeType.f_44107_, input, level);
        if (found.isEmpty()) {
            return Optional.empty();
        }
        ItemStack result = found.get().m_5874_(input, level.m_9598_());
        // A recipe whose result is empty, or fails the result's check against the level, counts as
        // no match.
        if (result.m_41619_() || !result.m_246617_(level.m_246046_())) {
            return Optional.empty();
        }
        return Optional.of(new Match(found.get(), input, result));
    }

    /**
     * Performs one craft. When toInventory is set the result goes to the inventory,
     * or is dropped if that fails; otherwise it goes onto the player's cursor.
     * Returns the items consumed, or null if nothing could be crafted.
     */
    public static List<ItemStack> craftOnce(ServerPlayer player, ServerLevel level, TableStore.Table table,
                                            Direction side, boolean toInventory) {
        Optional<Match> found = match(level, table.items, side);
        if (found.isEmpty()) {
            return null;
        }
        Match match = found.get();
        CraftingRecipe recipe = match.recipe();
        // When the recipe fails its first check and the game rule is on, the player's recipe book
        // must hold the recipe, or no craft happens.
        if (!recipe.m_5598_() && level.m_46469_().m_46207_(GameRules.f_46151_)
                && !player.m_8952_().m_12709_((Recipe<?>) recipe)) {
            return null;
        }

        ItemStack result = match.result();
        ItemStack carried = player.f_36096_.m_142621_();
        if (toInventory) {
            // The inventory path only needs a stack to merge into or a free slot; the cursor path
            // needs an empty cursor or the same item within max stack, so 60 carried plus a 4-item
            // result fits a 64 max but 62 plus 4 does not.
            if (!canFit(player.m_150109_(), result)) {
                return null;
            }
        } else if (!carried.m_41619_()
                && (!ItemStack.m_150942_(carried, result)
                || carried.m_41613_() + result.m_41613_() > carried.m_41741_())) {
            return null;
        }

        List<ItemStack> grid = TableGrid.oriented(table.items, side);
        // Events and awards get copies, so they see the grid as it was before any item is taken.
        List<ItemStack> snapshot = new ArrayList<>(grid.size());
        for (ItemStack stack : grid) {
            snapshot.add(stack.m_41777_());
        }

        result.m_41678_(level, player, result.m_41613_());
        ForgeEventFactory.firePlayerCraftingEvent(
                player, result, new SimpleContainer(snapshot.toArray(ItemStack[]::new)));
        player.m_280300_(recipe, snapshot);
        if (!recipe.m_5598_()) {
            player.m_7281_(Collections.singleton(recipe));
        }

        TableInput input = match.input();
        ForgeHooks.setCraftingPlayer(player);
        // Leftovers come back in the recipe's frame, indexed col + row * 3, with the crafting
        // player set only for this call.
        NonNullList<ItemStack> remaining = level.m_7465_().m_44069_(RecipeType.f_44107_, input, level);
        ForgeHooks.setCraftingPlayer(null);

        List<ItemStack> consumed = new ArrayList<>();
        for (int row = 0; row < input.m_39346_(); row++) {
            for (int col = 0; col < input.m_39347_(); col++) {
                // Maps each recipe cell back to the cell stored on the table, so consumption
                // follows the side the player crafted from.
                int world = TableGrid.worldIndex(side, row, col);
                ItemStack stack = table.items.get(world);
                ItemStack leftover = remaining.get(col + row * input.m_39347_());

                if (!stack.m_41619_()) {
                    // Records a one-item copy as consumed before shrinking the cell, and clears
                    // the cell when that was its last item.
                    consumed.add(stack.m_255036_(1));
                    stack.m_41774_(1);
                    if (stack.m_41619_()) {
                        table.items.set(world, ItemStack.f_41583_);
                    }
                    // Re-read because the cell may just have been set to the empty constant.
                    stack = table.items.get(world);
                }
                if (leftover.m_41619_()) {
                    continue;
                }
                // A leftover fills an emptied cell, merges with the same item by taking over the
                // cell's count, or else goes to the inventory and is dropped if that fails; for
                // example, a single filled bucket becomes its empty bucket on the cell.
                if (stack.m_41619_()) {
                    table.items.set(world, leftover);
                } else if (ItemStack.m_150942_(stack, leftover)) {
                    leftover.m_41769_(stack.m_41613_());
                    table.items.set(world, leftover);
                } else if (!player.m_150109_().m_36054_(leftover)) {
                    player.m_36176_(leftover, false);
                }
            }
        }

        if (toInventory) {
            if (!player.m_150109_().m_36054_(result)) {
                player.m_36176_(result, false);
            }
        } else if (carried.m_41619_()) {
            player.f_36096_.m_142503_(result);
        } else {
            carried.m_41769_(result.m_41613_());
        }
        return consumed;
    }

    private static boolean canFit(Inventory inventory, ItemStack stack) {
        // True when some stack can merge the result or any slot is free; the full count may still
        // not fit, and then the later add drops the rest.
        return inventory.m_36050_(stack) != -1 || inventory.m_36062_() != -1;
    }
}
