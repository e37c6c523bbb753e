// Stand-in for Cloth Config's SubCategoryListEntry: only what the mod calls.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/** A collapsible group of entries; its children are its entries while it is expanded, and saving saves each. */
public class SubCategoryListEntry extends TooltipListEntry<List<AbstractConfigListEntry<?>>> {
    private final List<AbstractConfigListEntry<?>> entries;
    private boolean expanded;

    public SubCategoryListEntry(Component categoryName, List<AbstractConfigListEntry<?>> entries, boolean expanded) {
        super(categoryName);
        this.entries = new ArrayList<>(entries);
        this.expanded = expanded;
    }

    @Override
    public List<AbstractConfigListEntry<?>> getValue() {
        return entries;
    }

    @Override
    public void save() {
        entries.forEach(AbstractConfigListEntry::save);
    }

    @Override
    public List<? extends GuiEventListener> m_6702_() {
        return expanded ? entries : List.of();
    }
}
