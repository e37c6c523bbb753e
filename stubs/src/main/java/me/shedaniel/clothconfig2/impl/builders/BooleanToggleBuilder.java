// Stand-in for Cloth Config's BooleanToggleBuilder: only what the mod calls.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Function;

import me.shedaniel.clothconfig2.gui.entries.BooleanListEntry;
import net.minecraft.network.chat.Component;

public class BooleanToggleBuilder extends FieldBuilder<Boolean, BooleanListEntry, BooleanToggleBuilder> {
    private final boolean value;
    private boolean defaultValue;
    private Function<Boolean, Component> yesNoText = on -> Component.m_237115_(on ? "text.cloth-config.boolean.value.true"
            : "text.cloth-config.boolean.value.false");

    public BooleanToggleBuilder(Component fieldName, boolean value) {
        super(fieldName);
        this.value = value;
    }

    public BooleanToggleBuilder setDefaultValue(boolean defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public BooleanToggleBuilder setYesNoTextSupplier(Function<Boolean, Component> yesNoText) {
        this.yesNoText = yesNoText;
        return this;
    }

    public BooleanListEntry build() {
        return finish(new BooleanListEntry(fieldName, value, defaultValue, yesNoText));
    }
}
