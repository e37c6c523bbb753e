// Stand-in for Minecraft's Tag: only what the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** An NBT value. Each kind has its type id and writes itself in a plain binary form (see NbtIo). */
public interface Tag {
    int TAG_END = 0, TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6,
            TAG_BYTE_ARRAY = 7, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11,
            TAG_LONG_ARRAY = 12, TAG_ANY_NUMERIC = 99;

    /** getId */
    byte m_7060_();
    /** copy */
    Tag m_6426_();
    /** getAsString */
    String m_7916_();
    /** write (the payload only; the id is written by the container) */
    void m_6434_(DataOutput out) throws IOException;
}
