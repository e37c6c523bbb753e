// Stand-in for Minecraft's Holder: only what the mod calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.Optional;

/** A value, with the registry key it was registered under when it has one. */
public interface Holder<T> {
    T m_203334_();
    Optional<ResourceKey<T>> m_203543_();

    /** direct: a holder of a value with no key. */
    static <T> Holder<T> m_205709_(T value) {
        // Two direct holders of the same value are not equal here, unlike Minecraft, whose Direct
        // holder is a record compared by value.
        return new Holder<>() {
            public T m_203334_() { return value; }
            public Optional<ResourceKey<T>> m_203543_() { return Optional.empty(); }
        };
    }

    /** A holder of a registered value. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) { this.key = key; this.value = value; }

        @Override public T m_203334_() { return value; }
        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); }
        @Override public boolean equals(Object o) { return o instanceof Reference<?> r && key.equals(r.key); }
        @Override public int hashCode() { return key.hashCode(); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
