// Stand-in for Minecraft's block-state Property: only what the mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

/** A named block-state property with a fixed list of possible values. */
public abstract class Property<T extends Comparable<T>> {
    /**
     * Equality is identity here; Minecraft compares name and values.
     */
    private final String name;
    private final Class<T> clazz;
    private final List<T> values;

    protected Property(String name, Class<T> clazz, List<T> values) {
        this.name = name;
        this.clazz = clazz;
        this.values = List.copyOf(values);
    }

    public String getName() { return name; }

    public Class<T> getValueClass() { return clazz; }

    public Collection<T> getPossibleValues() { return values; }

    /** The value as written in a block-state string. */
    public String getName(T value) { return String.valueOf(value).toLowerCase(java.util.Locale.ROOT); }

    @Override
    public String toString() { return "Property{" + name + "=" + values + "}"; }
}
