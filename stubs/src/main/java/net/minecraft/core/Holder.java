// Stand-in for Holder: only what the mod calls.
package net.minecraft.core;

public interface Holder<T> {
}
