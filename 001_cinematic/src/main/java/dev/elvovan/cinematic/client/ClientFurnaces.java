package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.net.FurnaceContentsPayload;
import dev.elvovan.cinematic.station.StationKind;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;

/** Client cache of furnace contents: payload-fed entries, plus a local mirror of the player's own open furnace menu. */
public final class ClientFurnaces {
    private ClientFurnaces() {}

    public static final class Entry {
        /** Shared slot numbering with vanilla's menu layout: 0 input, 1 fuel, 2 output. */
        public final ItemStack[] items = new ItemStack[3];
        /** When each slot last received an item. */
        public final double[] landedAt = new double[3];

        Entry() {
            Arrays.fill(items, ItemStack.f_41583_);
            // -10 keeps fresh slots from looking as if an item just landed.
            Arrays.fill(landedAt, -10);
        }
    }

    public static final Map<BlockPos, Entry> FURNACES = new HashMap<>();

    /** Mirror of the player's own open furnace menu, fed from its slots rather than from payloads. */
    @Nullable
    private static Entry local;
    @Nullable
    private static BlockPos localPos;
    private static int localMenuId = -1;

    /** Payload-fed contents, or the local mirror while the client-only scene is at this furnace. */
    @Nullable
    public static Entry get(BlockPos pos) {
        if (Scene.clientOnly() && Scene.station instanceof FurnaceStation station && station.pos.equals(pos)) {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            if (player != null && player.f_36096_ instanceof AbstractFurnaceMenu menu) {
                // The mirror is rebuilt when the furnace or the menu's container id changes, so a
                // reopened menu starts fresh.
                if (local == null || !pos.equals(localPos) || localMenuId != menu.f_38840_) {
                    local = new Entry();
                    localPos = pos.m_7949_();
                    localMenuId = menu.f_38840_;
                }
                // Copy changed slots, stamping the ones that gained items.
                for (int i = 0; i < 3; i++) {
                    ItemStack before = local.items[i];
                    ItemStack after = menu.m_38853_(i).m_7993_();
                    // Only slots that changed are copied; a copy is stored so later menu edits
                    // cannot alter the cached before-state.
                    if (!ItemStack.m_41728_(before, after)) {
                        // A landing is stamped only when a slot goes from empty to filled or its
                        // count grows, not when it shrinks or empties.
                        if (!after.m_41619_() && (before.m_41619_() || after.m_41613_() > before.m_41613_())) {
                            local.landedAt[i] = Scene.clock();
                        }
                        local.items[i] = after.m_41777_();
                    }
                }
                return local;
            }
            // No furnace menu open: nothing to show for this furnace.
            return null;
        }
        return FURNACES.get(pos);
    }

    /** The item in a slot, or empty when nothing is cached. */
    public static ItemStack item(BlockPos pos, int slot) {
        Entry entry = get(pos);
        // slot must lie in 0 to 2.
        return entry == null ? ItemStack.f_41583_ : entry.items[slot];
    }

    public static void apply(FurnaceContentsPayload payload) {
        // An empty item list means the server cleared the furnace, so the entry is removed.
        if (payload.items().isEmpty()) {
            FURNACES.remove(payload.pos());
            return;
        }
        Entry entry = FURNACES.computeIfAbsent(payload.pos().m_7949_(), p -> new Entry());
        // Extra payload items beyond 3 are ignored; missing ones leave the previous slot contents
        // in place.
        for (int i = 0; i < 3 && i < payload.items().size(); i++) {
            ItemStack before = entry.items[i];
            ItemStack after = payload.items().get(i);
            // A landing is stamped when a slot was empty, now holds a different item, or grew in
            // count.
            if (!after.m_41619_() && (before.m_41619_() || !ItemStack.m_150942_(before, after) || after.m_41613_() > before.m_41613_()))
                entry.landedAt[i] = Scene.clock();
            entry.items[i] = after;
        }
    }

    /** Drops entries whose block is loaded and no longer a furnace. */
    public static void prune(ClientLevel level) {
        FURNACES.keySet().removeIf(pos -> {
            StationKind kind = StationKind.of(level.m_8055_(pos));
            // Unloaded positions are kept here; chunk unloads remove them instead.
            return level.m_46749_(pos) && (kind == null || !kind.isFurnace());
        });
    }

    public static void unloadChunk(ChunkPos chunk) {
        // Block x and z shift right by 4 to give chunk coordinates, e.g. x = -17 gives chunk -2.
        FURNACES.keySet().removeIf(pos -> pos.m_123341_() >> 4 == chunk.f_45578_ && pos.m_123343_() >> 4 == chunk.f_45579_);
    }

    public static void clear() {
        FURNACES.clear();
        local = null;
        localPos = null;
        localMenuId = -1;
    }
}
