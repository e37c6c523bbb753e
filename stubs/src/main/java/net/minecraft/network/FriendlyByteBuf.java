// Stand-in for Minecraft's FriendlyByteBuf: only what the mod calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import javax.annotation.Nullable;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.BiConsumer;
import java.util.function.Function;

/** Typed reads and writes over a netty ByteBuf; what is written reads back equal. */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    // --- plain values, straight to the buffer
    public FriendlyByteBuf writeBoolean(boolean v) { source.writeBoolean(v); return this; }
    public boolean readBoolean() { return source.readBoolean(); }
    public FriendlyByteBuf writeByte(int v) { source.writeByte(v); return this; }
    public byte readByte() { return source.readByte(); }
    public int readableBytes() { return source.readableBytes(); }
    public boolean release() { return source.release(); }

    /** writeVarInt: 7 bits a byte, high bit set while more follow. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }
    /** readVarInt */
    public int m_130242_() {
        int value = 0, shift = 0;
        byte b;
        do {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            b = source.readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }

    /** writeBlockPos */
    public FriendlyByteBuf m_130064_(BlockPos pos) { source.writeLong(pos.m_121878_()); return this; }
    /** readBlockPos */
    public BlockPos m_130135_() { return BlockPos.m_122022_(source.readLong()); }

    /** writeEnum: its ordinal */
    public FriendlyByteBuf m_130068_(Enum<?> value) { return m_130130_(value.ordinal()); }
    /** readEnum */
    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }

    /** writeByteArray */
    public FriendlyByteBuf m_130087_(byte[] bytes) { m_130130_(bytes.length); source.writeBytes(bytes); return this; }
    /** readByteArray */
    public byte[] m_130052_() {
        // readUtf comes through here with no length cap in this stub, unlike Minecraft, which
        // rejects strings over 32767 characters.
        int n = m_130242_();
        if (n > source.readableBytes()) throw new IllegalStateException("ByteArray with size " + n + " is bigger than the buffer");
        byte[] bytes = new byte[n];
        source.readBytes(bytes);
        return bytes;
    }

    /** writeUtf */
    public FriendlyByteBuf m_130070_(String s) { return m_130087_(s.getBytes(StandardCharsets.UTF_8)); }
    /** readUtf */
    public String m_130277_() { return new String(m_130052_(), StandardCharsets.UTF_8); }

    /** writeResourceLocation */
    public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130070_(id.toString()); }
    /** readResourceLocation */
    public ResourceLocation m_130281_() { return new ResourceLocation(m_130277_()); }

    /** writeCollection: count, then each element */
    public <T> void m_236828_(Collection<T> items, BiConsumer<FriendlyByteBuf, T> writer) {
        m_130130_(items.size());
        for (T t : items) writer.accept(this, t);
    }
    /** readList */
    public <T> List<T> m_236845_(Function<FriendlyByteBuf, T> reader) {
        int n = m_130242_();
        List<T> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) out.add(reader.apply(this));
        return out;
    }
    /** writeOptional */
    public <T> void m_236835_(Optional<T> value, BiConsumer<FriendlyByteBuf, T> writer) {
        writeBoolean(value.isPresent());
        value.ifPresent(v -> writer.accept(this, v));
    }
    /** readOptional */
    public <T> Optional<T> m_236860_(Function<FriendlyByteBuf, T> reader) {
        return readBoolean() ? Optional.of(reader.apply(this)) : Optional.empty();
    }

    /** writeNbt: a type byte (0 for none) then the compound */
    public FriendlyByteBuf m_130079_(@Nullable CompoundTag tag) {
        if (tag == null) { source.writeByte(Tag.TAG_END); return this; }
        source.writeByte(Tag.TAG_COMPOUND);
        try { NbtIo.m_128941_(tag, new ByteBufOutputStream(source)); }
        catch (IOException e) { throw new UncheckedIOException(e); }
        return this;
    }
    /** readNbt */
    @Nullable public CompoundTag m_130260_() {
        byte type = source.readByte();
        if (type == Tag.TAG_END) return null;
        if (type != Tag.TAG_COMPOUND) throw new IllegalStateException("Expected a compound tag, got type " + type);
        // This reads with no size limit, unlike Minecraft, whose readNbt caps network compounds
        // through an accounter.
        try { return NbtIo.m_128928_(new ByteBufInputStream(source)); }
        catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** writeItem: present flag, the item's registry id, count and tag */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        if (stack.m_41619_()) { writeBoolean(false); return this; }
        writeBoolean(true);
        Item item = stack.m_41720_();
        // The item goes out as its id text in this stub, where Minecraft writes the numeric
        // registry id as a VarInt.
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        if (id == null) throw new IllegalStateException("Item " + item + " is not in the item registry");
        m_130085_(id);
        // The count is written as a VarInt here, while Minecraft writes it as a single byte.
        m_130130_(stack.m_41613_());
        // The tag is always sent here, while Minecraft sends it only for damageable items or items
        // that ask for it.
        m_130079_(stack.m_41783_());
        return this;
    }
    /** readItem: the stack back through the item registry */
    public ItemStack m_130267_() {
        if (!readBoolean()) return ItemStack.f_41583_;
        ResourceLocation id = m_130281_();
        Item item = BuiltInRegistries.f_257033_.m_7745_(id);
        // An unknown id throws in this stub, where Minecraft's numeric lookup falls back to air.
        if (item == null) throw new IllegalStateException("Unknown item " + id);
        int count = m_130242_();
        CompoundTag tag = m_130260_();
        ItemStack stack = new ItemStack(item, count);
        if (tag != null) {
            CompoundTag into = stack.m_41784_();
            for (String key : tag.m_128431_()) into.m_128365_(key, tag.m_128423_(key));
        }
        return stack;
    }
}
