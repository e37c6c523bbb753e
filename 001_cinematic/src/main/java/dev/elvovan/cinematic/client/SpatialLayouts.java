/*
 * Keeps, for each spatial station kind, three saved layout profiles and a selected index, read
 * lazily from a JSON file in the config directory and written back on save. Every getter calls
 * load first, so the file is read on first use. frame then eases each kind's displayed layout
 * toward its preview draft, or toward its selected profile when there is no preview. Rows are
 * addressed through index, which maps each kind to a fixed slot in every per-kind array.
 */
package dev.elvovan.cinematic.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.elvovan.cinematic.Cinematic;
import dev.elvovan.cinematic.station.StationKind;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/** Client-owned spatial layouts for stations, with saved profiles and blended previews. */
final class SpatialLayouts {
    private SpatialLayouts() {
    }

    private static final Gson JSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE = "cinematic-spatial-layouts.json";
    /**
     * One row per kind with three profiles in each; load and save replace the whole array rather
     * than editing it in place.
     */
    private static SpatialAppearance[][] profiles = defaults();
    private static final int TYPES = 12;
    private static int[] selected = new int[TYPES];
    /**
     * Displayed layouts, which trail the target while frame blends them; every row starts at
     * vanilla.
     */
    private static final SpatialAppearance[] current = vanillaRow();
    /**
     * A null entry means no preview, so the saved selected profile becomes the target.
     */
    private static final SpatialAppearance[] preview = new SpatialAppearance[TYPES];
    /**
     * Set before the file is read, so a missing or broken file is tried only once per run.
     */
    private static boolean loaded;
    /**
     * volatile so a read on another thread sees the value last written by frame.
     */
    private static volatile boolean customShelf;

    static boolean customShelf() {
        return customShelf;
    }

    private record Saved(int version, int[] selected, SpatialAppearance[][] profiles) {
    }

    static int index(StationKind kind) {
        return switch (kind) {
            case CHISELED_BOOKSHELF -> 1;
            case BREWING -> 2;
            case LOOM -> 3;
            case ENCHANTING -> 4;
            case ANVIL -> 5;
            case GRINDSTONE -> 6;
            case STONECUTTER -> 7;
            case CAMPFIRE -> 8;
            case LECTERN -> 9;
            case BEACON -> 10;
            case JUKEBOX -> 11;
            default -> throw new IllegalArgumentException("Not a spatial layout: " + kind);
        };
    }

    private static SpatialAppearance[][] defaults() {
        SpatialAppearance[][] values = new SpatialAppearance[12][3];
        for (var row : values) {
            java.util.Arrays.fill(row, SpatialAppearance.VANILLA);
        }
        return values;
    }

    private static SpatialAppearance[] vanillaRow() {
        SpatialAppearance[] row = new SpatialAppearance[12];
        java.util.Arrays.fill(row, SpatialAppearance.VANILLA);
        return row;
    }

    static Path path() {
        return FMLPaths.CONFIGDIR.get().resolve(FILE);
    }

    private static void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        if (Files.exists(path())) {
            try {
                if (Files.size(path()) > 131072) {
                    throw new IOException("Layout file is too large");
                }
                Saved saved = JSON.fromJson(Files.readString(path()), Saved.class);
                // Older files hold fewer rows: version 1 has 3, version 2 has 5 and version 3 has
                // 12. Any other version, or a null parse, gives -1 and is rejected. Rows past the
                // saved count keep the vanilla defaults and selection 0.
                int rows = saved != null && saved.version == 1 ? 3 : saved != null && saved.version == 2 ? 5
                        : saved != null && saved.version == 3 ? 12 : -1;
                if (rows < 0 || saved.selected == null || saved.selected.length != rows
                        || saved.profiles == null || saved.profiles.length != rows) {
                    throw new IOException("Unsupported layout file");
                }
                SpatialAppearance[][] restored = defaults();
                for (int i = 0; i < rows; i++) {
                    if (saved.profiles[i] == null || saved.profiles[i].length != 3) {
                        throw new IOException("Invalid profile count");
                    }
                    for (int j = 0; j < 3; j++) {
                        // A null entry keeps the vanilla default instead of leaving a hole in the
                        // row.
                        if (saved.profiles[i][j] != null) {
                            restored[i][j] = saved.profiles[i][j];
                        }
                    }
                }
                // profiles is replaced only after every row has passed its checks, so a failure
                // earlier leaves the vanilla defaults in place.
                profiles = restored;
                for (int i = 0; i < rows; i++) {
                    // Out-of-range selections are clamped to 0..2, so 7 becomes 2 and -1 becomes
                    // 0.
                    selected[i] = Math.max(0, Math.min(2, saved.selected[i]));
                }
            } catch (IOException | RuntimeException e) {
                Cinematic.LOGGER.warn("[Cinematic] Could not load station layouts; using vanilla", e);
            }
        }
        // Runs even when there is no file, so the displayed layouts snap straight to the selection
        // without blending.
        for (int i = 0; i < TYPES; i++) {
            current[i] = profiles[i][selected[i]];
        }
    }

    static SpatialAppearance current(StationKind kind) {
        load();
        return current[index(kind)];
    }

    static SpatialAppearance[] profiles(StationKind kind) {
        load();
        return profiles[index(kind)].clone();
    }

    static int selected(StationKind kind) {
        load();
        return selected[index(kind)];
    }

    static void preview(StationKind kind, SpatialAppearance draft) {
        preview[index(kind)] = draft;
    }

    static void cancelPreview(StationKind kind) {
        preview[index(kind)] = null;
    }

    static void frame(double dt) {
        load();
        for (int i = 0; i < TYPES; i++) {
            SpatialAppearance target = preview[i] == null ? profiles[i][selected[i]] : preview[i];
            if (!current[i].equals(target)) {
                // Frame-rate independent easing: with dt of 0.05 the step is 1 - e^-0.9, about
                // 0.59 of the remaining gap.
                current[i] = current[i].blend(target, 1.0 - Math.exp(-18.0 * dt));
                boolean close = true;
                // Compares every field of regions -1 through 8. Once all are within 1e-5 the
                // target is copied in, so equals holds and blending stops.
                for (int r = -1; r < 9; r++) {
                    for (int f = 0; f < 7; f++) {
                        close &= Math.abs(current[i].region(r).value(f) - target.region(r).value(f)) < 1e-5;
                    }
                }
                if (close) {
                    current[i] = target;
                }
            }
        }
        // Row 1 is the chiseled bookshelf. ShelfLayoutBooks is told only when that row crosses
        // between vanilla and custom.
        boolean custom = !current[1].equals(SpatialAppearance.VANILLA);
        if (customShelf != custom) {
            customShelf = custom;
            ShelfLayoutBooks.layoutChanged(custom);
        }
    }

    /**
     * Returns false and changes nothing for a drafts array of the wrong size or containing null,
     * or for an active index outside 0..2.
     */
    static boolean save(StationKind kind, SpatialAppearance[] drafts, int active) {
        load();
        if (drafts.length != 3 || active < 0 || active > 2
                || java.util.Arrays.stream(drafts).anyMatch(java.util.Objects::isNull)) {
            return false;
        }
        // Works on copies and writes the file first, so memory is updated only if the write
        // succeeds. current is left as is, and frame blends toward the new selection.
        SpatialAppearance[][] next = profiles.clone();
        int[] nextSelected = selected.clone();
        next[index(kind)] = drafts.clone();
        nextSelected[index(kind)] = active;
        try {
            LayoutFiles.write(path(), JSON.toJson(new Saved(3, nextSelected, next)) + "\n");
            profiles = next;
            selected = nextSelected;
            // Dropping the preview makes the saved active profile the target again.
            cancelPreview(kind);
            return true;
        } catch (IOException | RuntimeException e) {
            Cinematic.LOGGER.warn("[Cinematic] Could not save station layouts", e);
            return false;
        }
    }
}
