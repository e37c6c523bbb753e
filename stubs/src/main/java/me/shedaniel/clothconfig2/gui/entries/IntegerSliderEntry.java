// Stand-in for Cloth Config's IntegerSliderEntry: only what the mod calls.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.function.Function;

import net.minecraft.network.chat.Component;

/** An integer slider between min and max (values are kept inside them), with its default and its label. */
public class IntegerSliderEntry extends TooltipListEntry<Integer> {
    private int value;
    private final int defaultValue;
    private final int min;
    private final int max;
    private final Function<Integer, Component> textGetter;

    public IntegerSliderEntry(Component fieldName, int value, int min, int max, int defaultValue,
            Function<Integer, Component> textGetter) {
        super(fieldName);
        this.min = min;
        this.max = max;
        this.value = Math.max(min, Math.min(max, value));
        this.defaultValue = defaultValue;
        this.textGetter = textGetter;
    }

    @Override
    public Integer getValue() {
        return value;
    }
}
