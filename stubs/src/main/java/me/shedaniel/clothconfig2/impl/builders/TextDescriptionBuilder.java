// Stand-in for Cloth Config's TextDescriptionBuilder: only what the mod calls.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.TextListEntry;
import net.minecraft.network.chat.Component;

public class TextDescriptionBuilder extends FieldBuilder<Object, TextListEntry, TextDescriptionBuilder> {
    private final Component text;
    private int color = -1;

    public TextDescriptionBuilder(Component fieldName, Component text) {
        super(fieldName);
        this.text = text;
    }

    public TextDescriptionBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public TextListEntry build() {
        return finish(new TextListEntry(fieldName, text, color));
    }
}
