// Stand-in for Cloth Config's BooleanListEntry: only what the mod calls.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.function.Function;

import net.minecraft.network.chat.Component;

/** A yes/no toggle: its value, its default and the label it shows for each state. */
public class BooleanListEntry extends TooltipListEntry<Boolean> {
    private boolean value;
    private final boolean defaultValue;
    private final Function<Boolean, Component> yesNoText;

    public BooleanListEntry(Component fieldName, boolean value, boolean defaultValue, Function<Boolean, Component> yesNoText) {
        super(fieldName);
        this.value = value;
        this.defaultValue = defaultValue;
        this.yesNoText = yesNoText;
    }

    @Override
    public Boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
