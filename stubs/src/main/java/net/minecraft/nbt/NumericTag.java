// Stand-in for Minecraft's NumericTag: only what the mod calls.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number m_7263_();   // getAsNumber

    public byte m_7063_() { return m_7263_().byteValue(); }
    public int m_7047_() { return m_7263_().intValue(); }
    public long m_7046_() { return m_7263_().longValue(); }

    @Override public Tag m_6426_() { return this; }   // immutable
    /**
     * This gives the bare number, where Minecraft's string form adds a type suffix such as L or s.
     */
    @Override public String m_7916_() { return String.valueOf(m_7263_()); }
    @Override public boolean equals(Object o) {
        return o instanceof NumericTag n && n.m_7060_() == m_7060_() && n.m_7263_().equals(m_7263_());
    }
    @Override public int hashCode() { return m_7263_().hashCode() * 31 + m_7060_(); }
    @Override public String toString() { return m_7916_(); }
}
