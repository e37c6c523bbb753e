/*
 * keeps the client's view of each crafting table's nine slots, filled by apply from server
 * payloads and read through get. Each Entry carries the stacks, a facing byte per slot, the clock
 * time a stack last landed and a version number that rises on updates, so readers can tell when
 * something changed. During the client-only scene, get instead mirrors the open crafting menu into
 * a separate local entry, and clear resets both.
 */
package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.net.TableContentsPayload;
import dev.elvovan.cinematic.table.TableGrid;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;

//client copy of the crafting table contents sent by the server

public final class ClientTables {

    private ClientTables() {
    }

    public static final class Entry {

        public final ItemStack[] items = new ItemStack[9];

        public final byte[] facing = new byte[9];

        public final double[] landedAt = new double[9];

        /**
         * bumped on each apply and on each mirrored slot change, so readers can compare it to
         * notice new contents.
         */
        public int version;

        Entry() {
            Arrays.fill(items, ItemStack.f_41583_);
            // -10 puts every slot's landing time well in the past, so a fresh empty entry counts
            // as long settled.
            Arrays.fill(landedAt, -10);
        }

        public List<ItemStack> list() {
            return Arrays.asList(items);
        }

    }

    public static final Map<BlockPos, Entry> TABLES = new HashMap<>();

    @Nullable
    private static Entry local;

    @Nullable
    private static BlockPos localPos;

    private static int localMenuId = -1;

    //the contents of the crafting table; during the client-only scene they are mirrored
    //from the open grid - only the table the scene belongs to, never elsewhere

    @Nullable
    public static Entry get(BlockPos pos) {
        if (Scene.clientOnly() && Scene.station instanceof TableStation table && table.pos.equals(pos)) {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;

            if (player == null || !(player.f_36096_ instanceof CraftingMenu menu)) {
                return null;
            }

            // a fresh mirror starts whenever the table or the menu id changes, so stacks from an
            // earlier menu never carry over.
            if (local == null || !pos.equals(localPos) || localMenuId != menu.f_38840_) {
                local = new Entry();
                localPos = pos.m_7949_();
                localMenuId = menu.f_38840_;
            }

            for (int logical = 0; logical < 9; logical++) {
                // menu slots 1 to 9 are the grid, since slot 0 of a crafting menu is the result;
                // logical 4 is row 1, column 1, stored at the world index for the table's side.
                int world = TableGrid.worldIndex(table.sideDirection(), logical / 3, logical % 3);
                ItemStack before = local.items[world];
                ItemStack after = menu.m_38853_(logical + 1).m_7993_();

                if (!ItemStack.m_41728_(before, after)) {

                    // landing is stamped only when a slot goes from empty to filled or its count
                    // rises; removals and shrinking stacks keep the old time.
                    if (!after.m_41619_() && (before.m_41619_() || after.m_41613_() > before.m_41613_())) {
                        local.landedAt[world] = Scene.clock();
                    }

                    local.items[world] = after.m_41777_();
                    local.version++;
                }

                local.facing[world] = (byte) table.sideDirection().m_122416_();
            }

            return local;
        }

        return TABLES.get(pos);
    }

    public static void apply(TableContentsPayload payload) {
        BlockPos pos = payload.pos();

        // an empty list means the table has nothing to show, so its entry is dropped rather than
        // kept blank.
        if (payload.items().isEmpty()) {
            TABLES.remove(pos);
            return;
        }

        Entry entry = TABLES.computeIfAbsent(pos.m_7949_(), k -> new Entry());

        //timestamp only when a stack lands or grows, not when the same contents arrive
        //again

        double now = Scene.clock();

        for (int i = 0; i < 9 && i < payload.items().size(); i++) {
            ItemStack before = entry.items[i];
            ItemStack after = payload.items().get(i);

            boolean grew = !after.m_41619_()
                    && (before.m_41619_()
                    || !ItemStack.m_150942_(before, after)
                    || after.m_41613_() > before.m_41613_());

            if (grew) {
                entry.landedAt[i] = now;
            }

            entry.items[i] = after;
            // payload items past the ninth are ignored, and a facing array shorter than the item
            // list falls back to 0.
            entry.facing[i] = i < payload.facing().length ? payload.facing()[i] : 0;
        }

        entry.version++;
    }

    //forgets the tables of an unloaded chunk

    public static void unloadChunk(ChunkPos chunk) {
        // the arithmetic shift floors to chunk coordinates, so x = -1 gives chunk -1 and x = 17
        // gives chunk 1.
        TABLES.keySet().removeIf(pos -> pos.m_123341_() >> 4 == chunk.f_45578_ && pos.m_123343_() >> 4 == chunk.f_45579_);
    }

    public static void clear() {
        TABLES.clear();
        local = null;
        localPos = null;
        localMenuId = -1;
    }

}
