// Stand-in for Minecraft's OptionInstance: only what the mod calls.
package net.minecraft.client;

import java.util.function.Consumer;

/** One option value with a caption key; set() keeps the value and tells the listener. */
public final class OptionInstance<T> {
    private final String caption;
    private final T initial;
    private final Consumer<T> onChange;
    private T value;

    // host: an option with its caption key, starting value and change listener (may be null).
    public OptionInstance(String caption, T initial, Consumer<T> onChange) {
        this.caption = caption;
        this.initial = initial;
        this.value = initial;
        this.onChange = onChange;
    }

    /** get */
    public T m_231551_() { return value; }

    /** set */
    public void m_231514_(T value) {
        if (value == null) value = initial;
        if (value.equals(this.value)) return;
        // Unlike Minecraft, no check against the option's allowed values happens before storing.
        this.value = value;
        if (onChange != null) onChange.accept(value);
    }

    @Override public String toString() { return caption + "=" + value; }
}
