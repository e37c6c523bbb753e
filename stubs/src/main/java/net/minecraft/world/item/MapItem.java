// Stand-in for Minecraft's MapItem: only what the mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

/**
 * A filled map: the stack's "map" tag is the id of its MapItemSavedData. The stand-in keeps the map data
 * by id for the whole in-process game (server and client see the same data, as if synced).
 */
public class MapItem extends Item {
    private static final Map<Integer, MapItemSavedData> DATA = new HashMap<>();
    private static int nextId;

    public MapItem(Properties properties) {
        super(properties);
    }

    /** getMapId: the stack's map id, or null. */
    @Nullable
    public static Integer m_151131_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128425_("map", 99) ? tag.m_128451_("map") : null;
    }

    /** getSavedData(id, level) */
    @Nullable
    public static MapItemSavedData m_151128_(@Nullable Integer id, Level level) {
        // The level is ignored here. In Minecraft, map data is looked up in that level's saved
        // data.
        return id == null ? null : DATA.get(id);
    }

    /** getSavedData(stack, level) */
    @Nullable
    public static MapItemSavedData m_42853_(ItemStack stack, @Nullable Level level) {
        return stack.m_41720_() instanceof MapItem ? m_151128_(m_151131_(stack), level) : null;
    }

    /** create: a new filled map centred near x, z at the given scale, with fresh map data. */
    public static ItemStack m_42886_(Level level, int x, int z, byte scale, boolean trackingPosition, boolean unlimitedTracking) {
        ItemStack stack = new ItemStack(Items.f_42573_);
        int id = nextId++;
        DATA.put(id, MapItemSavedData.m_164780_(x, z, scale, trackingPosition, unlimitedTracking, level.m_46472_().m_135782_().toString()));
        stack.m_41784_().m_128405_("map", id);
        return stack;
    }

    /** onCraftedBy: a cartography copy marked to zoom out or to lock gets its own new map data. */
    @Override
    public void m_7836_(ItemStack stack, Level level, Player player) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return;
        MapItemSavedData data = m_42853_(stack, level);
        if (tag.m_128425_("map_scale_direction", 99)) {
            int steps = tag.m_128451_("map_scale_direction");
            tag.m_128473_("map_scale_direction");
            if (data != null) data = newMap(stack, data.m_164662_(steps));
        }
        if (tag.m_128425_("map_to_lock", 99)) {
            boolean lock = tag.m_128471_("map_to_lock");
            tag.m_128473_("map_to_lock");
            if (lock && data != null) newMap(stack, data.m_164656_());
        }
    }

    private static MapItemSavedData newMap(ItemStack stack, MapItemSavedData data) {
        int id = nextId++;
        DATA.put(id, data);
        stack.m_41784_().m_128405_("map", id);
        return data;
    }

    /** update: drawing the terrain into the map is not rebuilt. */
    public void m_42893_(Level level, Entity viewer, MapItemSavedData data) {
    }
}
