package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.net.MenuDisplayPayload;
import dev.elvovan.cinematic.net.MenuFxPayload;
import dev.elvovan.cinematic.station.StationKind;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

/** Client cache of station menu contents and the item moves made at them. */
public final class ClientMenus {
    private ClientMenus() {}

    public static final class Entry {
        public StationKind kind;
        /** The block's facing. */
        public Direction side = Direction.SOUTH;
        /** The menu's slot contents. */
        public List<ItemStack> items = List.of();
        /** When the last effect played. */
        public double fxAt = -10;
        /** When the last move happened. */
        public double moveAt = -10;
        /** The items of the last move, and its result. */
        public List<ItemStack> moveItems = List.of();
        public ItemStack moveResult = ItemStack.f_41583_;
        /** Whether the last move went into the mover's inventory. */
        public boolean moveToBag;
        /** Entity id of whoever made the last move. */
        public int moveBy = -1;
        /**
         * Spin and run are left untouched by the payload handlers in this file.
         */
        public double spin;
        public double run;

        /** The moved item in a slot, or empty. */
        public ItemStack moved(int slot) {
            // Slots beyond the moved list read as empty, so any slot index from 0 upward is
            // allowed.
            return slot < moveItems.size() ? moveItems.get(slot) : ItemStack.f_41583_;
        }

        /** Where a move ends: above the mover's eyes for the inventory, below them otherwise; the fallback when the mover is gone. */
        public Vec3 taker(Vec3 fallback) {
            Minecraft mc = Minecraft.m_91087_();
            // A missing level or an unknown entity id, including the -1 default, falls back.
            Entity who = mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(moveBy);
            if (who == null) return fallback;
            Vec3 eye = who.m_20299_(mc.m_91296_());
            // With moveToBag the end point is 0.25 above the eyes, otherwise 0.55 below them.
            return moveToBag ? eye.m_82520_(0, 0.25, 0) : eye.m_82520_(0, -0.55, 0);
        }
    }

    public static final Map<BlockPos, Entry> BLOCKS = new HashMap<>();
    /** Entity id → scene time of its last move. */
    public static final Map<Integer, Double> MOVE_BY_ENTITY = new HashMap<>();

    public static void apply(MenuDisplayPayload payload) {
        // An all-empty or zero-length item list counts as an emptied menu.
        if (payload.items().stream().allMatch(ItemStack::m_41619_)) {
            Entry entry = BLOCKS.get(payload.pos());
            // Keep the entry through a recent effect or move, just without items.
            if (entry != null && (Scene.clock() - entry.fxAt < 2 || Scene.clock() - entry.moveAt < 3)) {
                entry.items = List.of();
                return;
            }
            BLOCKS.remove(payload.pos());
            return;
        }
        // A filled update also sets kind and side, which fx and move never touch.
        Entry entry = BLOCKS.computeIfAbsent(payload.pos().m_7949_(), p -> new Entry());
        entry.kind = payload.kind();
        entry.side = Direction.m_122407_(payload.side());
        entry.items = payload.items();
    }

    /** Stamps the effect time without touching contents. */
    public static void fx(MenuFxPayload payload) {
        Entry entry = BLOCKS.computeIfAbsent(payload.pos().m_7949_(), p -> new Entry());
        entry.kind = payload.kind();
        entry.fxAt = Scene.clock();
    }

    /** Records a move of items by an entity. */
    public static void move(MenuFxPayload payload) {
        Entry entry = BLOCKS.computeIfAbsent(payload.pos().m_7949_(), p -> new Entry());
        entry.kind = payload.kind();
        entry.moveAt = Scene.clock();
        entry.moveItems = payload.items();
        entry.moveResult = payload.result();
        // Variant 1 marks a move into the mover's inventory; any other value ends below the eyes.
        entry.moveToBag = payload.variant() == 1;
        entry.moveBy = payload.entityId();
        MOVE_BY_ENTITY.put(payload.entityId(), Scene.clock());
    }

    /** Scene time since this entity's last move; very large when none. */
    public static double sinceMove(int entityId) {
        Double at = MOVE_BY_ENTITY.get(entityId);
        // 1e9 lets callers compare against any short time window and still treat a missing entry
        // as long ago.
        return at == null ? 1e9 : Scene.clock() - at;
    }

    public static void forgetEntity(int entityId) {
        MOVE_BY_ENTITY.remove(entityId);
    }

    public static void unloadChunk(ChunkPos chunk) {
        // Block x and z shift right by 4 to give chunk coordinates, e.g. x = -17 gives chunk -2;
        // entries keyed by entity id are kept.
        BLOCKS.keySet().removeIf(pos -> pos.m_123341_() >> 4 == chunk.f_45578_ && pos.m_123343_() >> 4 == chunk.f_45579_);
    }

    public static void clear() {
        BLOCKS.clear();
        MOVE_BY_ENTITY.clear();
    }
}
