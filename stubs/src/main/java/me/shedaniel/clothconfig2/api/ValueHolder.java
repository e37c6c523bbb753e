// Stand-in for Cloth Config's ValueHolder: only what the mod calls.
package me.shedaniel.clothconfig2.api;

public interface ValueHolder<T> {
    T getValue();
}
