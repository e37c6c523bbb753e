// Stand-in for Cloth Config's AbstractConfigEntry: only what the mod calls.
package me.shedaniel.clothconfig2.api;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/** One entry of a config screen: its name, current value, editability and what saving does with the value. */
public abstract class AbstractConfigEntry<T> implements ContainerEventHandler, ValueHolder<T> {
    private final Component fieldName;
    private boolean editable = true;
    @Nullable
    private Requirement requirement;
    @Nullable
    private Consumer<T> saveConsumer;

    protected AbstractConfigEntry(Component fieldName) {
        this.fieldName = fieldName;
    }

    public Component getFieldName() {
        return fieldName;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** Editable when not locked and its requirement (if any) holds now. */
    public boolean isEditable() {
        return editable && (requirement == null || requirement.check());
    }

    public void setRequirement(@Nullable Requirement requirement) {
        this.requirement = requirement;
    }


    public void setSaveConsumer(@Nullable Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
    }

    /** Hands the current value to the save consumer. */
    public void save() {
        if (saveConsumer != null) {
            saveConsumer.accept(getValue());
        }
    }

    @Override
    public List<? extends GuiEventListener> m_6702_() {
        return List.of();
    }

    // Input state as any container of listeners keeps it: dragging, its focused child, its own focus.
    private boolean dragging;
    @Nullable
    private GuiEventListener focusedChild;
    private boolean focused;

    @Override
    public boolean m_7282_() {
        return dragging;
    }

    @Override
    public void m_7897_(boolean dragging) {
        this.dragging = dragging;
    }

    @Override
    @Nullable
    public GuiEventListener m_7222_() {
        return focusedChild;
    }

    @Override
    public void m_7522_(@Nullable GuiEventListener child) {
        if (focusedChild != null && focusedChild != child) {
            focusedChild.m_93692_(false);
        }
        focusedChild = child;
        if (child != null) {
            child.m_93692_(true);
        }
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean m_93696_() {
        return focused;
    }
}
