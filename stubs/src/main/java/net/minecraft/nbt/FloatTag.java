// Stand-in for Minecraft's FloatTag: only what the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float value;

    private FloatTag(float value) { this.value = value; }

    /** valueOf */
    public static FloatTag valueOf(float value) { return new FloatTag(value); }

    @Override public Number m_7263_() { return value; }
    @Override public byte m_7060_() { return 5; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeFloat(value); }
}
