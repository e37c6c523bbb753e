// Stand-in for Cloth Config's SubCategoryBuilder: only what the mod calls.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.entries.SubCategoryListEntry;
import net.minecraft.network.chat.Component;

/** The entries of a sub-category, in the order added. */
public class SubCategoryBuilder extends FieldBuilder<Object, SubCategoryListEntry, SubCategoryBuilder> {
    private final List<AbstractConfigListEntry<?>> entries = new ArrayList<>();
    private boolean expanded;

    public SubCategoryBuilder(Component fieldName) {
        super(fieldName);
    }

    public boolean add(AbstractConfigListEntry<?> entry) {
        return entries.add(entry);
    }

    public SubCategoryBuilder setExpanded(boolean expanded) {
        this.expanded = expanded;
        return this;
    }

    public SubCategoryListEntry build() {
        SubCategoryListEntry entry = new SubCategoryListEntry(fieldName, entries, expanded);
        entry.setTooltip(tooltip);
        entry.setRequirement(requirement);
        return entry;
    }
}
