// Stand-in for Minecraft's ResourceLocation: only what the mod calls.
package net.minecraft.resources;

import javax.annotation.Nullable;

/** A namespaced id "namespace:path"; the namespace defaults to "minecraft". */
public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        // This throws IllegalArgumentException, whereas Minecraft throws
        // ResourceLocationException, a RuntimeException that a catch of IllegalArgumentException
        // would miss.
        if (!validNamespace(namespace)) throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
        if (!validPath(path)) throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    /** "ns:path", or "path" for the minecraft namespace. */
    public ResourceLocation(String id) { this(split(id)[0], split(id)[1]); }

    private static String[] split(String id) {
        int i = id.indexOf(':');
        return i < 0 ? new String[]{"minecraft", id}
                : new String[]{i == 0 ? "minecraft" : id.substring(0, i), id.substring(i + 1)};
    }

    /** tryParse: null when the text is not a valid id. */
    @Nullable public static ResourceLocation m_135820_(String id) {
        String[] p = split(id);
        return validNamespace(p[0]) && validPath(p[1]) ? new ResourceLocation(p[0], p[1]) : null;
    }

    private static boolean validNamespace(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) return false;
        }
        return true;
    }
    private static boolean validPath(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || c == '/' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) return false;
        }
        return true;
    }

    public String m_135827_() { return namespace; }
    public String m_135815_() { return path; }

    /** toLanguageKey: "namespace.path" with '/' as '.'. */
    public String m_214298_() { return namespace + "." + path.replace('/', '.'); }
    /** toShortLanguageKey: like toLanguageKey, without the minecraft namespace. */
    public String m_214299_() { return namespace.equals("minecraft") ? path.replace('/', '.') : m_214298_(); }

    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) {
        return this == o || o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path);
    }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
