// Stand-in for Cloth Config's FieldBuilder: only what the mod calls.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.Requirement;
import me.shedaniel.clothconfig2.gui.entries.TooltipListEntry;
import net.minecraft.network.chat.Component;

/** What every entry builder keeps: name, tooltip, save consumer and requirement, handed to the entry it builds. */
public abstract class FieldBuilder<T, A extends AbstractConfigListEntry<?>, SELF extends FieldBuilder<T, A, SELF>> {
    protected final Component fieldName;
    protected List<Component> tooltip = List.of();
    @Nullable
    protected Consumer<T> saveConsumer;
    @Nullable
    protected Requirement requirement;

    protected FieldBuilder(Component fieldName) {
        this.fieldName = fieldName;
    }

    @SuppressWarnings("unchecked")
    private SELF self() {
        return (SELF) this;
    }

    public SELF setTooltip(Component... tooltip) {
        this.tooltip = List.of(tooltip);
        return self();
    }

    public SELF setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return self();
    }

    public SELF setRequirement(Requirement requirement) {
        this.requirement = requirement;
        return self();
    }

    /** Gives a built entry what every builder keeps. */
    protected <E extends TooltipListEntry<T>> E finish(E entry) {
        entry.setTooltip(tooltip);
        entry.setSaveConsumer(saveConsumer);
        entry.setRequirement(requirement);
        return entry;
    }
}
