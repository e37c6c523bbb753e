// Stand-in for Minecraft's LongTag: only what the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long value;

    /**
     * valueOf always makes a new tag in this stub, while Minecraft reuses cached tags for small
     * values.
     */
    private LongTag(long value) { this.value = value; }

    /** valueOf */
    public static LongTag valueOf(long value) { return new LongTag(value); }

    @Override public Number m_7263_() { return value; }
    @Override public byte m_7060_() { return 4; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeLong(value); }
}
