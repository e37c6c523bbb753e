// Stand-in for Forge's ForgeConfigSpec: only what the mod calls.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

/**
 * The definitions of a config (values with defaults, comments and ranges, in sections). Once the host
 * binds it to a night-config file (ModConfig.load), values read and write that config.
 */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private CommentedConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    public boolean isLoaded() { return config != null; }

    /** Binds the config data and corrects it: missing or mistyped values take their default, numbers out of range are clamped. */
    public void setConfig(CommentedConfig data) {
        sectionComments.forEach(data::setComment);
        for (ConfigValue<?> v : values) {
            Object raw = data.get(v.path);
            Object fixed = v.correct(raw);
            if (fixed != raw) data.set(v.path, fixed);
            if (v.comment != null) data.setComment(v.path, v.comment);
        }
        config = data;
    }

    /** Writes the bound file. */
    public void save() {
        if (config instanceof FileConfig file) file.save();
    }

    private CommentedConfig loaded() {
        if (config == null) throw new IllegalStateException("Cannot use a config value before the config is loaded");
        return config;
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        final String comment;
        ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T get() { return (T) spec.loaded().get(path); }

        public T getDefault() { return defaultValue; }

        /** Sets the value; the bound file saves itself on every change, as Forge's config files do. */
        public void set(T value) { spec.loaded().set(path, value); }

        /** The raw value when it fits, else what replaces it. */
        Object correct(Object raw) { return raw != null && defaultValue.getClass().isInstance(raw) ? raw : defaultValue; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) { super(path, defaultValue, comment); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        final int min;
        final int max;

        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        public Integer get() { return ((Number) spec.loaded().get(path)).intValue(); }

        @Override
        Object correct(Object raw) {
            if (!(raw instanceof Number n)) return defaultValue;
            long v = n.longValue();
            if (raw instanceof Integer && v >= min && v <= max) return raw;
            return (int) Math.max(min, Math.min(max, v));
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        /** The comment of the next value or section. */
        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        /** The language key of the next value or section, for config screens; the stand-in has no such screen of its own. */
        public Builder translation(String key) { return this; }

        public Builder push(String name) {
            path.addAll(Arrays.asList(name.split("\\.")));
            if (comment != null) sectionComments.put(List.copyOf(path), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalArgumentException("pop() without a matching push()");
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) { return add(new BooleanValue(next(name), defaultValue, take())); }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            String text = take();
            String range = "Range: " + min + " ~ " + max;
            return add(new IntValue(next(name), defaultValue, min, max, text == null ? range : text + "\n" + range));
        }

        public ForgeConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalStateException("push() without a matching pop(): " + path);
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values), sectionComments);
            values.forEach(v -> v.spec = spec);
            return spec;
        }

        private List<String> next(String name) {
            List<String> full = new ArrayList<>(path);
            full.addAll(Arrays.asList(name.split("\\.")));
            return List.copyOf(full);
        }

        private String take() {
            String text = comment;
            comment = null;
            return text;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }
}
