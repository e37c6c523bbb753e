// Stand-in for Cloth Config's ConfigEntryBuilder: only what the mod calls.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.BooleanToggleBuilder;
import me.shedaniel.clothconfig2.impl.builders.IntSliderBuilder;
import me.shedaniel.clothconfig2.impl.builders.SubCategoryBuilder;
import me.shedaniel.clothconfig2.impl.builders.TextDescriptionBuilder;
import net.minecraft.network.chat.Component;

public class ConfigEntryBuilder {
    public BooleanToggleBuilder startBooleanToggle(Component fieldName, boolean value) {
        return new BooleanToggleBuilder(fieldName, value);
    }

    public IntSliderBuilder startIntSlider(Component fieldName, int value, int min, int max) {
        return new IntSliderBuilder(fieldName, value, min, max);
    }

    public TextDescriptionBuilder startTextDescription(Component text) {
        return new TextDescriptionBuilder(text, text);
    }

    public SubCategoryBuilder startSubCategory(Component fieldName) {
        return new SubCategoryBuilder(fieldName);
    }
}
