/*
 * Keeps three appearance profiles and a selected index for each furnace kind, read lazily from a
 * JSON file in the config directory the first time any accessor runs. current holds the appearance
 * actually in use. Each frame it eases toward the editor's preview if one is set, or toward the
 * selected profile otherwise. save builds copies, writes them to disk, and replaces the in-memory
 * profiles only if the write succeeds. All state is static and indexed by index(kind).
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

/** Client-side furnace appearance profiles, three per furnace kind, stored in a JSON config file. */
final class FurnaceLayouts {
    private FurnaceLayouts() {}

    private static final Gson JSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE = "cinematic-furnace-layouts.json";
    /**
     * Indexed as [kind][profile].
     */
    private static FurnaceAppearance[][] profiles = defaults();
    private static int[] selected = new int[3];
    private static final FurnaceAppearance[] current = {
            FurnaceAppearance.VANILLA, FurnaceAppearance.VANILLA, FurnaceAppearance.VANILLA};
    /**
     * Null means no preview is active for that kind.
     */
    private static final FurnaceAppearance[] preview = new FurnaceAppearance[3];
    private static boolean loaded;

    /**
     * The JSON shape on disk. Only version 1 is accepted.
     */
    private record Saved(int version, int[] selected, FurnaceAppearance[][] profiles) {}

    static int index(StationKind kind) {
        return switch (kind) {
            case FURNACE -> 0;
            case SMOKER -> 1;
            case BLAST_FURNACE -> 2;
            // Only the three furnace kinds have appearances. Any other kind throws.
            default -> throw new IllegalArgumentException("Not a furnace: " + kind);
        };
    }

    private static FurnaceAppearance[][] defaults() {
        FurnaceAppearance[][] value = new FurnaceAppearance[3][3];
        // Every slot starts as the same VANILLA instance.
        for (FurnaceAppearance[] series : value) Arrays.fill(series, FurnaceAppearance.VANILLA);
        return value;
    }

    static Path path() { return FMLPaths.CONFIGDIR.get().resolve(FILE); }

    private static void load() {
        if (loaded) return;
        // Set before reading, so a failed load is not retried on every call.
        loaded = true;
        if (Files.exists(path())) try {
            // Files over 128 KiB are rejected before parsing.
            if (Files.size(path()) > 131_072) throw new IOException("Layout file is too large");
            Saved saved = JSON.fromJson(Files.readString(path()), Saved.class);
            if (saved == null || saved.version != 1 || saved.selected == null || saved.selected.length != 3
                    || saved.profiles == null || saved.profiles.length != 3)
                throw new IOException("Unsupported layout file");
            // Entries that are null in the file stay vanilla. profiles is replaced only after
            // every kind has passed validation.
            FurnaceAppearance[][] restored = defaults();
            for (int i = 0; i < 3; i++) {
                if (saved.profiles[i] == null || saved.profiles[i].length != 3)
                    throw new IOException("Invalid profile count");
                for (int j = 0; j < 3; j++)
                    if (saved.profiles[i][j] != null) restored[i][j] = saved.profiles[i][j];
            }
            profiles = restored;
            // Out-of-range selections are clamped. For example, 5 becomes 2 and -1 becomes 0.
            for (int i = 0; i < 3; i++) selected[i] = Math.max(0, Math.min(2, saved.selected[i]));
        } catch (IOException | RuntimeException exception) {
            // Any read, parse or shape error is logged, and the defaults stay in place.
            Cinematic.LOGGER.warn("[Cinematic] Could not load furnace layouts; using vanilla", exception);
        }
        // Snaps current to the selected profiles without easing, so the first frame needs no
        // blend.
        for (int i = 0; i < 3; i++) current[i] = profiles[i][selected[i]];
    }

    static FurnaceAppearance current(StationKind kind) { load(); return current[index(kind)]; }
    /**
     * A copy of the array, so editing drafts never changes the stored profiles until save.
     */
    static FurnaceAppearance[] profiles(StationKind kind) { load(); return profiles[index(kind)].clone(); }
    static int selected(StationKind kind) { load(); return selected[index(kind)]; }
    static void preview(StationKind kind, FurnaceAppearance draft) { preview[index(kind)] = draft; }
    static void cancelPreview(StationKind kind) { preview[index(kind)] = null; }

    /** Eases each current appearance toward its preview, or its selected profile when there is none. */
    static void frame(double dt) {
        load();
        for (int i = 0; i < 3; i++) {
            FurnaceAppearance target = preview[i] == null ? profiles[i][selected[i]] : preview[i];
            if (!current[i].equals(target)) {
                // Exponential easing that does not depend on frame rate. For example, at dt = 1/60
                // the factor is 1 - e^-0.3 ≈ 0.26 of the remaining gap.
                current[i] = current[i].blend(target, 1.0 - Math.exp(-18.0 * dt));
                boolean close = true;
                for (int r = 0; r < 5; r++) for (int f = 0; f < 10; f++)
                    close &= Math.abs(current[i].region(r).value(f) - target.region(r).value(f)) < 0.00001;
                // Once all 50 values are within 1e-5, current snaps to the target so equals()
                // holds and blending stops.
                if (close) current[i] = target;
            }
        }
    }

    static boolean save(StationKind kind, FurnaceAppearance[] drafts, int active) {
        load();
        // Rejects a wrong draft count, an out-of-range active index, or any null draft, without
        // writing.
        if (drafts.length != 3 || active < 0 || active > 2 || Arrays.stream(drafts).anyMatch(Objects::isNull))
            return false;
        // Works on copies so memory is unchanged if the write fails. The outer copy is shallow, so
        // other kinds' rows are shared.
        FurnaceAppearance[][] next = profiles.clone();
        int[] nextSelected = selected.clone();
        next[index(kind)] = drafts.clone();
        nextSelected[index(kind)] = active;
        try {
            LayoutFiles.write(path(), JSON.toJson(new Saved(1, nextSelected, next)) + "\n");
            profiles = next;
            selected = nextSelected;
            // Clearing the preview makes frame() ease current toward the newly saved selection.
            cancelPreview(kind);
            return true;
        } catch (IOException | RuntimeException exception) {
            Cinematic.LOGGER.warn("[Cinematic] Could not save furnace layouts", exception);
            return false;
        }
    }
}
