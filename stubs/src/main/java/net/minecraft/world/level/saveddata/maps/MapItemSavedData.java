// Stand-in for Minecraft's MapItemSavedData: only what the mod calls.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** A map's centre, scale, lock and 128x128 colours, saved as NBT. */
public class MapItemSavedData extends SavedData {
    /** x */
    public final int f_77885_;
    /** z */
    public final int f_77886_;
    /** trackingPosition */
    public final boolean f_77888_;
    /** unlimitedTracking */
    public final boolean f_77889_;
    /** scale */
    public final byte f_77890_;
    /** colors */
    public byte[] f_77891_ = new byte[16384];
    /** locked */
    public final boolean f_77892_;
    private final String dimension;

    public MapItemSavedData(int x, int z, byte scale, boolean trackingPosition, boolean unlimitedTracking, boolean locked, String dimension) {
        this.f_77885_ = x;
        this.f_77886_ = z;
        this.f_77890_ = scale;
        this.f_77888_ = trackingPosition;
        this.f_77889_ = unlimitedTracking;
        this.f_77892_ = locked;
        this.dimension = dimension;
    }

    /** createFresh: centred on the map grid cell holding x, z at this scale. */
    public static MapItemSavedData m_164780_(double x, double z, byte scale, boolean trackingPosition, boolean unlimitedTracking, String dimension) {
        int size = 128 * (1 << scale);
        int cx = (int) Math.floor((x + 64.0) / size) * size + size / 2 - 64;
        int cz = (int) Math.floor((z + 64.0) / size) * size + size / 2 - 64;
        return new MapItemSavedData(cx, cz, scale, trackingPosition, unlimitedTracking, false, dimension);
    }

    /** locked: a locked copy with the same colours. */
    public MapItemSavedData m_164656_() {
        MapItemSavedData copy = new MapItemSavedData(f_77885_, f_77886_, f_77890_, f_77888_, f_77889_, true, dimension);
        copy.f_77891_ = f_77891_.clone();
        return copy;
    }

    /** scaled: an unlocked copy one step further out (at most scale 4), blank. */
    public MapItemSavedData m_164662_(int steps) {
        return m_164780_(f_77885_, f_77886_, (byte) Math.max(0, Math.min(f_77890_ + steps, 4)), f_77888_, f_77889_, dimension);
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Unlike Minecraft, no "banners" or "frames" lists are written, so saved maps carry no
        // markers.
        tag.m_128359_("dimension", dimension);
        tag.m_128405_("xCenter", f_77885_);
        tag.m_128405_("zCenter", f_77886_);
        tag.m_128344_("scale", f_77890_);
        tag.m_128382_("colors", f_77891_);
        tag.m_128379_("trackingPosition", f_77888_);
        tag.m_128379_("unlimitedTracking", f_77889_);
        tag.m_128379_("locked", f_77892_);
        return tag;
    }
}
