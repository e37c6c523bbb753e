// Stand-in for Minecraft's ShortTag: only what the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortTag extends NumericTag {
    private final short value;

    /**
     * valueOf always makes a new tag in this stub, while Minecraft reuses cached tags for small
     * values.
     */
    private ShortTag(short value) { this.value = value; }

    /** valueOf */
    public static ShortTag valueOf(short value) { return new ShortTag(value); }

    @Override public Number m_7263_() { return value; }
    @Override public byte m_7060_() { return 2; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeShort(value); }
}
