// Stand-in for StringTag: only what the mod calls.
package net.minecraft.nbt;

public class StringTag implements net.minecraft.nbt.Tag {
}
