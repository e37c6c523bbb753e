// Stand-in for Minecraft's CycleButton: only what the mod calls.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A button cycling through a list of values; each press moves to the next (with Shift the previous),
 * relabels the button and tells the listener.
 */
public class CycleButton<T> extends AbstractButton {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueStringifier;
    private final OnValueChange<T> onValueChange;
    private final boolean displayOnlyValue;
    private int index;
    private T value;

    CycleButton(int x, int y, int width, int height, Component name, List<T> values, T initial,
            Function<T, Component> valueStringifier, OnValueChange<T> onValueChange, boolean displayOnlyValue) {
        super(x, y, width, height, name);
        this.name = name;
        this.values = values;
        this.valueStringifier = valueStringifier;
        this.onValueChange = onValueChange;
        this.displayOnlyValue = displayOnlyValue;
        this.index = Math.max(0, values.indexOf(initial));
        updateValue(initial);
    }

    /** builder */
    public static <T> Builder<T> m_168894_(Function<T, Component> valueStringifier) {
        return new Builder<>(valueStringifier);
    }

    @Override
    public void m_5691_() {
        cycle(Screen.m_96638_() ? -1 : 1);
    }

    private void cycle(int delta) {
        if (values.isEmpty()) return;
        index = Math.floorMod(index + delta, values.size());
        T next = values.get(index);
        updateValue(next);
        onValueChange.m_168965_(this, next);
    }

    private void updateValue(T value) {
        this.value = value;
        Component text = valueStringifier.apply(value);
        // Joined literally as name, ": " and value. Minecraft builds this through the
        // options.generic_value translation, which gives the same text only in languages whose
        // pattern is name: value.
        m_93666_(displayOnlyValue ? text : Component.m_237119_().m_7220_(name).m_130946_(": ").m_7220_(text));
    }

    /** getValue */
    public T m_168883_() { return value; }

    /** setValue: shows the value without telling the listener. */
    public void m_168892_(T value) {
        int i = values.indexOf(value);
        if (i != -1) index = i;
        updateValue(value);
    }

    public interface OnValueChange<T> {
        /** onValueChange */
        void m_168965_(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> valueStringifier;
        private List<T> values = List.of();
        private T initialValue;
        private boolean displayOnlyValue;

        public Builder(Function<T, Component> valueStringifier) {
            this.valueStringifier = valueStringifier;
        }

        /** withValues */
        @SafeVarargs
        public final Builder<T> m_168961_(T... values) {
            this.values = List.of(values);
            return this;
        }

        /** withInitialValue */
        public Builder<T> m_168948_(T value) {
            this.initialValue = value;
            return this;
        }


        /** create: starts at the initial value, or the first one. */
        public CycleButton<T> m_168936_(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            // With no values, this stub starts at null and every press does nothing, where
            // Minecraft's builder throws IllegalStateException.
            T initial = initialValue != null ? initialValue : values.isEmpty() ? null : values.get(0);
            return new CycleButton<>(x, y, width, height, name, values, initial, valueStringifier, onValueChange, displayOnlyValue);
        }
    }
}
