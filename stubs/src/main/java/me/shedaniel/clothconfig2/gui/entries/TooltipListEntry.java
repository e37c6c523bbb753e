// Stand-in for Cloth Config's TooltipListEntry: only what the mod calls.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

/**
 * Keeps tooltips, never shows them, unlike Cloth Config.
 */
public abstract class TooltipListEntry<T> extends AbstractConfigListEntry<T> {
    private List<Component> tooltip = List.of();

    protected TooltipListEntry(Component fieldName) {
        super(fieldName);
    }

    public void setTooltip(List<Component> tooltip) {
        this.tooltip = List.copyOf(tooltip);
    }
}
