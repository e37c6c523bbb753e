package dev.elvovan.cinematic.client;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.elvovan.cinematic.Cinematic;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * A small JSON-backed settings file whose keys have the form {@code section.name}.
 *
 * <p>Missing files are written with the defaults on first load.
 */
public final class ClientConfig {

	/** A setting with its default, its live value, and how it reads from JSON. */
	public static abstract class Value<T> {
		protected final T fallback;
		protected T value;

		/**
		 * The live value starts at the default, so unread or missing keys keep it.
		 */
		Value(T fallback) { this.fallback = fallback; this.value = fallback; }

		/** Reads this value from {@code json} under {@code key}. */
		abstract void read(JsonObject json, String key);

		public T get() { return value; }
		public T getDefault() { return fallback; }
		public void set(T v) { value = v; }
	}

	/** A value that must stay inside its range however it was set — a hand-edited file included. */
	public static final class IntValue extends Value<Integer> {
		private final int min, max;

		IntValue(int fallback, int min, int max) {
			super(fallback);
			this.min = min;
			this.max = max;
		}

		/**
		 * Clamps every write, so a value read from the file is pulled into range too: with range
		 * 1..10, 42 becomes 10.
		 */
		@Override public void set(Integer v) { super.set(Math.max(min, Math.min(max, v))); }

		@Override void read(JsonObject json, String key) { set(json.get(key).getAsInt()); }
	}

	public static final class BooleanValue extends Value<Boolean> {
		BooleanValue(boolean fallback) { super(fallback); }

		/**
		 * Booleans need no range, so the field is set directly.
		 */
		@Override void read(JsonObject json, String key) { value = json.get(key).getAsBoolean(); }
	}

	/** The config's shape is the keys its definitions register, so the order is kept as declared. */
	public static final class Builder {
		private final ArrayDeque<String> sections = new ArrayDeque<>();
		private final Map<String, Value<?>> values = new LinkedHashMap<>();

		/**
		 * Accepted so definitions can chain them, but they add nothing to the file.
		 */
		public Builder translation(String key) { return this; }
		public Builder comment(String... lines) { return this; }

		public Builder push(String name) { sections.addLast(name); return this; }
		public Builder pop() { sections.removeLast(); return this; }

		/**
		 * Joins the open sections with the name: pushing "display" then defining "fps" gives
		 * "display.fps".
		 */
		private String key(String name) { return String.join(".", sections) + "." + name; }

		public BooleanValue define(String name, boolean fallback) {
			BooleanValue value = new BooleanValue(fallback);
			// Defining a name twice under the same sections replaces the earlier value in the map.
			values.put(key(name), value);
			return value;
		}

		public IntValue defineInRange(String name, int fallback, int min, int max) {
			IntValue value = new IntValue(fallback, min, max);
			values.put(key(name), value);
			return value;
		}

		public ClientConfig build() { return new ClientConfig(values); }
	}

	private final Map<String, Value<?>> values;
	private final Path path = FabricLoader.getInstance().getConfigDir().resolve("cinematic-client.json");

	private ClientConfig(Map<String, Value<?>> values) { this.values = values; }

	/** Set once {@link #load()} has run. */
	private boolean loaded;

	public boolean isLoaded() { return loaded; }

	/**
	 * Keys missing from the file keep their defaults; a file that can't be read or parsed leaves
	 * every value at its default.
	 */
	public void load() {
		boolean existed = Files.exists(path);
		if (existed) {
			try (BufferedReader reader = Files.newBufferedReader(path)) {
				JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
				for (var entry : values.entrySet()) {
					if (json.has(entry.getKey())) entry.getValue().read(json, entry.getKey());
				}
			} catch (Exception e) {
				Cinematic.LOGGER.warn("Could not read cinematic settings; using defaults", e);
			}
		}
		loaded = true;
		// Only a missing file is written back; an unreadable existing one is left as it is.
		if (!existed) save();
	}

	public void save() {
		JsonObject json = new JsonObject();
		values.forEach((key, value) -> {
			// Every value is either boolean or numeric, since the builder defines only those two
			// kinds.
			if (value.get() instanceof Boolean b) json.addProperty(key, b);
			else json.addProperty(key, (Number) value.get());
		});
		try {
			// Creates the config folder first, so the first save on a fresh install can succeed.
			Files.createDirectories(path.getParent());
			try (BufferedWriter writer = Files.newBufferedWriter(path)) {
				new GsonBuilder().setPrettyPrinting().create().toJson(json, writer);
			}
		} catch (Exception e) {
			Cinematic.LOGGER.warn("Could not save cinematic settings", e);
		}
	}
}
