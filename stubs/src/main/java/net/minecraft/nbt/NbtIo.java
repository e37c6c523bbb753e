// Stand-in for Minecraft's NbtIo: only what the mod calls.
package net.minecraft.nbt;

import java.io.*;

/**
 * write and read carry only the root compound's payload, with no leading type byte or name, unlike
 * Minecraft's NbtIo, which writes both.
 */
public final class NbtIo {
    private NbtIo() {}

    /** write */
    public static void m_128941_(CompoundTag tag, DataOutput out) throws IOException { tag.m_6434_(out); }
    /** read */
    public static CompoundTag m_128928_(DataInput in) throws IOException { return (CompoundTag) read(Tag.TAG_COMPOUND, in); }

    /**
     * There is no size or depth limit on reads, unlike Minecraft's accounter-bounded reads, and
     * long arrays (id 12) throw as unknown here.
     */
    private static Tag read(int id, DataInput in) throws IOException {
        switch (id) {
            case Tag.TAG_BYTE: return ByteTag.valueOf(in.readByte());
            case Tag.TAG_SHORT: return ShortTag.valueOf(in.readShort());
            case Tag.TAG_INT: return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG: return LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT: return FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE: return DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_STRING: return StringTag.m_129297_(in.readUTF());
            case Tag.TAG_BYTE_ARRAY: {
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                return new ByteArrayTag(b);
            }
            case Tag.TAG_INT_ARRAY: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            case Tag.TAG_LIST: {
                int type = in.readByte();
                int n = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < n; i++) list.add(read(type, in));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag c = new CompoundTag();
                for (int t; (t = in.readByte()) != Tag.TAG_END; ) {
                    String key = in.readUTF();
                    c.m_128365_(key, read(t, in));
                }
                return c;
            }
            default: throw new IOException("Unknown tag type " + id);
        }
    }
}
