/*
 * Keeps three placement profiles and a selected index per tabletop kind, with smithing at index 0
 * and cartography at 1, read lazily from a JSON file in the config directory on first use. An
 * editor sets a draft through preview and clears it with cancelPreview. frame then eases the
 * displayed current appearance toward that draft or, when there is none, toward the selected saved
 * profile. save writes every kind's profiles and changes the in-memory state only after the write
 * succeeds.
 */
package dev.elvovan.cinematic.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.elvovan.cinematic.Cinematic;
import dev.elvovan.cinematic.station.StationKind;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Objects;

import net.minecraftforge.fml.loading.FMLPaths;

/** Client-only offsets for loose tabletop items, stored outside each world. */
final class SurfaceLayouts {
    private SurfaceLayouts() {}
    /**
     * On-disk shape; load accepts only version 1 with two kinds of three profiles each.
     */
    private record Saved(int version, int[] selected, SurfaceAppearance[][] profiles) {}
    private static final Gson JSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE = "cinematic-surface-layouts.json";
    private static SurfaceAppearance[][] profiles = defaults();
    /**
     * Selected profile per kind, always 0 to 2 after loading.
     */
    private static int[] selected = new int[2];
    /**
     * What the tables display now, possibly partway through a blend.
     */
    private static final SurfaceAppearance[] current =
            {SurfaceAppearance.VANILLA, SurfaceAppearance.VANILLA};
    /**
     * Per-kind draft from an open editor, null when there is none.
     */
    private static final SurfaceAppearance[] preview = new SurfaceAppearance[2];
    private static boolean loaded;

    static int index(StationKind kind) {
        return switch (kind) {
            case SMITHING -> 0;
            case CARTOGRAPHY -> 1;
            default -> throw new IllegalArgumentException("Not a tabletop: " + kind);
        };
    }

    private static SurfaceAppearance[][] defaults() {
        SurfaceAppearance[][] result = new SurfaceAppearance[2][3];
        for (var row : result) Arrays.fill(row, SurfaceAppearance.VANILLA);
        return result;
    }

    static Path path() { return FMLPaths.CONFIGDIR.get().resolve(FILE); }
    private static void load() {
        if (loaded) return;
        // Set before reading, so a missing or broken file is tried only once and later calls keep
        // the vanilla defaults.
        loaded = true;
        if (Files.exists(path())) {
            try {
                // Files over 128 KiB are refused before parsing.
                if (Files.size(path()) > 131_072L)
                    throw new IOException("Layout file is too large");
                Saved saved = JSON.fromJson(Files.readString(path()), Saved.class);
                if (saved == null || saved.version != 1 || saved.selected == null
                        || saved.selected.length != 2 || saved.profiles == null
                        || saved.profiles.length != 2)
                    throw new IOException("Unsupported layout file");
                SurfaceAppearance[][] restored = defaults();
                for (int kind = 0; kind < 2; kind++) {
                    if (saved.profiles[kind] == null || saved.profiles[kind].length != 3)
                        throw new IOException("Invalid profile count");
                    // A null profile falls back to VANILLA instead of failing the whole file.
                    for (int slot = 0; slot < 3; slot++) if (saved.profiles[kind][slot] != null)
                        restored[kind][slot] = saved.profiles[kind][slot];
                }
                profiles = restored;
                // Out-of-range selections are clamped, so 7 becomes 2 and -1 becomes 0.
                for (int kind = 0; kind < 2; kind++)
                    selected[kind] = Math.max(0, Math.min(2, saved.selected[kind]));
            } catch (IOException | RuntimeException e) {
                Cinematic.LOGGER.warn("[Cinematic] Could not load tabletop layouts; using vanilla", e);
            }
        }
        // The selected profiles are displayed directly at startup, with no blend.
        for (int kind = 0; kind < 2; kind++) current[kind] = profiles[kind][selected[kind]];
    }

    static SurfaceAppearance current(StationKind kind) { load(); return current[index(kind)]; }
    /**
     * Returns a copy of the array, so editor drafts can be replaced without touching the stored
     * profiles.
     */
    static SurfaceAppearance[] profiles(StationKind kind) { load(); return profiles[index(kind)].clone(); }
    static int selected(StationKind kind) { load(); return selected[index(kind)]; }
    static void preview(StationKind kind, SurfaceAppearance draft) { preview[index(kind)] = draft; }
    static void cancelPreview(StationKind kind) { preview[index(kind)] = null; }
    /**
     * Moves each kind's shown appearance a time-scaled fraction toward its target: at dt = 1/60
     * the fraction is 1 - exp(-0.3) ≈ 0.26 per frame. Once all 21 values (three regions by seven
     * fields) are within 1e-5, it snaps to the target, and the equals check then skips further
     * blending.
     */
    static void frame(double dt) {
        load();
        for (int kind = 0; kind < 2; kind++) {
            SurfaceAppearance target = preview[kind] == null
                    ? profiles[kind][selected[kind]] : preview[kind];
            if (current[kind].equals(target)) continue;
            current[kind] = current[kind].blend(target, 1.0 - Math.exp(-18.0 * dt));
            boolean close = true;
            for (int region = 0; region < 3; region++)
                for (int field = 0; field < 7; field++)
                    close &= Math.abs(current[kind].region(region).value(field)
                            - target.region(region).value(field)) < 1.0e-5;
            if (close) current[kind] = target;
        }
    }
    /**
     * Rejects anything but three non-null drafts and an index from 0 to 2. The outer arrays are
     * cloned, so a failed write leaves the loaded profiles and selections unchanged. On success
     * the preview is dropped, so frame settles on the saved profile.
     */
    static boolean save(StationKind kind, SurfaceAppearance[] drafts, int active) {
        load();
        if (drafts.length != 3 || active < 0 || active > 2 || Arrays.stream(drafts).anyMatch(Objects::isNull))
            return false;
        SurfaceAppearance[][] next = profiles.clone();
        int[] nextSelected = selected.clone();
        next[index(kind)] = drafts.clone();
        nextSelected[index(kind)] = active;
        try {
            LayoutFiles.write(path(), JSON.toJson(new Saved(1, nextSelected, next)) + "\n");
            profiles = next;
            selected = nextSelected;
            cancelPreview(kind);
            return true;
        } catch (IOException | RuntimeException e) {
            Cinematic.LOGGER.warn("[Cinematic] Could not save tabletop layouts", e);
            return false;
        }
    }
}
