// Stand-in for Cloth Config's IntSliderBuilder: only what the mod calls.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Function;

import me.shedaniel.clothconfig2.gui.entries.IntegerSliderEntry;
import net.minecraft.network.chat.Component;

public class IntSliderBuilder extends FieldBuilder<Integer, IntegerSliderEntry, IntSliderBuilder> {
    private final int value;
    private final int min;
    private final int max;
    private int defaultValue;
    private Function<Integer, Component> textGetter = v -> Component.m_237113_(String.valueOf(v));

    public IntSliderBuilder(Component fieldName, int value, int min, int max) {
        super(fieldName);
        this.value = value;
        this.min = min;
        this.max = max;
    }

    public IntSliderBuilder setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public IntSliderBuilder setTextGetter(Function<Integer, Component> textGetter) {
        this.textGetter = textGetter;
        return this;
    }

    public IntegerSliderEntry build() {
        return finish(new IntegerSliderEntry(fieldName, value, min, max, defaultValue, textGetter));
    }
}
