package dev.elvovan.cinematic.station;

import dev.elvovan.cinematic.Compat;
import dev.elvovan.cinematic.net.MenuDisplayPayload;
import dev.elvovan.cinematic.net.MenuFxPayload;
import dev.elvovan.cinematic.net.Network;
import dev.elvovan.cinematic.net.StationActionPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.ChiseledBookShelfBlock;
import net.minecraft.world.level.block.entity.ChiseledBookShelfBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

/**
 * Server side of the chiseled bookshelf station: taking, putting and reading its six books.
 */
public final class ShelfActions {

    private ShelfActions() {}

    /** The fingerprint {@link #show} last showed each player. */
    private static final Map<UUID, Integer> SHOWN = new HashMap<>();

    /** Which shelf slot a player's book is lying open in, so closing can say so. */
    private static final Map<UUID, Integer> READING = new HashMap<>();

    /**
     * Runs one station action against the shelf at the session's position. Slot indexes outside
     * 0..5 and positions that no longer hold a chiseled bookshelf are dropped without reply.
     */
    public static void handle(ServerPlayer player, ServerLevel level, Sessions.Session session,
                              StationActionPayload action) {
        BlockPos pos = session.pos();
        int slot = action.index();
        if (slot < 0 || slot >= 6) return;
        // Only act on an actual chiseled bookshelf.
        if (!(level.getBlockEntity(pos) instanceof ChiseledBookShelfBlockEntity shelf)) return;

        switch (action.action()) {
            case CLICK -> take(player, level, session, shelf, slot, action.shift());
            case PLACE -> put(player, level, session, shelf, slot, action.button());
            case CRAFT -> {
                // Button 1 on a filled slot opens the book; anything else closes an open one.
                boolean on = action.button() == 1 && !shelf.getItem(slot).isEmpty();
                if (on) READING.put(player.getUUID(), slot);
                else if (READING.remove(player.getUUID()) == null) return;

                cue(player, session, on ? MenuFxPayload.Cue.READ : MenuFxPayload.Cue.READ_END, slot,
                        shelf.getItem(slot));
            }
        }
    }

    /** Take one book off the shelf, onto the cursor or straight into the inventory. */
    private static void take(ServerPlayer player, ServerLevel level, Sessions.Session session,
                             ChiseledBookShelfBlockEntity shelf, int slot, boolean quick) {
        ItemStack there = shelf.getItem(slot);
        ItemStack carried = player.containerMenu.getCarried();

        // The cursor has room when it is empty or holds the same item and tags below its max stack
        // size. A full or different stack on the cursor blocks a normal take; a quick take skips
        // this check.
        boolean roomOnCursor = carried.isEmpty()
                || (ItemStack.isSameItemSameTags(carried, there)
                && carried.getCount() < carried.getMaxStackSize());
        // Refused takes still resend the snapshot so the client drops any guessed change.
        if (there.isEmpty() || (!quick && !roomOnCursor)) {
            show(player, session);
            return;
        }

        // Take ONE, not the whole stack
        ItemStack book = shelf.removeItem(slot, 1);
        level.playSound(null, session.pos(), sound(book, false), SoundSource.BLOCKS, 1f, 1f);
        // Integer.valueOf and equals compare by value; comparing the boxed Integer with == would
        // compare references.
        if (Integer.valueOf(slot).equals(READING.get(player.getUUID()))) {
            // It came off the shelf while open: the reading ends
            READING.remove(player.getUUID());
        }
        // The cue is built before the book is placed anywhere, and cue copies the stack, so later
        // merging into the cursor or inventory does not change what watchers see.
        cue(player, session, MenuFxPayload.Cue.PULL, slot, book);

        if (quick) {
            // Quick take goes straight into the inventory
            player.getInventory().placeItemBackInInventory(book);
        } else if (carried.isEmpty()) {
            player.containerMenu.setCarried(book);
        } else {
            // carried is the live cursor stack, so growing it in place is enough; roomOnCursor
            // already confirmed it is below max size.
            carried.grow(1);
        }

        // Sync the carried stack, then refresh the shelf snapshot.
        player.containerMenu.broadcastChanges();
        show(player, session);
    }

    /** Put one book from the cursor (negative source) or an inventory slot. Anything but a book goes nowhere. */
    private static void put(ServerPlayer player, ServerLevel level, Sessions.Session session,
                            ChiseledBookShelfBlockEntity shelf, int slot, int source) {
        // Source below 0 means the cursor, 0..35 an inventory slot, and anything higher gives an
        // empty stack, which the next check refuses.
        ItemStack hand = source < 0 ? player.containerMenu.getCarried()
                : source < 36 ? player.getInventory().getItem(source) : ItemStack.EMPTY;

        if (hand.isEmpty() || !hand.is(ItemTags.BOOKSHELF_BOOKS) || !shelf.getItem(slot).isEmpty()) {
            show(player, session);
            return;
        }
        // The stat is awarded before split, because split can empty hand and hand.getItem() would
        // then give air.
        player.awardStat(Stats.ITEM_USED.get(hand.getItem()));

        ItemStack book = hand.split(1);
        // An emptied cursor stack is replaced with EMPTY explicitly. Inventory slots are left as
        // the emptied stack.
        if (source < 0 && hand.isEmpty()) player.containerMenu.setCarried(ItemStack.EMPTY);
        shelf.setItem(slot, book);
        level.playSound(null, session.pos(), sound(book, true), SoundSource.BLOCKS, 1f, 1f);
        cue(player, session, MenuFxPayload.Cue.PUT, slot, book);

        player.containerMenu.broadcastChanges();
        show(player, session);
    }

    private static SoundEvent sound(ItemStack book, boolean in) {
        boolean enchanted = book.is(Items.ENCHANTED_BOOK);
        return in ? (enchanted ? SoundEvents.CHISELED_BOOKSHELF_INSERT_ENCHANTED
                      : SoundEvents.CHISELED_BOOKSHELF_INSERT)
                  : (enchanted ? SoundEvents.CHISELED_BOOKSHELF_PICKUP_ENCHANTED
                      : SoundEvents.CHISELED_BOOKSHELF_PICKUP);
    }

    private static void cue(ServerPlayer player, Sessions.Session session, MenuFxPayload.Cue cue, int slot,
                            ItemStack book) {
        // Sent to everyone tracking the shelf's chunk, so other players see the pull, put or
        // reading too.
        Network.sendToTrackingChunk(player.serverLevel(), new ChunkPos(session.pos()),
                new MenuFxPayload(session.pos(), StationKind.CHISELED_BOOKSHELF, player.getId(),
                        cue, slot, List.of(), book.copy()));
    }

    /**
     * Send the shelf's six books to the player and remember what was sent.
     */
    public static void show(ServerPlayer player, Sessions.Session session) {
        // If the shelf is gone, an empty list is sent and fingerprinted.
        List<ItemStack> items = new ArrayList<>(6);
        if (player.serverLevel().getBlockEntity(session.pos())
                instanceof ChiseledBookShelfBlockEntity shelf) {
            for (int i = 0; i < 6; i++) items.add(shelf.getItem(i).copy());
        }
        // The fingerprint must use the same formula as tick, or tick would resend every time.
        SHOWN.put(player.getUUID(), fingerprint(items));
        Network.sendToPlayer(player, new MenuDisplayPayload(session.pos(), StationKind.CHISELED_BOOKSHELF,
                session.side().get2DDataValue(), items));
    }

    /** Push fresh contents, but only when a book actually moved since we last spoke. */
    public static void tick(ServerPlayer player, Sessions.Session session) {
        if (player.serverLevel().getBlockEntity(session.pos())
                instanceof ChiseledBookShelfBlockEntity shelf) {
            // Same hash as fingerprint, computed directly from the shelf so nothing is copied when
            // unchanged. For example, with all six slots empty it gives 31^6, wrapping in int
            // arithmetic.
            int fp = 1;
            for (int i = 0; i < 6; i++) {
                ItemStack book = shelf.getItem(i);
                fp = fp * 31 + (book.isEmpty() ? 0 : Compat.hashItem(book));
            }
            Integer last = SHOWN.get(player.getUUID());
            // Unboxing last compares values. A player with no entry, such as after close, always
            // gets a fresh snapshot.
            if (last == null || last != fp) show(player, session);
        }
    }

    private static int fingerprint(List<ItemStack> items) {
        int fp = 1;
        for (ItemStack book : items) fp = fp * 31 + (book.isEmpty() ? 0 : Compat.hashItem(book));
        return fp;
    }

    /**
     * Forgets the player's snapshot and open book. Watchers get a READ_END cue only if a book was
     * open and the shelf still stands.
     */
    public static void close(ServerPlayer player, Sessions.Session session) {
        SHOWN.remove(player.getUUID());
        Integer slot = READING.remove(player.getUUID());
        if (slot != null && player.serverLevel().getBlockEntity(session.pos())
                instanceof ChiseledBookShelfBlockEntity shelf) {
            cue(player, session, MenuFxPayload.Cue.READ_END, slot, shelf.getItem(slot));
        }
    }

    /**
     * Vanilla-style use of one shelf slot: take the book there into the inventory, or shelve one
     * book from the main hand.
     */
    public static void vanillaUse(ServerPlayer player, BlockPos pos, int slot) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (slot < 0 || slot >= 6
                || !(state.getBlock() instanceof ChiseledBookShelfBlock)
                || !(level.getBlockEntity(pos) instanceof ChiseledBookShelfBlockEntity shelf)) return;

        // Occupancy comes from the block state's per-slot property, not from the block entity's
        // item.
        if (state.getValue(ChiseledBookShelfBlock.SLOT_OCCUPIED_PROPERTIES.get(slot))) {
            // Take ONE, not the whole stack
            ItemStack book = shelf.removeItem(slot, 1);
            level.playSound(null, pos, sound(book, false), SoundSource.BLOCKS, 1f, 1f);
            // A full inventory drops the book at the player instead of losing it.
            if (!player.getInventory().add(book)) player.drop(book, false);
            level.gameEvent(player, GameEvent.BLOCK_CHANGE, pos);
        } else if (player.getMainHandItem().is(ItemTags.BOOKSHELF_BOOKS)) {
            ItemStack hand = player.getMainHandItem();
            player.awardStat(Stats.ITEM_USED.get(hand.getItem()));
            // In creative instabuild the hand keeps its stack and a one-count copy is shelved.
            ItemStack book = player.getAbilities().instabuild ? hand.copyWithCount(1) : hand.split(1);
            shelf.setItem(slot, book);
            level.playSound(null, pos, sound(book, true), SoundSource.BLOCKS, 1f, 1f);
        }
    }
}
