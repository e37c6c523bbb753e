// Stand-in for NonNullList: only what the mod calls.
package net.minecraft.core;

public class NonNullList<E> extends java.util.AbstractList<E> {
}
