// Stand-in for Minecraft's Language: only what the mod calls.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

/**
 * A plain map-backed language. The first time it is asked for, it loads every
 * {@code assets/<namespace>/lang/en_us.json} it finds on the class path.
 */
public class Language {
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static Language instance;

    private final Map<String, String> entries = new HashMap<>();

    protected Language() {}

    /** getInstance */
    public static synchronized Language m_128107_() {
        // Minecraft's default language reads only its own namespace's en_us.json, but this one
        // merges every namespace it finds, and a later file overrides an earlier one's keys.
        if (instance == null) {
            instance = new Language();
            instance.loadClassPath();
        }
        return instance;
    }

    /** getOrDefault(key): the text, or the key itself. */
    public String m_6834_(String key) { return m_118919_(key, key); }
    /** getOrDefault(key, fallback) */
    public String m_118919_(String key, String fallback) { return entries.getOrDefault(key, fallback); }
    /** getVisualOrder: the text as one run. */
    public FormattedCharSequence m_5536_(FormattedText text) { return FormattedCharSequence.m_13714_(text.getString(), Style.f_131099_); }

    private void loadClassPath() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = Language.class.getClassLoader();
        try {
            for (URL url : Collections.list(cl.getResources("assets"))) {
                try {
                    if ("file".equals(url.getProtocol())) {
                        Path assets = Paths.get(url.toURI());
                        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(assets)) {
                            for (Path ns : dirs) {
                                Path f = ns.resolve("lang").resolve("en_us.json");
                                if (Files.isRegularFile(f)) try (InputStream in = Files.newInputStream(f)) { load(in); }
                            }
                        }
                    } else if ("jar".equals(url.getProtocol())) {
                        JarURLConnection conn = (JarURLConnection) url.openConnection();
                        conn.setUseCaches(false);
                        try (JarFile jar = conn.getJarFile()) {
                            for (JarEntry e : Collections.list(jar.entries())) {
                                if (LANG_FILE.matcher(e.getName()).matches())
                                    try (InputStream in = jar.getInputStream(e)) { load(in); }
                            }
                        }
                    }
                } catch (Exception e) {
                    // an unreadable class-path entry adds no entries
                }
            }
        } catch (IOException e) {
            // no class path to read: the language stays empty
        }
    }

    private void load(InputStream in) throws IOException {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
            // Values are kept exactly as written, whereas Minecraft's loader rewrites %d and %f
            // style placeholders to %s and rejects a value that is not a primitive instead of
            // skipping it.
            for (Map.Entry<String, JsonElement> e : o.entrySet())
                if (e.getValue().isJsonPrimitive()) entries.put(e.getKey(), e.getValue().getAsString());
        }
    }
}
