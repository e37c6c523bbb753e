// Stand-in for Minecraft's DoubleTag: only what the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double value;

    private DoubleTag(double value) { this.value = value; }

    /** valueOf */
    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }

    @Override public Number m_7263_() { return value; }
    @Override public byte m_7060_() { return 6; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeDouble(value); }
}
