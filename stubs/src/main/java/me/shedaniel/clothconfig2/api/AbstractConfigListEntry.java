// Stand-in for Cloth Config's AbstractConfigListEntry: only what the mod calls.
package me.shedaniel.clothconfig2.api;

import net.minecraft.network.chat.Component;

public abstract class AbstractConfigListEntry<T> extends AbstractConfigEntry<T> {
    protected AbstractConfigListEntry(Component fieldName) {
        super(fieldName);
    }
}
