// Stand-in for Minecraft's DataSlot: only what the mod calls.
package net.minecraft.world.inventory;

/** One synced int of a menu. */
public abstract class DataSlot {
    private int prevValue;

    public abstract int m_6501_();

    public abstract void m_6422_(int value);

    /** standalone */
    public static DataSlot m_39401_() {
        return new DataSlot() {
            private int value;

            @Override public int m_6501_() { return value; }

            @Override public void m_6422_(int v) { value = v; }
        };
    }

    /** forContainer */
    public static DataSlot m_39406_(ContainerData data, int index) {
        return new DataSlot() {
            @Override public int m_6501_() { return data.m_6413_(index); }

            @Override public void m_6422_(int v) { data.m_8050_(index, v); }
        };
    }

    /** checkAndClearUpdateFlag: whether the value changed since the last call. */
    public boolean m_39409_() {
        int v = m_6501_();
        boolean changed = v != prevValue;
        prevValue = v;
        return changed;
    }
}
