// Stand-in for Cloth Config's TextListEntry: only what the mod calls.
package me.shedaniel.clothconfig2.gui.entries;

import net.minecraft.network.chat.Component;

/** A line of text: no value to save. */
public class TextListEntry extends TooltipListEntry<Object> {
    private final Component text;
    private final int color;

    public TextListEntry(Component fieldName, Component text, int color) {
        super(fieldName);
        this.text = text;
        this.color = color;
    }

    @Override
    public Object getValue() {
        return null;
    }
}
