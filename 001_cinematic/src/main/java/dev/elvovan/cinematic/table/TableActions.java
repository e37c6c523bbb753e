/*
 * Applies the table actions a client sends to the per-level TableStore. `handle` passes each
 * StationActionPayload to click, paint, place, spread or craft, and each of these edits the nine
 * cell stacks of the table at the session's position together with the player's cursor or
 * inventory. An edit that changes something ends in `finish`, which marks the store dirty, sends
 * the contents to players tracking the chunk, calls cleanup and refreshes the player's menu. An
 * edit that changes nothing only calls cleanup on the position that getOrCreate touched. `spill`
 * and `intoWindow` remove the table from the store and then sync that position.
 */
package dev.elvovan.cinematic.table;

import dev.elvovan.cinematic.mixin.CraftingMenuAccess;
import dev.elvovan.cinematic.net.Network;
import dev.elvovan.cinematic.net.StationActionPayload;
import dev.elvovan.cinematic.net.TableContentsPayload;
import dev.elvovan.cinematic.station.Sessions;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;

/**
 * The server side of the crafting table. Each action sent by the client is
 * checked, applied to the store, and broadcast to the players tracking the chunk.
 */
public final class TableActions {

    private TableActions() {
    }

    public static void handle(ServerPlayer player, ServerLevel level, Sessions.Session session,
                              StationActionPayload action) {
        switch (action.action()) {
            case CLICK -> click(player, level, session, action.index(), action.button(), action.shift());
            case PAINT -> paint(player, level, session, action.index());
            case CRAFT -> craft(player, level, session, action.shift());
            // PLACE reuses the button as the inventory slot and the side as the count, raised to
            // at least 1, so a zero or negative count still lays one item.
            case PLACE -> place(player, level, session, action.index(), action.button(), Math.max(1, action.side()));
            case SPREAD -> spread(player, level, session, action.index());
            default -> {
            }
        }
    }

    /**
     * Works like a vanilla slot click on one cell: shift-left sends the cell to the inventory,
     * left picks up, lays, merges or swaps, and right takes half or lays one. The placed and taken
     * flags decide whether anything is broadcast and which sound plays.
     */
    private static void click(ServerPlayer player, ServerLevel level, Sessions.Session session,
                              int cell, int button, boolean shift) {
        if (cell < 0 || cell >= TableGrid.CELLS) {
            return;
        }
        TableStore store = TableStore.get(level);
        TableStore.Table table = store.getOrCreate(session.pos());
        AbstractContainerMenu menu = player.f_36095_;
        ItemStack carried = menu.m_142621_();
        ItemStack onCell = table.items.get(cell);

        boolean placed = false;
        boolean taken = false;

        if (shift && button == 0) {
            if (!onCell.m_41619_()) {
                // The inventory add shrinks onCell in place by what it accepts, so the cell is
                // cleared only when all of it fit; a partial fit leaves the rest on the cell.
                player.m_150109_().m_36054_(onCell);
                taken = true;
                if (onCell.m_41619_()) {
                    table.items.set(cell, ItemStack.f_41583_);
                }
            }
        } else if (button == 0) {
            if (carried.m_41619_()) {
                if (!onCell.m_41619_()) {
                    menu.m_142503_(onCell);
                    table.items.set(cell, ItemStack.f_41583_);
                    taken = true;
                }
            } else if (onCell.m_41619_()) {
                // Capped at the carried item's max stack size, so any excess above that stays on
                // the cursor; the split moves the items off the carried stack.
                int count = Math.min(carried.m_41613_(), carried.m_41741_());
                table.items.set(cell, carried.m_41620_(count));
                placed = true;
            } else if (ItemStack.m_150942_(carried, onCell)) {
                // Moves only what the cell has room for: 50 on the cell, 30 carried, max 64 gives
                // move 14, leaving 16 on the cursor; a full cell gives 0 and nothing counts as
                // placed.
                int move = Math.min(carried.m_41613_(), onCell.m_41741_() - onCell.m_41613_());
                if (move > 0) {
                    onCell.m_41769_(move);
                    carried.m_41774_(move);
                    placed = true;
                }
            } else {
                // Different items: the carried stack object itself goes onto the table and the
                // cell's stack becomes the cursor.
                table.items.set(cell, carried);
                menu.m_142503_(onCell);
                placed = true;
            }
        } else if (button == 1) {
            if (carried.m_41619_()) {
                if (!onCell.m_41619_()) {
                    // Takes the larger half, (n+1)/2: 5 on the cell lifts 3 and leaves 2, and a
                    // single item lifts 1 and empties the cell.
                    menu.m_142503_(onCell.m_41620_((onCell.m_41613_() + 1) / 2));
                    if (onCell.m_41619_()) {
                        table.items.set(cell, ItemStack.f_41583_);
                    }
                    taken = true;
                }
            } else {
                placed = placeOne(table, cell, carried);
                // Laying one fails when the cell is full or holds another item; only the
                // different-item case swaps, so a full stack of the same item is left alone.
                if (!placed && !ItemStack.m_150942_(carried, onCell)) {
                    table.items.set(cell, carried);
                    menu.m_142503_(onCell);
                    placed = true;
                }
            }
        }

        if (placed) {
            // Stores the side the player worked from as a byte per cell, which `contents` sends
            // along with the items.
            table.facing[cell] = (byte) session.side().m_122416_();
        }
        // Splitting or shrinking can leave the cursor on a zero-count stack, which is replaced
        // here with the empty constant.
        if (menu.m_142621_().m_41619_()) {
            menu.m_142503_(ItemStack.f_41583_);
        }

        if (!placed && !taken) {
            store.cleanup(session.pos());
            return;
        }
        finish(player, level, store, session.pos());
        // Pitch is 0.9 plus a random share of up to 0.25, then scaled by 1.3 for a placement or
        // 1.4 for a pickup.
        float pitch = 0.9F + level.f_46441_.m_188501_() * 0.25F;
        if (placed) {
            level.m_5594_(null, session.pos(), SoundEvents.f_12634_, SoundSource.PLAYERS, 0.35F, pitch * 1.3F);
        } else {
            level.m_5594_(null, session.pos(), SoundEvents.f_12019_, SoundSource.PLAYERS, 0.18F, pitch * 1.4F);
        }
    }

    private static void paint(ServerPlayer player, ServerLevel level, Sessions.Session session, int cell) {
        if (cell < 0 || cell >= TableGrid.CELLS) {
            return;
        }
        TableStore store = TableStore.get(level);
        TableStore.Table table = store.getOrCreate(session.pos());
        ItemStack carried = player.f_36095_.m_142621_();
        // Lays exactly one carried item per call; an empty cursor, a full cell or a different item
        // means nothing changes and only cleanup runs.
        if (carried.m_41619_() || !placeOne(table, cell, carried)) {
            store.cleanup(session.pos());
            return;
        }
        table.facing[cell] = (byte) session.side().m_122416_();
        if (carried.m_41619_()) {
            player.f_36095_.m_142503_(ItemStack.f_41583_);
        }
        finish(player, level, store, session.pos());
        level.m_5594_(null, session.pos(), SoundEvents.f_12634_, SoundSource.PLAYERS,
                0.3F, 1.2F + level.f_46441_.m_188501_() * 0.3F);
    }

    /**
     * Bit i of the mask selects cell i, so the mask must lie in 1..511 for nine cells. The
     * selected cells that are empty or hold the carried item share the carried count evenly.
     */
    private static void spread(ServerPlayer player, ServerLevel level, Sessions.Session session, int mask) {
        ItemStack carried = player.f_36095_.m_142621_();
        if (carried.m_41619_() || mask <= 0 || mask >= (1 << TableGrid.CELLS)) {
            return;
        }
        TableStore store = TableStore.get(level);
        TableStore.Table table = store.getOrCreate(session.pos());
        java.util.List<Integer> cells = new java.util.ArrayList<>();
        for (int cell = 0; cell < TableGrid.CELLS; cell++) {
            ItemStack onCell = table.items.get(cell);
            if ((mask & (1 << cell)) != 0 && (onCell.m_41619_() || ItemStack.m_150942_(carried, onCell))) {
                cells.add(cell);
            }
        }
        // The share is fixed from the count before any move and rounds down, so 10 items over 3
        // cells gives 3 each and the cursor keeps 1.
        int share = cells.isEmpty() ? 0 : carried.m_41613_() / cells.size();
        boolean placed = false;
        for (Integer integer : cells) {
            int cell = integer;
            ItemStack onCell = table.items.get(cell);
            // Each share is also capped by the room left: a cell holding 62 of a 64-max item takes
            // at most 2, and an empty cell takes the full share.
            int move = Math.min(share, carried.m_41741_() - onCell.m_41613_());
            if (move <= 0) {
                continue;
            }
            if (onCell.m_41619_()) {
                // On an empty cell the split itself removes the items from the cursor, while the
                // merge branch must shrink the cursor explicitly.
                table.items.set(cell, carried.m_41620_(move));
            } else {
                onCell.m_41769_(move);
                carried.m_41774_(move);
            }
            table.facing[cell] = (byte) session.side().m_122416_();
            placed = true;
        }
        if (!placed) {
            store.cleanup(session.pos());
            return;
        }
        if (carried.m_41619_()) {
            player.f_36095_.m_142503_(ItemStack.f_41583_);
        }
        finish(player, level, store, session.pos());
        level.m_5594_(null, session.pos(), SoundEvents.f_12634_, SoundSource.PLAYERS,
                0.35F, 1.15F + level.f_46441_.m_188501_() * 0.25F);
    }

    /**
     * Lays up to count items, one at a time, from an inventory slot onto a cell.
     * Slot -1 names the cursor.
     */
    private static void place(ServerPlayer player, ServerLevel level, Sessions.Session session,
                              int cell, int slot, int count) {
        // The slot may be -1 for the cursor or 0 to 35 for the inventory; anything else, or a cell
        // off the grid, is ignored.
        if (cell < 0 || cell >= TableGrid.CELLS || slot < -1 || slot >= 36) {
            return;
        }
        boolean cursor = slot < 0;
        ItemStack source = cursor ? player.f_36095_.m_142621_() : player.m_150109_().m_8020_(slot);
        if (source.m_41619_()) {
            return;
        }
        TableStore store = TableStore.get(level);
        TableStore.Table table = store.getOrCreate(session.pos());
        int laid = 0;
        // Stops at count, when the source runs out, or when the cell becomes full or holds another
        // item: count 5 from a stack of 3 onto an empty cell lays 3.
        while (laid < count && !source.m_41619_() && placeOne(table, cell, source)) {
            laid++;
        }
        if (laid == 0) {
            store.cleanup(session.pos());
            return;
        }
        // An inventory slot is edited in place, so the inventory is marked changed; on the cursor
        // path an emptied stack is swapped for the empty constant instead.
        if (!cursor) {
            player.m_150109_().m_6596_();
        }
        if (cursor && source.m_41619_()) {
            player.f_36095_.m_142503_(ItemStack.f_41583_);
        }
        table.facing[cell] = (byte) session.side().m_122416_();
        finish(player, level, store, session.pos());
        level.m_5594_(null, session.pos(), SoundEvents.f_12634_, SoundSource.PLAYERS,
                0.3F, 1.25F + level.f_46441_.m_188501_() * 0.25F);
    }

    /** Moves one item from the given stack into the cell, if the cell can take it. */
    private static boolean placeOne(TableStore.Table table, int cell, ItemStack carried) {
        // Returns whether an item moved, which place uses to end its loop and every caller uses to
        // decide between finish and cleanup.
        ItemStack onCell = table.items.get(cell);
        if (onCell.m_41619_()) {
            table.items.set(cell, carried.m_41620_(1));
            return true;
        }
        if (ItemStack.m_150942_(carried, onCell) && onCell.m_41613_() < onCell.m_41741_()) {
            onCell.m_41769_(1);
            carried.m_41774_(1);
            return true;
        }
        return false;
    }

    private static void craft(ServerPlayer player, ServerLevel level, Sessions.Session session, boolean all) {
        TableStore store = TableStore.get(level);
        // Uses `get` rather than getOrCreate, so crafting at a position with no table creates
        // nothing.
        TableStore.Table table = store.get(session.pos());
        if (table == null) {
            return;
        }
        java.util.List<ItemStack> consumed = new ArrayList<>();
        // Records the result before crafting. Repeated crafts stop once the grid, changed by
        // consumed items and leftovers, no longer yields a result matching this first one.
        ItemStack first = TableCrafting.match(level, table.items, session.side())
                .map(TableCrafting.Match::result).orElse(ItemStack.f_41583_);
        int crafts = 0;
        // Bulk crafting (`all`) runs up to 64 crafts and sends each result to the inventory; a
        // single craft puts its result on the cursor.
        int max = all ? 64 : 1;
        while (crafts < max) {
            List<ItemStack> used = TableCrafting.craftOnce(player, level, table, session.side(), all);
            // A null from craftOnce means no recipe, a locked recipe or no room for the result,
            // and it ends the loop.
            if (used == null) {
                break;
            }
            consumed.addAll(used);
            crafts++;
            if (!all) {
                break;
            }
            ItemStack next = TableCrafting.match(level, table.items, session.side())
                    .map(TableCrafting.Match::result).orElse(ItemStack.f_41583_);
            if (!ItemStack.m_150942_(first, next)) {
                break;
            }
        }
        // When nothing was crafted, no sync, sound or cleanup happens.
        if (crafts == 0) {
            return;
        }
        finish(player, level, store, session.pos());

        BlockPos pos = session.pos();
        double x = pos.m_123341_() + 0.5;
        double y = pos.m_123342_() + 1.05;
        double z = pos.m_123343_() + 0.5;
        // At most nine particle bursts are shown, one for each of the first consumed items, even
        // after many crafts; each burst is 3 item particles just above the table's center.
        for (int i = 0; i < consumed.size() && i < TableGrid.CELLS; i++) {
            level.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_, consumed.get(i)),
                    x, y, z, 3, 0.12, 0.02, 0.12, 0.04);
        }
        level.m_5594_(null, pos, SoundEvents.f_12635_, SoundSource.PLAYERS,
                0.55F, 1.15F + level.f_46441_.m_188501_() * 0.15F);
        level.m_5594_(null, pos, SoundEvents.f_12019_, SoundSource.PLAYERS, 0.3F, 0.75F);
    }

    /** Marks the store dirty, broadcasts, prunes and refreshes the player's container after any change. */
    private static void finish(ServerPlayer player, ServerLevel level, TableStore store, BlockPos pos) {
        // `sync` reads the table back from the store, so it runs after the changes and before
        // cleanup.
        store.m_77762_();
        sync(level, pos);
        store.cleanup(pos);
        player.f_36095_.m_38946_();
    }

    public static TableContentsPayload contents(BlockPos pos, @Nullable TableStore.Table table) {
        // A missing or empty table is sent as an empty list with a zero-length facing array.
        // Otherwise all nine stacks are copied and the facing array cloned, so the payload shares
        // no objects with the store.
        if (table == null || table.isEmpty()) {
            return new TableContentsPayload(pos, List.of(), new byte[0]);
        }
        List<ItemStack> items = new ArrayList<>(TableGrid.CELLS);
        for (ItemStack stack : table.items) {
            items.add(stack.m_41777_());
        }
        return new TableContentsPayload(pos, items, table.facing.clone());
    }

    public static void sync(ServerLevel level, BlockPos pos) {
        // After `spill` or `intoWindow` has removed the table, this sends whatever the store now
        // returns for the position.
        Network.sendToTrackingChunk(level, new ChunkPos(pos),
                contents(pos, TableStore.get(level).get(pos)));
    }

    /** Removes the table, drops its items into the world and ends every session at it. */
    public static void spill(ServerLevel level, BlockPos pos) {
        TableStore store = TableStore.get(level);
        TableStore.Table table = store.remove(pos);
        if (table == null) {
            return;
        }
        // The items are dropped at the block before the removal is synced and before the sessions
        // at the position are ended.
        Containers.m_19010_(level, pos, table.items);
        sync(level, pos);
        Sessions.endAllAt(level, pos);
    }

    /**
     * Hands the items laid on a table into the vanilla crafting window opened on it: they move into
     * the window's 3x3 grid as read from the side the player stands at, and leave the table.
     */
    public static void intoWindow(ServerPlayer player, CraftingMenu menu) {
        ((CraftingMenuAccess) menu).cinematic$access().m_39292_((level, pos) -> {
            // Runs with the window's level and position, and only on a server level, where the
            // store lives.
            if (!(level instanceof ServerLevel server)) {
                return;
            }
            TableStore.Table table = TableStore.get(server).remove(pos);
            if (table == null) {
                return;
            }
            // The reading side comes from the player's position relative to the block center,
            // picked by whichever horizontal offset is larger.
            List<ItemStack> grid = TableGrid.oriented(table.items,
                    TableGrid.sideFacing(pos, player.m_20185_(), player.m_20189_()));
            // Slot 0 is the result; the grid's slots follow in reading order.
            for (int i = 0; i < TableGrid.CELLS; i++) {
                // The table's own stacks go into the window; the table was already taken out of
                // the store, so no other holder is left.
                menu.m_38853_(1 + i).m_5852_(grid.get(i));
            }
            sync(server, pos);
        });
    }
}
