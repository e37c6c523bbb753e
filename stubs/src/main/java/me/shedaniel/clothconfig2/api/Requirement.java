// Stand-in for Cloth Config's Requirement: only what the mod calls.
package me.shedaniel.clothconfig2.api;

/** A condition checked each time it is asked. */
@FunctionalInterface
public interface Requirement {
    boolean check();

    static Requirement isTrue(ValueHolder<Boolean> dependency) {
        return () -> Boolean.TRUE.equals(dependency.getValue());
    }
}
