/*
 * Holds the three saved layouts, the selected index, an optional unsaved preview and the layout
 * actually drawn, all as static client state. The first call to current, selected, profiles or
 * frame reads the JSON config once; frame then eases current toward the preview or selected
 * profile, and save writes the file before replacing the profiles and clearing the preview.
 */
package dev.elvovan.cinematic.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.elvovan.cinematic.Cinematic;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Objects;

import net.minecraftforge.fml.loading.FMLPaths;

/** Client-owned state for the three presets and the persisted choice. */
final class TableLayouts {
    private TableLayouts() {}

    private static final Gson JSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE = "cinematic-table-layouts.json";
    private static TableLayout[] profiles = {TableLayout.VANILLA, TableLayout.VANILLA, TableLayout.VANILLA};
    private static int selected;
    private static boolean loaded;
    private static TableLayout preview;
    private static TableLayout current = TableLayout.VANILLA;

    private record Saved(int version, int selected, TableLayout[] profiles) {}

    static Path path() {
        return FMLPaths.CONFIGDIR.get().resolve(FILE);
    }

    private static void load() {
        if (loaded) return;
        // Set before reading so a missing or rejected file is not retried; on any failure the
        // vanilla defaults stay.
        loaded = true;
        if (Files.exists(path())) {
            try {
                // A user-edited config is still input, so cap it before Gson allocates.
                if (Files.size(path()) > 65_536)
                    throw new IOException("Layout file is too large");
                Saved saved = JSON.fromJson(Files.readString(path()), Saved.class);
                if (saved == null || saved.version() != 1 || saved.profiles() == null
                        || saved.profiles().length != 3)
                    throw new IOException("Unsupported layout file");
                for (int i = 0; i < 3; i++) {
                    // Null entries become vanilla; selected is held to 0..2 so profiles[selected]
                    // stays in range.
                    profiles[i] = saved.profiles()[i] == null ? TableLayout.VANILLA : saved.profiles()[i];
                }
                selected = Math.max(0, Math.min(2, saved.selected()));
            } catch (IOException | RuntimeException e) {
                Cinematic.LOGGER.warn("[Cinematic] Could not load crafting-table layouts; using vanilla", e);
            }
        }
        // The loaded layout is used immediately rather than eased in from vanilla.
        current = profiles[selected];
    }

    static TableLayout current() {
        load();
        return current;
    }

    static int selected() {
        load();
        return selected;
    }

    static TableLayout[] profiles() {
        load();
        // A copy, so callers cannot replace entries in the stored array.
        return profiles.clone();
    }

    static void preview(TableLayout draft) {
        preview = draft;
    }

    static void cancelPreview() {
        preview = null;
    }

    static void frame(double dt) {
        load();
        TableLayout target = preview == null ? profiles[selected] : preview;
        if (current.equals(target)) return;
        // Frame-rate independent exponential easing toward the target.
        current = current.blend(target, 1 - Math.exp(-18 * dt));
        // Compares value(), where sizes are scaled by 100, and snaps exactly so equals stops
        // further blending.
        if (close(current, target)) current = target;
    }

    private static boolean close(TableLayout a, TableLayout b) {
        for (int i = 0; i < 7; ++i) {
            if (Math.abs(a.value(i) - b.value(i)) > 1.0e-5) return false;
        }
        return true;
    }

    static boolean save(TableLayout[] drafts, int active) {
        if (drafts.length != 3 || active < 0 || active > 2
                || Arrays.stream(drafts).anyMatch(Objects::isNull)) return false;
        try {
            // Memory changes only after the write succeeds; clearing preview makes frame ease
            // toward the newly selected profile.
            LayoutFiles.write(path(), JSON.toJson(new Saved(1, active, drafts)) + "\n");
            profiles = drafts.clone();
            selected = active;
            preview = null;
            return true;
        } catch (IOException | RuntimeException e) {
            Cinematic.LOGGER.warn("[Cinematic] Could not save crafting-table layouts", e);
            return false;
        }
    }
}
